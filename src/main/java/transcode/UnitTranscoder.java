/*
 * Identity transcoder that returns the resource it is given, with one shared instance served
 * through the static accessor.
 */
package transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public class UnitTranscoder
  implements ResourceTranscoder
{
  private static final UnitTranscoder INSTANCE = new UnitTranscoder();

  public static ResourceTranscoder getInstance()
  {
    return INSTANCE;
  }

  @Override
  public Resource transcode(Resource resource, Options options)
  {
    return resource;
  }
}
