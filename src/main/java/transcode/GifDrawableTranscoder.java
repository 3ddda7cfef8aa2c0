/*
 * Copies the encoded bytes behind a GIF drawable into a new byte array resource, without recycling
 * the source resource.
 */
package transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

import app.data.buffer.ByteArrayResource;

public class GifDrawableTranscoder
  implements ResourceTranscoder
{
  @Override
  public Resource transcode(Resource resource, Options options)
  {
    ByteBuffer buffer = ((GifDrawable)resource.get()).getBuffer();
    return new ByteArrayResource(ByteBufferUtil.toBytes(buffer));
  }
}
