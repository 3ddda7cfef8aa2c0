/*
 * Represents one picture identified by a numeric id or a url, and maps it to a local file under
 * the picture directory. load queues a DownloadTask that writes the remote image to that file and
 * reports the outcome to every registered listener. getThumbnail then decodes the file, shapes it
 * by type and keeps the result in the shared memory cache under the picture's key. At most one
 * download is pending per picture, and removing the last listener cancels one that is still
 * waiting.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.BitmapUtil;
import app.util.Logger2;
import app.util.DeviceUtils;
import app.util.Md5Utils;
import app.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class PictureImpl implements Picture, Serializable {
  private final Type type;
  private long pictureId;
  private String url;
  private final String key;
  private final Context context;

  /**
   * A raw set of PictureListener objects, so adding the same listener twice has no effect.
   */
  private final HashSet listeners = new HashSet();

  /**
   * Non-null while a download is queued or running. load checks it so a second download is not
   * started.
   */
  private DownloadTask downloadTask;

  PictureImpl(Context ctx, Type type, long pictureId, String key) {
    this.context = ctx.getApplicationContext();
    this.type = type;
    this.pictureId = pictureId;
    this.key = key;
  }

  PictureImpl(Context ctx, Type type, String url, String key) {
    this.context = ctx.getApplicationContext();
    this.type = type;
    this.key = key;

    if (url.startsWith("file://")) {
      this.url = url.substring(7);
    } else {
      this.url = url;
    }
  }

  @Override
  public boolean isValid() {
    // Valid when there is a positive id or a url that begins with "http". Local paths are never
    // downloaded.
    return pictureId > 0 || (!TextUtils.isEmpty(url) && !isLocalPath(url));
  }

  private static boolean isLocalPath(String path) {
    // Any string that does not begin with "http" counts as local. "https" urls begin with it and
    // so count as remote.
    return path.indexOf("http") != 0;
  }

  private void cancelDownload() {
    if (downloadTask != null) {
      if (downloadTask.cancelIfWaiting()) {
        downloadTask = null;
      }
    }
  }

  @Override
  public void setListener(PictureListener listener) {
    listeners.add(listener);
  }

  @Override
  public boolean isLoaded() {
    String localPath = getUrl();
    return !TextUtils.isEmpty(localPath) && (new File(localPath)).exists();
  }

  private static String resolveUrl(Type type, String url) {
    boolean isLocal = isLocalPath(url);
    // A remote url maps to a cache file named by the first ten characters of md5Hex of the url,
    // such as picDir + "url/" + those ten characters for an ordinary picture. Local paths are
    // returned unchanged.
    return isLocal ? url : buildUrl(type, Md5Utils.md5Hex(url).substring(0, 10));
  }

  private static String buildUrl(Type type, String id) {
    // Both avatar types share the avatar/ folder, while ordinary and rounded-rectangle pictures
    // use url/.
    switch (type) {
      case kAvatar:
      case kRectAvatar: {
        return StoragePaths.getInstance().getPicDir() + "avatar/" + id;
      }
      case kOrdinaryUri:
      case kRoundRectangle:
        return StoragePaths.getInstance().getPicDir() + "url/" + id;
    }
    return null;
  }

  @Override
  public String getUrl() {
    // For url pictures the local path is derived from the url. For id pictures the id itself names
    // the file.
    if (url != null) {
      return resolveUrl(type, url);
    }
    return buildUrl(type, Long.toString(pictureId));
  }

  @Override
  public String getPath() {
    return url != null ? url : null;
  }

  @Override
  public Bitmap getDefaultBitmap() {
    PictureManagerImpl manager = PictureManagerImpl.instance();
    return manager.getResBitmap(context, getPlaceholderResId());
  }

  private int getPlaceholderResId() {
    // Avatars use the placeholder drawable as their default, and every other type uses the error
    // drawable.
    return type == Type.kAvatar ? DrawableIds.placeholderImage :
        DrawableIds.errorImage;
  }

  private int getErrorResId() {
    return DrawableIds.loadingImage;
  }

  @Override
  public Bitmap getBitmap2() {
    PictureManagerImpl manager = PictureManagerImpl.instance();
    // Returns the loading drawable, through getErrorResId.
    return manager.getResBitmap(context, getErrorResId());
  }

  private File getLocalFile() {
    String localPath = getUrl();
    File f = TextUtils.isEmpty(localPath) ? null : new File(localPath);
    if (f != null && f.exists()) {
      f.setLastModified(System.currentTimeMillis());
      return f;
    }
    return null;
  }

  @Override
  public void load(Context context, boolean highPriority) {
    // A call while a download is pending does nothing, because the pending task will notify all
    // listeners when it finishes.
    if (downloadTask == null) {
      if (!isValid()) {
        // The error is posted rather than delivered directly, so listeners hear of it only after
        // load returns. new Handler() binds to the calling thread's looper.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            notifyLocalError();
          }
        });
        return;
      }

      String localPath = getUrl();
      String url = getPath();
      HttpEngine engine = HttpEngine.getHttpEngine(context.getApplicationContext());
      // Downloads from the original url to the resolved local path, and completion comes back
      // through onDownloadResult.
      downloadTask = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
        @Override
        public void onTaskFinish(HttpTask task) {
          PictureImpl.this.onDownloadResult(task);
        }
      });

      PictureManagerImpl manager = PictureManagerImpl.instance();
      manager.addTask(downloadTask, highPriority);
    }
  }

  private void onDownloadResult(HttpTask task) {
    // Clearing the task lets a later load start a fresh download, for example after a failure.
    downloadTask.setProgressListener(null);
    downloadTask = null;
    HttpEngine.Result result = task.m_result;
    notifyListeners(result._succ, result._errorCode, result.errMsg());
  }

  private void notifyLocalError() {
    notifyListeners(false, 1, "不能下载本地图片");
  }

  private void notifyListeners(boolean succ, int errorCode, String desc) {
    // Iterates over a copy so that a listener may remove itself or others from inside onResult.
    ArrayList list = new ArrayList(listeners);
    for (Object listener : list) {
      PictureListener pl = (PictureListener) listener;
      pl.onResult(this, succ, errorCode, desc);
    }
  }


  @Override
  public void removeListener(PictureListener listener) {
    listeners.remove(listener);
    // Only a task that is still waiting gets cancelled. A running task keeps downloadTask set
    // until it finishes.
    if (listeners.isEmpty()) {
      cancelDownload();
    }
  }

  private int getDecodeSize() {
    // Avatars decode with a size of 200, and other types with the screen's shorter side.
    return type == Type.kAvatar ? 200 : DeviceUtils.getShorterSide(context);
  }

  /**
   * Serves from the memory cache first. Otherwise it decodes the local file if one exists, and
   * returns null when neither is available.
   */
  @Override
  public Bitmap getThumbnail() {
    PictureManagerImpl manager = PictureManagerImpl.instance();
    Bitmap bmp = manager.getBitmap(key);
    if (bmp == null) {
      File f = getLocalFile();
      if (f != null) {
        String path = f.getPath();
        // Files under the external files path are decoded directly by path. Other paths go through
        // BitmapUtils.getSource.
        if (path.startsWith(StoragePaths.getInstance().getExternalFilesPath())) {
          bmp = BitmapUtils.decodeFile(f.getPath(), getDecodeSize());

        } else {
          bmp = BitmapUtils.decodeSource(context, BitmapUtils.getSource(context, path), getDecodeSize());
        }

        if (bmp == null) {
          // When decoding fails and the file is under 10 KB (10240 bytes), the file is deleted.
          // After that, isLoaded reports false and a later load fetches it again.
          if (f.length() < 10 * 1024) {
            Logger2.error("loadImage fail may be download error file, path: " + f.getPath());
            f.delete();
          }
        }

        // Shaping happens before caching, so the cached bitmap already has its round form or its 4
        // dp rounded corners.
        if (Type.kAvatar == type) {
          bmp = BitmapUtils.toRoundBitmap(bmp, true);
        } else if (Type.kRoundRectangle == type) {
          bmp = BitmapUtil.roundCorners(bmp, DeviceUtils.dpToPx(4.0F, this.context));
        }
        if (bmp != null) {
          manager.putBitmap(key, bmp);
        }
      }
    }
    return bmp;
  }

  /**
   * 图片类型
   */
  public enum Type {
    kOrdinaryUri,
    kAvatar,
    kRectAvatar,
    kRoundRectangle
  }
}
