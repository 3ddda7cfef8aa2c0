package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.reading.guessing.layer.TimedText2;

import java.util.Arrays;

import org.junit.Test;

/**
 * A round of the word-guess game: the chosen first word leads, a recognised sentence counts for
 * the word it contains (case and spaces aside), a missed word counts wrong, and the stars follow
 * the level's thresholds of right answers.
 */
public class GuessingParamTest {

    private static TimedText2 heard(String text) {
        TimedText2 event = new TimedText2();
        event.text = text;
        return event;
    }

    @Test
    public void rightAndWrongGuessesGiveTheRoundsStars() {
        GuessingParam round = new GuessingParam();
        round.setAsrList(Arrays.asList("apple", "icecream", "banana", "cat"));
        round.setFirstWord("banana");
        round.setStarThresholds(new int[]{1, 2, 3});

        assertEquals("banana", round.getShuffledAsrList().get(0));
        assertEquals(4, round.getShuffledAsrList().size());

        assertTrue(heard("It is a Banana").containsText("banana"));
        round.markRightWord("banana");
        assertFalse(heard("an apple").containsText("icecream"));
        round.markWrongWord("icecream");
        assertTrue(heard("Red Apple").containsText("apple"));
        round.markRightWord("apple");

        assertEquals(2, round.getRightCount());
        assertEquals(2, round.computeGameStar());
        assertEquals(2, round.getWordMap().get("icecream"));
        round.markRightWord("cat");
        assertEquals(3, round.computeGameStar());
    }
}
