/*
 * In-memory LRU cache of bitmaps whose capacity is counted in bytes, because each entry is weighed
 * by BitmapUtils.getBitmapSize instead of counting as one.
 */
package com.obvalia.image;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import app.util.Logger2;

/**
 * 按照图像本身大小设定的LRU 内存缓存
 */
public class BitmapLruCache extends LruCache<Object, Bitmap> {

  public BitmapLruCache(int cacheSizeByte) {
    super(cacheSizeByte);
    Logger2.info("maxSize: " + cacheSizeByte);
  }

  @Override
  protected int sizeOf(Object key, Bitmap value) {
    return BitmapUtils.getBitmapSize(value);
  }
}
