package com.obvalia.daltenix.learn.controller;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The score bands of a recording: built-in bands until the server's config (fetched as the home
 * screens do at start) replaces them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        TestAppHolder.clearInstance(ScoreManager.class);
    }

    @Test
    public void theServersBandsReplaceTheBuiltInOnes() throws Exception {
        ScoreManager scores = ScoreManager.getInstance();
        // built in: 80 to 99 is the third band
        TestAppHolder.waitFor(() -> scores.findScore(80, false) != null);
        assertEquals(3, scores.findScore(80, false).getRank());

        scores.fetchScoreConfig();

        // the server's second band runs from 60 to 84
        TestAppHolder.waitFor(() -> scores.findScore(80, false).getRank() == 2);
        assertEquals("#5AA9E6", scores.findScore(80, false).getTextColor());
    }
}
