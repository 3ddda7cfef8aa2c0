/*
 * Glide Resource wrapper for a non-null value with nothing to free: get returns the same object
 * each time, getSize reports 1 and recycle does nothing.
 */
package image;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class SimpleResource implements Resource {
    protected final Object value;

    public SimpleResource(Object value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public Class getResourceClass() {
        return this.value.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
