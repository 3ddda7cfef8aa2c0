package com.alvevel.reading.guessing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.idst.nui.NativeNui;
import com.alvevel.reading.glengine.util.ResUtil;
import com.alvevel.reading.guessing.layer.TimedText2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The word game's speech recognition: while the dialog records, a finished sentence comes back to
 * the game's listener in the speech service's form, and its text counts for the word it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {
    @Test
    public void aSentenceSpokenDuringTheDialogCountsForItsWord() throws Exception {
        ResUtil.init(RuntimeEnvironment.getApplication());
        final BlockingQueue<String> sentences = new LinkedBlockingQueue<>();
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.start2(sentences::offer, "voice-token", "game_en");
        // what the child says, handed beside the recorded audio
        NativeNui.handTranscript("It is a Banana");

        recognizer.startDialog();
        String sentence = sentences.poll(20, TimeUnit.SECONDS);
        recognizer.stopDialog();
        recognizer.release();

        assertNotNull(sentence);
        // the game reads the heard text from the result's payload
        TimedText2 heard = new TimedText2();
        heard.text = new JSONObject(sentence).getJSONObject("payload").getString("result");
        assertTrue(heard.containsText("banana"));
    }
}
