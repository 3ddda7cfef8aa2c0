/*
 * Singleton that plays short game sound effects through a SoundPool and decodes an audio file,
 * chunk by chunk, into an AudioBufferRecord. init must run first: it builds the pool and a single
 * handler thread, and queues message 0 to load the effects. The play methods queue message 1, and
 * startDecode queues message 2. Message 2 drives pumpCodec, which re-queues itself until decoding
 * stops. All loading, playback and decode steps run in order on that one thread.
 */
package app.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alvevel.reading.glengine.filter.render.AudioBufferRecord;
import com.alvevel.reading.glengine.util.ResUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SoundPlayer {

    private SoundPool pool;
    /**
     * Sound ids come from pool.load and stay 0 until loadSounds assigns them.
     */
    private int answerErrorSoundId;
    private int answerRightSoundId;
    private int lastSecondSoundId;
    private int gameEndSoundId;
    private int gameStartSoundId;
    private int gameEndSuccessSoundId;
    private int gameEndFailSoundId;

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static SoundPlayer instance = new SoundPlayer();

    private Handler handler;
    private HandlerThread thread;
    /**
     * The decoder state from here down is set by startDecode on the caller's thread and then used
     * by pumpCodec on the handler thread.
     */
    private MediaExtractor extractor;
    private String mime;
    private MediaFormat format;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private AudioBufferRecord buffer;
    private String path;
    private Runnable onFinished;
    /**
     * Set only after all seven loads succeed; until then postPlay drops requests.
     */
    private boolean loaded;
    /**
     * Once true, pumpCodec stops asking for input buffers and only drains output.
     */
    private boolean inputEnded;

    /**
     * Runs on the handler thread and decodes at most one input and one output buffer per call,
     * then re-posts itself (message 2) every 15 ms. Decoding stops only when no input buffer is
     * taken and the output dequeue times out in the same pass.
     */
    private void pumpCodec() {
        // Reached when no record was given or the extractor is null. Because releaseDecoder nulls
        // the extractor, this includes the case where the codec could not be created. The callback
        // then runs at once.
        if (extractor == null || buffer == null) {
            releaseDecoder();
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }

        boolean finished = false;
        boolean sampleFinished = false;

        // The copy into the record's byte buffer happens while holding the record's monitor, so
        // other code locking the record never sees a half-written chunk.
        synchronized (buffer) {
            // The timeout is in microseconds, so 2000 means 2 ms. After end of stream, -1 is used
            // so this pass counts as taking no input.
            int inIndex = inputEnded ? -1 : codec.dequeueInputBuffer(2000L);
            if (inIndex < 0) {
                sampleFinished = true;
            } else {
                ByteBuffer buffer = codec.getInputBuffer(inIndex);
                int size = -1;
                if (buffer != null) {
                    size = extractor.readSampleData(buffer, 0);
                }
                // readSampleData returns a negative value when no samples remain. An empty buffer
                // flagged END_OF_STREAM then lets the codec flush its remaining output. onFinished
                // runs here as soon as input ends, and runs again when the loop stops at 255.
                if (size <= 0) {
                    codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                    if (onFinished != null) {
                        onFinished.run();
                    }
                } else {
                    // The extractor's sample time becomes the presentation time, and advance moves
                    // to the next sample for the following pass.
                    codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }

            // Every negative result counts as no output for this pass, including try-again-later
            // and output-format-changed.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 2000L);
            if (outIndex < 0) {
                finished = true;
            }
            if (outIndex >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                if (buffer != null && bufferInfo.size > 0) {
                    // Each decoded chunk replaces the previous one: the record's buffer is cleared
                    // to position 0 before the put. So the record holds only the latest chunk,
                    // never an accumulation.
                    byte[] bytes = new byte[bufferInfo.size];
                    buffer.get(bytes);
                    ((Buffer) buffer).clear();
                    ((Buffer) this.buffer.getByteBuffer()).clear();
                    this.buffer.getByteBuffer().put(bytes, 0, bufferInfo.size);

                    int sampleCount = bufferInfo.size;
                    // The position is set to the chunk's length in bytes. For example, a 4096-byte
                    // chunk sets it to 4096.
                    this.buffer.setBufferPosition(sampleCount);

                }
                // Every dequeued output buffer, even an empty one, is handed back so the codec can
                // refill it.
                codec.releaseOutputBuffer(outIndex, false);
            }
        }
        // Stop once neither an input nor an output buffer was available
        if (sampleFinished && finished) {
            releaseDecoder();
            if (onFinished != null) {
                onFinished.run();
            }
        } else {
            // The next pass is scheduled 15 ms later on the same handler, which keeps the loop off
            // the caller's thread.
            handler.sendEmptyMessageDelayed(2, 15);
        }
    }

    /**
     * Fields are nulled after release, so repeated calls do nothing and pumpCodec's null check
     * ends the loop.
     */
    private void releaseDecoder() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    private SoundPlayer() {
    }

    /**
     * Depends on mime and format having been set by openExtractor; if either is missing, codec is
     * left as it was.
     */
    private void createDecoder() {
        if (TextUtils.isEmpty(mime)) {
            return;
        }
        MediaFormat fmt = format;
        if (fmt == null) {
            return;
        }
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(fmt, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            codec = null;
        }
    }

    /**
     * Selects the first track whose MIME type starts with "audio/". If no track matches, mime and
     * format keep whatever values they already had.
     */
    private void openExtractor() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (TextUtils.isEmpty(mime)) {
                    continue;
                }
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    this.format = format;
                    this.mime = mime;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            extractor = null;
        }
    }

    /**
     * Each descriptor is closed right after its load. An IOException skips the remaining loads and
     * leaves loaded false, so no effect will play.
     */
    private void loadSounds() {
        try {
            AssetFileDescriptor afd = ResUtil.getAssetsFd("scenes/sound/answer_error.mp3");
            answerErrorSoundId = pool.load(afd, 0);
            afd.close();

            afd = ResUtil.getAssetsFd("scenes/sound/answer_right.mp3");
            answerRightSoundId = pool.load(afd, 0);
            afd.close();

            afd = ResUtil.getAssetsFd("scenes/sound/last_second.mp3");
            lastSecondSoundId = pool.load(afd, 0);
            afd.close();

            afd = ResUtil.getAssetsFd("scenes/sound/game_start.mp3");
            gameStartSoundId = pool.load(afd, 0);
            afd.close();

            afd = ResUtil.getAssetsFd("scenes/sound/game_end.mp3");
            gameEndSoundId = pool.load(afd, 0);
            afd.close();

            afd = ResUtil.getAssetsFd("scenes/sound/game_end_success.mp3");
            gameEndSuccessSoundId = pool.load(afd, 0);
            afd.close();

            afd = ResUtil.getAssetsFd("scenes/sound/game_end_fail.mp3");
            gameEndFailSoundId = pool.load(afd, 0);
            afd.close();

            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sound id travels in arg1 of message 1, which the handler passes to SoundPool.play.
     */
    private void postPlay(int soundId) {
        if (!loaded) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = soundId;
        handler.sendMessage(msg);
    }

    /**
     * Does nothing while a pool exists. After release sets pool to null, init can build everything
     * again.
     */
    public void init() {
        if (pool != null) {
            return;
        }

        AudioAttributes att = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Allows up to 16 sounds to play at the same time.
        pool = new SoundPool.Builder()
                .setMaxStreams(16)
                .setAudioAttributes(att)
                .build();

        thread = new HandlerThread("sound pool");
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        loadSounds();
                        break;
                    case 1:
                        long start = System.currentTimeMillis();
                        SoundPool current = pool;
                        if (current != null) {
                            // Plays at volume 0.2 on both channels with priority 16, no looping
                            // (0) and normal rate (1.0).
                            current.play(msg.arg1, .2F, .2F, 16, 0, 1.0F);
                        }
                        break;
                    case 2:
                        pumpCodec();
                        break;
                }
            }
        };
        // Message 0 is queued before anything else, so loading runs before any play or decode
        // message that callers post after init.
        handler.sendEmptyMessage(0);
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i("zl", status + "===sampleId==" + sampleId);
            }
        });
    }

    /**
     * init must have run first, because handler is created there. onFinished is only assigned
     * after openExtractor and createDecoder, just before the first pass is queued.
     */
    public void startDecode(AudioBufferRecord record, String path, Runnable onFinished) {
        buffer = record;
        this.path = path;
        inputEnded = false;
        openExtractor();
        createDecoder();
        this.onFinished = onFinished;

        bufferInfo = new MediaCodec.BufferInfo();
        // Without a codec, releaseDecoder also nulls the extractor. The first pumpCodec pass then
        // takes its null branch and reports completion.
        if (codec == null) {
            releaseDecoder();
        } else {
            codec.start();
        }
        handler.sendEmptyMessage(2);
    }


    public void playAnswerError() {
        postPlay(answerErrorSoundId);
    }

    public void playGameEnd() {
        postPlay(gameEndSoundId);
    }

    public void playGameEndFail() {
        postPlay(gameEndFailSoundId);
    }

    public void playGameEndSuccess() {
        postPlay(gameEndSuccessSoundId);
    }

    public void playGameStart() {
        postPlay(gameStartSoundId);
    }

    public void playAnswerRight() {
        postPlay(answerRightSoundId);
    }

    /**
     * Pauses active streams, unloads sounds and frees the pool. quitSafely lets messages already
     * due run before the handler thread stops.
     */
    public void release() {
        if (pool == null) {
            return;
        }
        pool.autoPause();
        pool.unload(answerErrorSoundId);
        pool.unload(answerRightSoundId);
        pool.unload(lastSecondSoundId);
        pool.unload(gameEndSoundId);
        pool.unload(gameStartSoundId);
        pool.release();
        pool = null;
        thread.quitSafely();
        thread = null;
    }

}
