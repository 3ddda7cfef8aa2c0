package com.alvevel.speech.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeywordRecognizerTest {
    private final List<String> hits = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    private final KeywordRecognitionListener listener = new KeywordRecognitionListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onKeywordHit(KeywordRecognitionResult result) {
            hits.add(result.getKeyword());
        }

        @Override
        public void onError(SpeechRecognitionError error) {
            errors.add(error.getCode());
        }
    };

    private static byte[] loudPcm() {
        byte[] pcm = new byte[320];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = 0x00;
            pcm[i + 1] = 0x20;
        }
        return pcm;
    }

    @Test
    public void spotsTheTargetWordAfterEnoughVoicedAudio() {
        KeywordRecognizer recognizer = new KeywordRecognizer(RuntimeEnvironment.getApplication(),
                KeywordSpottingConfig.newBuilder()
                        .setBackend(KeywordSpottingConfig.Backend.STUB)
                        .addKeyword("apple")
                        .build(),
                listener);
        assertTrue(recognizer.init());
        recognizer.start("Apple");
        for (int i = 0; i < 5; i++) {
            recognizer.feedPcm16(loudPcm());
        }
        assertEquals(1, hits.size());
        assertEquals("apple", hits.get(0));
    }

    @Test
    public void voskInitFailsWithoutADownloadedModel() {
        KeywordRecognizer recognizer = new KeywordRecognizer(RuntimeEnvironment.getApplication(),
                KeywordSpottingConfig.newBuilder()
                        .setBackend(KeywordSpottingConfig.Backend.VOSK)
                        .addKeyword("apple")
                        .build(),
                listener);
        assertFalse(recognizer.init());
        recognizer.start("apple");
        assertEquals(2, errors.size());
        assertEquals(1, (int) errors.get(0));
        assertEquals(2, (int) errors.get(1));
    }
}
