/*
 * Highlights, in step with audio playback, the word being spoken in a text view. start saves the
 * view's current text and drops score entries whose start and end times are both zero. It then
 * posts a task that runs applyHighlight about every 120 ms against VoicePlayer's playback
 * position. Each tick rebuilds the text with one coloured span and writes it only when it differs
 * from the previous result, keeping the scroll offset. When there are no scores or no view, the
 * tick calls clearHighlight, which stops the task, restores the original text and detaches from
 * the view.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.core.ColorIds;

import app.util.Md5Utils;

import cn.cydevex.web.VoicePlayer;

import com.obvalia.daltenix.base.model.AudioScore;

import java.util.Iterator;
import java.util.List;

public class ScoreHighlighter {
    private String text;
    private CharSequence originalText;
    /**
     * A raw list of AudioScore in spoken order; start removes entries from the caller's list
     * itself.
     */
    private List scores;
    private SpannableString highlightedText;
    private View targetView;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (applyHighlight()) {
                targetView.removeCallbacks(this);
                // Removing pending callbacks first leaves at most one tick queued.
                targetView.postDelayed(this, 120);
            } else {
                clearHighlight();
            }
        }
    };

    /**
     * Characters that Md5Utils.isLetterOrDigit accepts must be equal; any two characters it
     * rejects count as the same.
     */
    private boolean sameCharKind(char ch, char token) {
        if (Md5Utils.isLetterOrDigit(ch) && Md5Utils.isLetterOrDigit(token)) {
            return ch == token;
        }
        return !Md5Utils.isLetterOrDigit(ch) && !Md5Utils.isLetterOrDigit(token);
    }

    private int indexOfNormalized(String sourceLower, String tokenLower, int fromIndex) {
        int startIndex = fromIndex < 0 ? 0 : fromIndex;
        // Example: a 10-character source and a 3-character token try j from fromIndex up to 7; a
        // token longer than the source makes max negative and returns -1 at once.
        int max = sourceLower.length() - tokenLower.length();
        for (int j = startIndex; j <= max; j++) {
            if (!sameCharKind(sourceLower.charAt(j), tokenLower.charAt(0))) {
                continue;
            }
            int k = 1;
            while (k < tokenLower.length() && sameCharKind(sourceLower.charAt(j + k), tokenLower.charAt(k))) {
                k++;
            }
            if (k == tokenLower.length()) {
                return j;
            }
        }
        return -1;
    }

    private CharSequence readText(View view) {
        if (view instanceof ReadingStaticTextView) {
            return ((ReadingStaticTextView) view).getText();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        return "";
    }

    private boolean applyHighlight() {
        int position = VoicePlayer.getInstance().getPositionMillis();
        if (scores == null || scores.size() == 0 || targetView == null) {
            return false;
        }
        SpannableString highlighted = new SpannableString(text);
        String lowerText = text.toLowerCase();
        int index = 0;
        int start = 0;
        int end = 0;
        int searchFrom = 0;
        // Find the last word that has started, moving the search offset past each earlier word.
        while (index < scores.size() && ((AudioScore) scores.get(index)).getStartts() < position) {
            // For each started word, the word before it is located and searchFrom moves past it,
            // so a repeated word is found at its spoken occurrence. Example: at 1500 ms with
            // starts 0, 800 and 2000, the loop stops at index 2 with searchFrom past the first
            // word, and index becomes 1.
            if (index > 0) {
                String prevToken = ((AudioScore) scores.get(index - 1)).getContent();
                int prevIndex = indexOfNormalized(lowerText, prevToken.toLowerCase(), searchFrom);
                searchFrom = prevIndex + prevToken.length();
            }
            index++;
        }
        index--;
        if (searchFrom == -1) {
            searchFrom = 0;
        }

        int color = targetView.getContext().getResources().getColor(ColorIds.readingHighlight);
        // Any started word except the last is highlighted without a time check.
        if (index >= 0 && index < scores.size() - 1) {
            AudioScore word = (AudioScore) scores.get(index);
            int wordStart = indexOfNormalized(lowerText, word.getContent().toLowerCase(), searchFrom);
            start = wordStart;
            end = wordStart + word.getContent().length();
        } else if (index == -1) {
            AudioScore word = (AudioScore) scores.get(0);
            if (word.getStartts() < position + 200) {
                int wordStart = indexOfNormalized(lowerText, word.getContent().toLowerCase(), searchFrom);
                start = wordStart;
                end = wordStart + word.getContent().length();
            }
        } else if (index == scores.size() - 1) {
            AudioScore word = (AudioScore) scores.get(index);
            if (word.getEndts() + 200 > position) {
                int wordStart = indexOfNormalized(lowerText, word.getContent().toLowerCase(), searchFrom);
                start = wordStart;
                end = wordStart + word.getContent().length();
            }
        }
        // A word that is not found gives wordStart = -1, so start is negative and no span is set.
        if (start >= 0 && end <= text.length()) {
            highlighted.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Writing only on a change keeps the view from being reset on every tick; the scroll
        // offset is saved and restored around the write.
        if (!highlighted.equals(highlightedText)) {
            int scrollY = targetView.getScrollY();
            writeText(targetView, highlighted);
            targetView.setScrollY(scrollY);
        }
        highlightedText = highlighted;
        return true;
    }

    private void writeText(View view, CharSequence text) {
        if (view instanceof ReadingStaticTextView) {
            ((ReadingStaticTextView) view).setText(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Does nothing once detached, because targetView is cleared at the end.
     */
    public void clearHighlight() {
        if (targetView != null) {
            targetView.removeCallbacks(tickTask);
            int scrollY = targetView.getScrollY();
            // An empty saved text is not written back.
            if (!TextUtils.isEmpty(originalText)) {
                writeText(targetView, originalText);
            }
            targetView.setScrollY(scrollY);
            targetView = null;
        }
    }


    public void start(View targetView, String text, List scores) {
        // Any earlier session is stopped first, so the text read next is the view's own text and
        // not a highlighted copy.
        clearHighlight();
        originalText = readText(targetView);
        this.targetView = targetView;
        this.text = text;
        this.scores = scores;
        if (scores != null) {
            Iterator iterator = scores.iterator();
            while (iterator.hasNext()) {
                AudioScore score = (AudioScore) iterator.next();
                // Entries with both times at zero carry no timing and would otherwise count as
                // started at position 0.
                if (score.getStartts() == 0 && score.getEndts() == 0) {
                    iterator.remove();
                }
            }
        }

        // The first tick runs on the view's thread through post.
        targetView.post(tickTask);
    }
}
