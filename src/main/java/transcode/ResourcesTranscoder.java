/*
 * Wraps a bitmap resource in a lazily built bitmap drawable resource tied to the given Android
 * resources. The constructor rejects null resources.
 */
package transcode;

import android.content.res.Resources;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

public class ResourcesTranscoder
  implements ResourceTranscoder
{
  private final Resources resources;

  public ResourcesTranscoder(Resources resources)
  {
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource transcode(Resource resource, Options options)
  {
    return LazyBitmapDrawableResource.obtain(this.resources, resource);
  }
}
