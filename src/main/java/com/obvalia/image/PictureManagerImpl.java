/*
 * Singleton picture manager that passes 2 as its task limit and hands out one shared Picture per
 * type plus id or url. Pictures are held only weakly, so an unreferenced picture can be collected
 * and is recreated on the next request. While a picture lives, every caller shares its listeners
 * and its single download.
 */
package com.obvalia.image;

import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PictureManagerImpl extends PictureManager {

  private static volatile PictureManagerImpl mInstance = null;

  private final ReferenceQueue<Picture> mPicCleanQueue = new ReferenceQueue();
  /**
   * Keys come from keyWith. The weak references are registered with mPicCleanQueue so that
   * checkReference can drop cleared entries.
   */
  private final HashMap<String, WeakReference<Picture>> mPicCaches = new HashMap();

  public PictureManagerImpl() {
    super(2);
  }


  public static PictureManagerImpl instance() {
    if (mInstance == null) {
      synchronized (PictureManagerImpl.class) {
        if (mInstance == null) {
          mInstance = new PictureManagerImpl();
        }
      }
    }
    return mInstance;
  }

  /**
   * 获取图片
   */
  public Picture getPicture(Context ctx, PictureImpl.Type type, long pictureId) {
    // Cleared entries are purged before the lookup so the map does not keep growing with dead
    // keys.
    checkReference(mPicCleanQueue, mPicCaches);
      String key = keyWith(type, Long.toString(pictureId));
    WeakReference pRef = mPicCaches.get(key);
    Picture picture = pRef == null ? null : (Picture) pRef.get();
    if (picture == null) {
      picture = new PictureImpl(ctx, type, pictureId, key);
      mPicCaches.put(key, new WeakReference<Picture>(picture, mPicCleanQueue));
    }
    return picture;
  }

  /**
   * 获取图片
   */
  public Picture getPicture(Context ctx, PictureImpl.Type type, String url) {
    // A null url becomes empty, which gives a key such as "kOrdinaryUri-" and a picture that
    // isValid rejects.
    url = url == null ? "" : url;
    checkReference(mPicCleanQueue, mPicCaches);
    String key = PictureManager.keyWith(type, url);
    WeakReference pRef = mPicCaches.get(key);
    Picture pic = pRef == null ? null : (Picture) pRef.get();
    if (pic == null) {
      pic = new PictureImpl(ctx, type, url, key);
      mPicCaches.put(key, new WeakReference<Picture>(pic, mPicCleanQueue));
    }
    return pic;
  }

}
