package media.decoder;

/**
 * Bit set of buffer flags: 1 is key frame, 4 is end of stream, Integer.MIN_VALUE (the sign bit) is
 * decode-only.
 */
public abstract class BufferFlags {

    private int flags;


    public void clear() {
        this.flags = 0;
    }


    public final void addFlag(int flag) {
        this.flags |= flag;
    }



    public final void removeFlag(int flag) {
        this.flags &= ~flag;
    }

    /**
     * Checks if the buffer holds the given {@code flag}.
     *
     * @param flag The flag to check.
     * @return True if buffer has the flag. False otherwise.
     */
    protected final boolean hasFlag(int flag) {
        // True only when every bit of flag is set, so a flag of 0 always matches.
        return (flags & flag) == flag;
    }


    /**
     * Replaces all bits at once, unlike addFlag and removeFlag.
     */
    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Checks the decode-only flag ({@code Integer.MIN_VALUE}).
     *
     * @return Whether flag set or not.
     */
    public final boolean isDecodeOnly() {
        return hasFlag(Integer.MIN_VALUE);
    }

    /**
     * Checks the end-of-stream flag ({@code 4}).
     *
     * @return Whether flag set or not.
     */
    public final boolean isEndOfStream() {
        return hasFlag(4);
    }

    /**
     * Checks the key-frame flag ({@code 1}).
     *
     * @return Whether flag set or not.
     */
    public final boolean isKeyFrame() {
        return hasFlag(1);
    }

}
