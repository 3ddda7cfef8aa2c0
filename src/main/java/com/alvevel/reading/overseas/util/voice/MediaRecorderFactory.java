/*
 * Builds a MediaRecorder that records from the microphone, trying encoders in a fixed fallback
 * order until one can be configured. AAC leads by default, and AMR wideband leads when the caller
 * says AAC is not supported; AMR narrowband is always last. If all three fail, the recorder is
 * released and null is returned.
 */
package com.alvevel.reading.overseas.util.voice;

import android.media.MediaRecorder;

import com.alvevel.reading.overseas.app.application.AppInstances;

import app.util.Logger2;

public class MediaRecorderFactory {

    private enum EncoderType {
        kAac,
        kAmrWb,
        kAmrNb,
    }

    /**
     * Sets the container format and encoder for one type and returns true. After any exception it
     * returns false, having reset the recorder and set the microphone source again so the caller
     * can try the next type.
     */
    private static boolean setMediaRecorderEncoder(EncoderType encoderType, MediaRecorder recorder,
                                                   boolean adtsAac) {
        try {
            switch (encoderType) {
                case kAmrNb: {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
                break;
                case kAmrWb: {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                }
                break;
                case kAac: {
                    // ADTS output needs both the online switch and the caller's flag; otherwise
                    // AAC goes into an MPEG-4 container.
                    if (canUseADTS() && adtsAac) {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    } else {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    }
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recorder.setAudioSamplingRate(44100);
                }
                break;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("MediaRecorderFactory.setMediaRecorderEncoder.EncoderType = " + encoderType);
            // Return the recorder to a state where another output format can be set.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            return false;
        }
    }

    public static boolean canUseADTS() {
        // True only when the online config value audio_version is 1; a missing key counts as 0.
        return AppInstances.getOnlineConfig().getInt("audio_version", 0) == 1;
    }

    public static MediaRecorder getRecorder(boolean supportAndroidWithEncoderAAC, boolean useADTSAac) {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        if (supportAndroidWithEncoderAAC) {
            if (!setMediaRecorderEncoder(EncoderType.kAac, recorder, useADTSAac)) {
                if (!setMediaRecorderEncoder(EncoderType.kAmrWb, recorder, useADTSAac)) {
                    if (!setMediaRecorderEncoder(EncoderType.kAmrNb, recorder, useADTSAac)) {
                        recorder.release();
                        return null;
                    }
                }
            }
        } else {
            if (!setMediaRecorderEncoder(EncoderType.kAmrWb, recorder, useADTSAac)) {
                if (!setMediaRecorderEncoder(EncoderType.kAac, recorder, useADTSAac)) {
                    if (!setMediaRecorderEncoder(EncoderType.kAmrNb, recorder, useADTSAac)) {
                        recorder.release();
                        return null;
                    }
                }
            }
        }

        // The bit rate is set only after a format has been chosen, and it applies to whichever
        // encoder succeeded.
        recorder.setAudioEncodingBitRate(64000);
        return recorder;
    }

    /**
     * Tries AAC first, in an MPEG-4 container, because ADTS is turned off here.
     */
    public static MediaRecorder getRecorder() {
        return getRecorder(true, false);
    }
}
