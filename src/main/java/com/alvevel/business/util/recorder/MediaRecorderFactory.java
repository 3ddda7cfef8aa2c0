/*
 * Builds an Android MediaRecorder that records the microphone, trying audio encoders in a fixed
 * order and keeping the first one the device accepts. create sets the mic source, then calls
 * configureEncoder once per attempt; a failed attempt resets the recorder and sets the source
 * again, so the next attempt starts from the same state. When all three encoders fail, the
 * recorder is released and null is returned, so callers must check for null.
 */
package com.alvevel.business.util.recorder;

import android.media.MediaRecorder;

import app.util.Logger2;

public abstract class MediaRecorderFactory {
    public static MediaRecorder create(boolean preferAAC, boolean adtsFormat) {
        MediaRecorder mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // The || chain stops at the first success: with preferAAC the order is AAC, AMR-WB,
        // AMR-NB, otherwise AMR-WB, AAC, AMR-NB.
        if (preferAAC) {
            if (configureEncoder(EncoderType.kAac, mediaRecorder, adtsFormat) ||
                    configureEncoder(EncoderType.kAmrWb, mediaRecorder, adtsFormat) ||
                    configureEncoder(EncoderType.kAmrNb, mediaRecorder, adtsFormat)) {
            } else {
                // Released before returning null so the recorder's native resources are not held
                // by an object nobody receives.
                mediaRecorder.release();
                return null;
            }
        } else {
            if (configureEncoder(EncoderType.kAmrWb, mediaRecorder, adtsFormat) ||
                configureEncoder(EncoderType.kAac, mediaRecorder, adtsFormat) ||
                configureEncoder(EncoderType.kAmrNb, mediaRecorder, adtsFormat)) {
            } else {
                mediaRecorder.release();
                return null;
            }
        }

        // 64000 bits per second is applied whichever encoder won, AMR included.
        mediaRecorder.setAudioEncodingBitRate(64000);

        return mediaRecorder;
    }

    private static boolean configureEncoder(EncoderType encoderType, MediaRecorder mediaRecorder, boolean adtsFormat) {
        try {
            switch (encoderType) {
                case kAmrNb: {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    break;
                }
                case kAmrWb: {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                    break;
                }
                case kAac: {
                    // adtsFormat only affects the AAC path: true gives a bare ADTS stream, false
                    // an MPEG-4 container.
                    if (adtsFormat) {
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    } else {
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    }
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // Only the AAC path sets 44100 Hz; the AMR paths keep the recorder's default
                    // rate.
                    mediaRecorder.setAudioSamplingRate(44100);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("MediaRecorderFactory.setMediaRecorderEncoder.EncoderType = " + encoderType);
            // Return the recorder to a state where another output format can be set.
            mediaRecorder.reset();
            // reset also drops the audio source, and MediaRecorder needs a source before
            // setOutputFormat, so it is set again here.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            return false;
        }
        return true;
    }

    private enum EncoderType {
        kAac, kAmrWb, kAmrNb
    }
}
