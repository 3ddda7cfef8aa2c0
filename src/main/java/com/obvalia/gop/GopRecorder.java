/*
 * Records one utterance and scores it with the native gop library. Each captured chunk is
 * AAC-encoded into an in-memory buffer and queued on the audio thread for partial scoring, whose
 * interim text and chunk volume reach the listener on the main thread. Stopping, by the caller or
 * by a native accept code of 1, releases the encoder and recorder, then on the audio thread
 * fetches the final result, saves the AAC file, caches metadata in JsonCache and reports a
 * ScoreResult or an error code. setAudioDir must run before construction, start before stop.
 */
package com.obvalia.gop;

import android.text.TextUtils;
import android.util.Log;

import app.util2.AudioIoThread;
import app.util2.JsonCache;
import app.util2.SystemUtils;

import media.audio.AacEncoder;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

class GopRecorder implements AacEncoder.FrameListener {
    private GopListener callback;

    /**
     * Fixed at construction from the static audioDir and a random UUID's hashCode, which can be
     * negative, e.g. "dir/-1234.aac"; a null audioDir gives a path starting with "null/".
     */
    private final String audioPath = String.format(Locale.CHINA, "%s/%s.%s", GopRecorder.audioDir,
            UUID.randomUUID().toString().hashCode(), "aac");
    private final AudioRecorder recorder = new AudioRecorder();
    private boolean started;
    private boolean stopped;
    /**
     * Set on the audio thread once native scoring returns 1; runnables queued after that skip the
     * native call.
     */
    private boolean accepted;
    /**
     * AAC frames in arrival order; null until the first frame and reset to null on cancel, on an
     * idle stop and after saving.
     */
    private byte[] audioBuffer;
    private final AacEncoder encoder = new AacEncoder(16000, this);

    private static String audioDir;

    private String refText;
    private float scoreParam1;
    private float scoreParam2;
    private float scoreParam3;
    private float scoreParam4;

