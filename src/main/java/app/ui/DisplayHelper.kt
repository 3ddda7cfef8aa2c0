package app.ui

import android.graphics.Point
import android.view.Display

object DisplayHelper {
    /**
     * Fills the point with the real size of `display`.
     * @param display the display to query the real size
     * @param point the point whose x and y fields are filled with the real size
     */
    fun fillRealSize(display: Display, point: Point) {
        // Real size includes areas used by system bars, which getSize leaves out.
        display.getRealSize(point)
    }
}
