/*
 * Glide Transformation that changes nothing: transform returns the given resource as is and adds
 * nothing to the disk cache key, so requests using it cache like untransformed ones. getInstance
 * returns one shared instance.
 */
package image;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class UnitTransformation implements Transformation {
    private static final Transformation INSTANCE = new UnitTransformation();

    private UnitTransformation() {
    }

    public static UnitTransformation getInstance() {
        return (UnitTransformation) INSTANCE;
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
