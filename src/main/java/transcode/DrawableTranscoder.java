/*
 * Chooses a byte transcoder by the runtime type of a drawable resource. A bitmap drawable's bitmap
 * is rewrapped as a bitmap resource backed by the given pool and passed to the bitmap transcoder.
 * A GIF drawable resource goes to the GIF transcoder unchanged, and any other drawable yields
 * null.
 */
package transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableTranscoder
  implements ResourceTranscoder
{
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder bitmapTranscoder;
  private final ResourceTranscoder gifTranscoder;

  public DrawableTranscoder(BitmapPool bitmapPool, ResourceTranscoder bitmapTranscoder, ResourceTranscoder gifTranscoder)
  {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  private static Resource passThrough(Resource resource)
  {
    return resource;
  }

  @Override
  public Resource transcode(Resource resource, Options options)
  {
    Drawable drawable = (Drawable)resource.get();
    if ((drawable instanceof BitmapDrawable))
      return this.bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.bitmapPool), options);
    if ((drawable instanceof GifDrawable))
      return this.gifTranscoder.transcode(passThrough(resource), options);
    // Callers must handle null for drawable types other than these two.
    return null;
  }
}
