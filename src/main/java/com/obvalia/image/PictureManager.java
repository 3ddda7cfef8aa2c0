/*
 * Download task manager for pictures that also holds two bitmap stores. One is the shared,
 * byte-bounded memory cache for decoded pictures. The other is a set of soft references to bitmaps
 * decoded from drawable resources, keyed by resource id. checkReference lets subclasses purge map
 * entries whose referents have been collected.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.obvalia.network.HttpTaskManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PictureManager extends HttpTaskManager {

  private final SparseArray<SoftReference<Bitmap>> mResBitmaps = new SparseArray();
  private BitmapMemCache mBitmapMemCache;

  public PictureManager(int maxConcurrent) {
    super(maxConcurrent);
    mBitmapMemCache = BitmapMemCache.getInstance();
  }

  /**
   * Does nothing unless at least one reference has been enqueued. In that case it drains the queue
   * and removes every map entry whose reference is cleared. Keys are collected first so the map is
   * not modified while it is being iterated.
   */
  protected static void checkReference(ReferenceQueue queue, HashMap cache) {
    if (queue.poll() != null) {
      while (queue.poll() != null) {
      }
      ArrayList keys = new ArrayList();
      for (Object o : cache.entrySet()) {
        Map.Entry pairs = (Map.Entry) o;
        Reference value = (Reference) pairs.getValue();
        if (value.get() == null) {
          keys.add(pairs.getKey());
        }
      }
      for (Object key : keys) {
        cache.remove(key);
      }
    }
  }

  /**
   * Joins the enum constant's name and the string with a dash, so kAvatar and "42" give
   * "kAvatar-42".
   */
  public static String keyWith(Enum type, String string) {
    return new StringBuilder(type.name()).append('-').append(string).toString();
  }

  public void clearCache(){
    mBitmapMemCache.clear();
  }
  public Bitmap getBitmap(String key) {
    return mBitmapMemCache.get(key);
  }

  public Bitmap getResBitmap(Context context, int resId) {
    SoftReference bmp = mResBitmaps.get(resId);
    Bitmap res = null;
    if (bmp != null) {
      res = (Bitmap) bmp.get();
    }
    // Resource id 0 is never decoded and yields null. A collected soft reference causes one fresh
    // decode, which is then cached again.
    if (res == null && resId != 0) {
      res = BitmapFactory.decodeResource(context.getResources(), resId);
      if (res != null) {
        mResBitmaps.put(resId, new SoftReference(res));
      }
    }
    return res;
  }

  public void putBitmap(String key, Bitmap bmp) {
    mBitmapMemCache.put(key,bmp);
  }
}
