/*
 * Process-wide bitmap cache sized to one thirty-second of the maximum heap, for example 8 MB on a
 * 256 MB heap. get, put and clear pass straight through to the underlying BitmapLruCache.
 */
package com.obvalia.image;

import android.graphics.Bitmap;

/**
 * bitmap内存缓存
 */

public class BitmapMemCache {
  private static BitmapMemCache instance = null;
  private BitmapLruCache cache = null;

  private BitmapMemCache(){
    int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 32L);
    cache = new BitmapLruCache(maxMemory);
  }

  public static BitmapMemCache getInstance() {
    if (instance == null) {
      instance = new BitmapMemCache();
    }

    return instance;
  }

  public void clear(){
    cache.evictAll();
  }

  public Bitmap get(String key){
    return cache.get(key);
  }

  public void put(String key, Bitmap bmp){
    cache.put(key,bmp);
  }
}
