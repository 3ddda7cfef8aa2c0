/*
 * Contract for applying a change to a view through an adapter that exposes the view and its
 * current drawable, which may be null.
 */
package app.image.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

public interface Transition {
    boolean transition(Object current, ViewAdapter adapter);

    public interface ViewAdapter {
        @Nullable
        Drawable getCurrentDrawable();

        View getView();
    }
}
