package app.media2

import android.graphics.Bitmap
import app.util.AppContextHolder
import app.util.FileUtils
import app.util.StoragePaths
import cn.cydevex.web.MediaScanNotifier
import java.io.File

/**
 * Saves pictures and videos the user keeps into the app's storage root (StoragePaths.getRootDir,
 * the path callers report back), and has the media scanner pick each file up for the gallery.
 */
object MediaSaver {

    fun saveBitmap(bitmap: Bitmap?, fileName: String): Boolean {
        if (bitmap == null) return false
        val file = targetFile(fileName) ?: return false
        if (!FileUtils.saveBitmapAsJpeg(bitmap, file)) return false
        scan(file)
        return true
    }

    fun saveVideo(source: File, fileName: String): Boolean {
        if (!source.exists()) return false
        val file = targetFile(fileName) ?: return false
        if (!FileUtils.copyFile(source, file)) return false
        scan(file)
        return true
    }

    private fun targetFile(fileName: String): File? {
        val rootDir = StoragePaths.getInstance().rootDir ?: return null
        val dir = File(rootDir)
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, fileName)
    }

    private fun scan(file: File) {
        val context = AppContextHolder.getAppContext() ?: return
        MediaScanNotifier(context, file)
    }
}