    /**
     * 计算音频信号音量
     */
    private double computeVolume(byte[] buffer, int size) {
        // Treats the bytes as 16-bit little-endian samples, takes their mean square over size / 2
        // samples and returns it in decibels, clamped at 0: samples all equal to 100 give 10 *
        // log10(10000) = 40, silence gives -Infinity and so 0. The loop walks buffer.length, not
        // size, and needs an even length.
        long energy = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            long temp = (buffer[i + 1] << 8) | (buffer[i] & 0xff);
            energy += temp * temp;
        }
        double volume = Math.log10(1.0 * energy / size * 2) * 10;
        return volume < 0 ? 0 : volume;
    }

    @Override
    public void onFrame(byte[] data) {
        if (audioBuffer == null) {
            audioBuffer = data;
            return;
        }
        audioBuffer = SystemUtils.concat(audioBuffer, data);
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * 报告评测错误
     */
    private void reportError(final int errCode, final String tip) {
        // Listener callbacks always run on the main thread, whatever thread reports.
        AudioIoThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(errCode, tip);
            }
        });
    }

    /**
     * 传递评测结果
     * @param result 评测分数
     */
    private void reportResult(final ScoreResult result) {
        AudioIoThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onScoreResult(audioPath, result);
            }
        });
    }

    static void setAudioDir(String dir) {
        // Null or empty dir is ignored and the previous directory stays; instances already built
        // keep their path.
        if (!TextUtils.isEmpty(dir)) {
            audioDir = dir;
        }
    }

    void start(String reftext, float score1, float score2,
               float score3, float score4, GopListener callback) {
        // started is set before capture begins, so if recorder.start throws, stop later sees a
        // started recorder that isn't recording and drops the buffer without a final result.
        this.started = true;
        this.callback = callback;
        this.refText = reftext;
        this.scoreParam1 = score1;
        this.scoreParam2 = score2;
        this.scoreParam3 = score3;
        this.scoreParam4 = score4;
        recorder.setDataListener(new AudioRecorder.DataListener() {
            @Override
            public void onData(byte[] buffer) {
                onAudioChunk(buffer);
            }
        });


        try {
            Log.w("Gop", ">>> startCapture:" + System.currentTimeMillis());
            recorder.start();
        } catch (IllegalArgumentException e) {
            // The -10004 failure goes to ErrorReporter and, on the main thread, to the listener.
            ErrorReporter.reportError(-10004, "Audio input not support: " + e.toString());
            reportError(-10004, e.toString());
        }
    }

    synchronized void onAudioChunk(byte[] audioChunk) {
        // Drops a chunk only after a started recorder has stopped; with started false, chunks
        // still pass.
        if (!recorder.isRecording() && started) return;
        encoder.encode(audioChunk); // 边录边压缩

        AudioIoThread.postToAudioThread(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    // accept 之后，就不再调 gop API 了。
                    return;
                }

                // reference text and scoring parameters are passed to the Gop API
                String result = GopApiService.getPartialResult(audioChunk, audioChunk.length,
                        refText, scoreParam1, scoreParam2, scoreParam3, scoreParam4);
                int code = 0;
                try {
                    // A plain integer is a status code; anything else is read as JSON whose
                    // "partial" text is interim output, an empty string if unparsable.
                    code = Integer.parseInt(result);
                } catch (Exception e) {
                    // 非数字结果为中间识别结果
                    String partial = "";
                    try {
                        JSONObject json = new JSONObject(result);
                        partial = json.optString("partial", "");
                    } catch (Exception ignored) {
                    }
                    final ScoreDetail score = new ScoreDetail();
                    score.text = partial;
                    // score carries the chunk's volume in decibels, not a pronunciation score.
                    score.score = computeVolume(audioChunk, audioChunk.length);

                    AudioIoThread.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPartialResult(score);
                        }
                    });
                    return;
                }
                // 返回 1 表示 accept 成功
                if (code == 1) {
                    // stop runs on this audio thread before accepted is set; runnables that run
                    // after this one see accepted true and skip the native call.
                    GopRecorder.this.stop(false);
                    accepted = true;
                    return;
                }

                // Any other integer code is only logged to ErrorReporter; the listener is not told
                // and capture continues.
                ErrorReporter.reportError(-30011, "Recognizer accept fail code: " + result);
            }
        });
    }

    synchronized void stop(final boolean cancel) {
        if (stopped) return;
        stopped = true;
        // onAudioChunk holds the same lock and encodes nothing once the recorder is stopped, so
        // the codec can be given back here.
        encoder.release();

        // A started recorder that is already idle ends here without any listener callback; a
        // never-started instance skips the recorder and still queues final scoring.
        if (started) {
            if (!recorder.isRecording()) {
                audioBuffer = null;
                return;
            } else {
                // 先释放录音硬件
                recorder.stop();
            }
        }

        Log.w("Gop", ">>> stopCapture:" + System.currentTimeMillis());
        AudioIoThread.postToAudioThread(new Runnable() {
            @Override
            public void run() {
                // With no native session running, returns silently: no result, no error, and
                // audioBuffer stays set.
                if (!GopApiService.isPartialRunning())
                    return ;

                ScoreResult scoreResult;
                String finalResult = GopApiService.getFinalResult();
                Log.w("Gop", ">>> getFinalResult:" + System.currentTimeMillis());
                if (cancel) {
                    // 若用户取消 直接清空缓存
                    audioBuffer = null;
                    return;
                }

                JSONObject log = new JSONObject();
                try {
                    log.put("result", finalResult);

                    // No encoded frame arrived: -10003 goes only to the listener, not to
                    // ErrorReporter.
                    if (audioBuffer == null) {
                        log.put("error", "audio too short");
                        reportError(-10003,
                                "stopCapture error -10003: " + log.toString());
                        return;
                    }

                    // 保存到本地 audioPath
                    SystemUtils.saveBytes(audioPath, audioBuffer);
                    File file = new File(audioPath);
                    // An empty file after saving reports -10002 to both sinks and keeps
                    // audioBuffer.
                    if(file.length() == 0) {
                        log.put("totalBufferAAC", audioBuffer.length);
                        ErrorReporter.reportError(-10002,
                                "stopCapture error -10002: " + log.toString());
                        reportError(-10002,
                                "stopCapture error -10002: " + log.toString());
                        return;
                    }
                    // 保存后及时释放内存
                    audioBuffer = null;
                    String scoreJson;
                    long resultTime;
                    try {
                        // Expects "scoreJson##time", e.g. "{...}##2500" gives scoreJson "{...}"
                        // and resultTime 2500; an empty part, no "##", a non-numeric time or
                        // rejected JSON all reach the catch, which deletes the file and reports
                        // -10001.
                        if (TextUtils.isEmpty(finalResult) || TextUtils.isEmpty(finalResult.split("##")[0])) {
                            throw new Exception("final result isEmpty.");
                        }
                        String[] resultObj = finalResult.split("##");
                        scoreJson = resultObj[0];
                        resultTime = Long.parseLong(resultObj[1]);
                        scoreResult = ScoreResult.fromJson(scoreJson);
                    } catch (Exception e) {
                        // 最终结果解析
                        file.delete();      // 删除文件
                        log.put("error", e.toString());
                        ErrorReporter.reportError(-10001,
                                "parse final result error -10001: " + log.toString());
                        reportError(-10001,
                                "parse final result error -10001: " + log.toString());
                        return;
                    }
                    // Metadata is cached under audioPath, the same key later given to
                    // onScoreResult.
                    JsonCache.putJsonValue(audioPath, "score_json", scoreJson);
                    JsonCache.putJsonValue(audioPath, "final_time", resultTime);
                    long totalAcceptTime = recorder.getTotalAcceptTime();
                    JsonCache.putJsonValue(audioPath, "total_accept_Time", totalAcceptTime);
                    JsonCache.putJsonValue(audioPath, "sentence", scoreResult.totalscore.content);
                    JsonCache.putJsonValue(audioPath, "score", scoreResult.totalscore.score);
                    JsonCache.putJsonValue(audioPath, "expand_score", scoreResult.totalscore.repairedScore);
                    JsonCache.putJsonValue(audioPath, "audio_duration", SystemUtils.getAudioDuration(audioPath));

                    reportResult(scoreResult);
                    return;
                } catch (Exception e) {
                    ErrorReporter.reportError(-10000,
                            "stopCapture error -10000: " + e.toString());
                    reportError(-10000,
                            "stopCapture error -10000: " + e.toString());
                }
            } // end of run
        });
    }
}
