package cn.cydevex.ui;

/**
 * Object who implement this interface need to handle the clear logic
 */
public interface Clearable {
    /**
     * When this object won't show, this method will be called, you should clear all the
     * references of this object to free this memory.
     */
    public void clear();
}
