/*
 * Abstract reading-page fragment. The host calls onPageReady once the page can show and updatePage
 * to redraw score highlights. The nested data source supplies the read mode, the book, and user or
 * official scores per page id.
 */
package com.obvalia.daltenix.learn.ui.click;

import androidx.fragment.app.Fragment;

import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.learn.ui.common.ScoreHighlighter;

public abstract class BaseReadingFragment extends Fragment {
    public abstract void onPageReady();

    public abstract void updatePage(ScoreHighlighter scoreHighlighter, boolean userPlayed);

    public interface DalteNixDataSource {
        boolean isReadMode();

        DalteNix getDalteNix();

        AudioSentenceScore getScore(long pageId);

        AudioSentenceScore getOfficialScore(long pageId);

    }

}
