/*
 * Completes a splash video download. On success it saves a frame of the video as a JPEG beside the
 * file, then sets both the per-URL preference key and the shared splash_video flag to true. On any
 * failure, whether in the download or in frame extraction, it sets both to false. The per-URL key
 * comes from SplashManager.cacheKey, so the same URL always maps to the same flag.
 */
package cn.cydevex.splash;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.obvalia.network.HttpTask;

import imaging.BitmapSaver;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.SdkGlobals;

import java.io.File;

class VideoDownloadListener implements HttpTask.Listener {

    final String url;
    final SplashManager manager;
    final String path;

    VideoDownloadListener(SplashManager manager, String url, String path) {
        this.manager = manager;
        this.url = url;
        this.path = path;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {
            Logger2.debug("downloadingFilesFromNetwork success url: " + url + " to:  " + path);
            FileUtils.sampledMd5FromPath(path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // getFrameAtTime() with no argument returns a frame the retriever chooses. It is
                // saved as JPEG at quality 30 of 100 to the path with "img" appended, for example
                // splash.mp4 becomes splash.mp4img.
                BitmapSaver.save(retriever.getFrameAtTime(), new File(path + "img"), Bitmap.CompressFormat.JPEG, 30);

                // The flags become true only after the frame is saved. An exception before this
                // point sends control to the catch, which sets them false.
                SdkGlobals.getEngine().getPreferences().edit().putBoolean(SplashManager.cacheKey(manager, url), true).apply();
                SdkGlobals.getEngine().getPreferences().edit().putBoolean("splash_video", true).apply();
                manager.report("save video load succ");
            } catch (Exception e){
                Logger2.debug("downloadingFilesFromNetwork save fail url: " + url + " to: " + path + " error: " + e);
                SdkGlobals.getEngine().getPreferences().edit().putBoolean(SplashManager.cacheKey(manager, url), false).apply();
                SdkGlobals.getEngine().getPreferences().edit().putBoolean("splash_video", false).apply();
            } finally {
                try {
                    // release can itself throw, and that is ignored so the recorded outcome
                    // stands.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            manager.report("down video load error");
            Logger2.debug("downloadingFilesFromNetwork fail url: " + url + " to: " + path + " error: " + task.m_result.errMsg());
            SdkGlobals.getEngine().getPreferences().edit().putBoolean(SplashManager.cacheKey(manager, url), false).apply();
            SdkGlobals.getEngine().getPreferences().edit().putBoolean("splash_video", false).apply();
        }
    }
}
