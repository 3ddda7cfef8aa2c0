/*
 * Base for players that keeps one listener per player event. It offers protected notify methods,
 * which subclasses call to forward an event to whichever listener is set, passing this player as
 * the source. Each setter replaces the previous listener, and when a listener is null its event is
 * dropped without error.
 */
package app.media;

public abstract class AbstractMediaPlayer implements PlayerInterface {
    private PlayerInterface.OnPreparedListener preparedListener;
    private PlayerInterface.OnCompletionListener completionListener;
    private PlayerInterface.OnSeekCompleteListener seekCompleteListener;
    private PlayerInterface.OnVideoSizeChangedListener videoSizeListener;
    private PlayerInterface.OnInfoListener infoListener;
    private PlayerInterface.OnProgressListener progressListener;
    private PlayerInterface.OnErrorListener errorListener;

    public AbstractMediaPlayer() {
    }

    public final void setOnSeekCompleteListener(PlayerInterface.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public final void setOnCompletionListener(PlayerInterface.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public final void setOnVideoSizeChangedListener(PlayerInterface.OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    public final void setOnErrorListener(PlayerInterface.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public final void setOnInfoListener(PlayerInterface.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public final void setOnPreparedListener(PlayerInterface.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    protected final void notifyBufferingUpdate(int percent) {
    }

    protected void notifyCompletion() {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(this);
        }

    }

    protected boolean notifyError(int what, int extra) {
        // Returns false when no error listener is set and otherwise the listener's answer, so a
        // missing listener counts as an unhandled error.
        return this.errorListener != null && this.errorListener.onError(this, what, extra);
    }

    protected boolean notifyInfo(int what, int extra) {
        // Follows the same rule as notifyError: false without a listener, otherwise whatever the
        // info listener returns.
        return this.infoListener != null && this.infoListener.onInfo(this, what, extra);
    }

    protected void notifyPrepared() {
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this);
        }

    }

    protected void notifySeekComplete() {
        if (this.seekCompleteListener != null) {
            this.seekCompleteListener.onSeekComplete(this);
        }

    }

    /**
     * Forwards both values unchanged; what they mean is left to the caller and the listener.
     */
    protected final void notifyProgress(int first, int second) {
        if (this.progressListener != null) {
            this.progressListener.onProgress(this, first, second);
        }

    }

    protected final void notifyTimedText(RegionLabel label) {
    }

    /**
     * The last two arguments are passed on as given, as the sample aspect ratio numerator and
     * denominator.
     */
    protected final void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (this.videoSizeListener != null) {
            this.videoSizeListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }

    }

    // The progress listener is left in place.
    public void clearListeners() {
        this.preparedListener = null;
        this.completionListener = null;
        this.seekCompleteListener = null;
        this.videoSizeListener = null;
        this.errorListener = null;
        this.infoListener = null;
    }

    /**
     * Unlike the other setters, this one is not final, so subclasses may override it.
     */
    public void setOnProgressListener(PlayerInterface.OnProgressListener listener) {
        this.progressListener = listener;
    }
}
