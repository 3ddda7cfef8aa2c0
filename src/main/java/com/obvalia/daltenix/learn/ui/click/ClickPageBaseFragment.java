/*
 * Defines the contract for click-mode pages: each refreshes its text and updates scores from a
 * reading controller, while a host supplies score lookups by page id.
 */
package com.obvalia.daltenix.learn.ui.click;

import androidx.fragment.app.Fragment;

import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.learn.ui.common.ReadingController;

public abstract class ClickPageBaseFragment extends Fragment{
    public interface PageHost {
        AudioSentenceScore findScore(long pageId);
        boolean isReadyToScore();
        DalteNix getDalteNix2();

        AudioSentenceScore queryScore(long pageId);
    }

    public abstract void updateScores(ReadingController controller, boolean isCorrect);
    public abstract void refreshText();
}
