/*
 * Wraps a byte array, which the constructor requires to be non-null, as a Glide Resource whose
 * size is the array length. Recycle does nothing, so the wrapper keeps the array until it is
 * dropped.
 */
package app.data.buffer;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    @Override
    public void recycle() {
    }

    public ByteArrayResource(byte[] bArr) {
        this.data = Preconditions.checkNotNull(bArr);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.data;
    }

    @Override
    public int getSize() {
        return this.data.length;
    }
}
