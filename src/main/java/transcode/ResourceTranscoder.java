/*
 * Contract for converting one loaded resource into another, given the load options.
 */
package transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public abstract interface ResourceTranscoder
{
  public abstract Resource transcode(Resource resource, Options options);
}
