/*
 * ExoPlayer renderer for camera-motion tracks that reads samples from its stream ahead of
 * playback. supportsFormat accepts only the application/x-camera-motion MIME type. render pulls
 * buffers until lastSampleTimeUs, which takes each buffer's d value, is 100000 past the playback
 * position. That value resets to 0 on a position reset and in y(), and onStreamChanged keeps the
 * latest stream offset.
 */
package app.player;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import app.player.motion.MotionParser;

public class CameraMotionRenderer extends BaseRenderer {

    private final FormatHolder formatHolder = new FormatHolder();
    private final DecoderInputBuffer inputBuffer = new DecoderInputBuffer(1);
    private final MotionParser motionParser = new MotionParser();
    private long lastSampleTimeUs;
    private long streamOffsetUs;

    public CameraMotionRenderer() {
        super(5);
    }

    private void resetLastTimestamp() {
        lastSampleTimeUs = 0L;
    }

    @Override
    public boolean isReady() {
        // Reports ready whatever has been buffered, so this renderer does not hold back playback.
        return true;
    }

    @Override
    protected void y() {
        resetLastTimestamp();
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        resetLastTimestamp();
    }

    @Override
    protected void onStreamChanged(Format[] formats, long offsetUs) {
        this.streamOffsetUs = offsetUs;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        // Example: at positionUs 2,000,000, reading continues until lastSampleTimeUs reaches
        // 2,100,000 or g() returns true.
        while (!g() && this.lastSampleTimeUs < 100000 + positionUs) {
            this.inputBuffer.clear();
            // -4 is ExoPlayer's result for a read buffer; any other result, or an end-of-stream
            // buffer, ends this render call.
            if (readSource(this.formatHolder, this.inputBuffer, false) != -4 || this.inputBuffer.isEndOfStream()) {
                return;
            }
            DecoderInputBuffer decoderInputBuffer = this.inputBuffer;
            decoderInputBuffer.flip();
            this.lastSampleTimeUs = decoderInputBuffer.d;
        }
    }

    @Override
    public int supportsFormat(Format format) {
        return "application/x-camera-motion".equals(format.g) ? 4 : 0;
    }

    @Override
    public boolean b() {
        return g();
    }

    @Override
    public void handleMessage(int messageType, Object payload) throws ExoPlaybackException {
        if (messageType == 7) {
            // Camera motion listener messages are consumed without effect.
        } else {
            super.handleMessage(messageType, payload);
        }
    }
}
