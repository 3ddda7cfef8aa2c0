/*
 * Turns a bitmap resource into a byte array resource by compressing the bitmap with the configured
 * format and quality, which default to JPEG at 100.
 */
package transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import app.data.buffer.ByteArrayResource;

public class BitmapBytesTranscoder
  implements ResourceTranscoder
{
  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapBytesTranscoder()
  {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality)
  {
    this.format = format;
    this.quality = quality;
  }

  @Override
  public Resource transcode(Resource resource, Options options)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    ((Bitmap)resource.get()).compress(this.format, this.quality, stream);
    // The source resource is recycled once its bytes are written, so callers must not use it
    // afterward.
    resource.recycle();
    return new ByteArrayResource(stream.toByteArray());
  }
}
