/*
 * Shows one book page: its cover image and, when the book has text, the page text coloured by the
 * reader's word scores. newInstance stores the page as JSON along with the level and the text flag
 * in the arguments. onCreate parses them back, and onCreateView inflates the portrait or landscape
 * layout, loads the cover and calls onPageReady to fill in the text. Scores come from the parent
 * fragment, cast to BaseReadingFragment.DalteNixDataSource. getScore drives static colouring in
 * read mode, while updatePage hands getOfficialScore to a ScoreHighlighter for timed highlighting.
 * The text's touch listener consumes taps that land on a letter and declines drags and taps
 * elsewhere.
 */
package com.obvalia.daltenix.learn.ui.common;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ColorIds;
import app.core.ResourceIdsSeven;

import app.image.ImageLoaderManager;

import app.util.Md5Utils;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.widget.RoundImageView;
import com.obvalia.daltenix.base.model.AudioScore;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.learn.ui.click.BaseReadingFragment;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixPageFragment extends BaseReadingFragment {
    private DalteNixPage page;
    private boolean hasText;
    private int level;

    ReadingStaticTextView textView;
    RoundImageView coverImage;
    View vgText;

    LottieFixView gestureView;
    private InterpretGuideView guideView;
    private Unbinder unbinder;

    public static DalteNixPageFragment newInstance(DalteNixPage page, int level, boolean bookHasText) {
        DalteNixPageFragment fragment = new DalteNixPageFragment();
        Bundle bundle = new Bundle();
        // The page is passed as a JSON string so onCreate can rebuild it from the arguments; page
        // must not be null.
        bundle.putString("page", page.toJson().toString());
        bundle.putInt("level", level);
        bundle.putBoolean("bookHasText", bookHasText);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindTouch() {
        textView.setOnTouchListener(new View.OnTouchListener() {
            // State for a single gesture: reset on each ACTION_DOWN and updated on each
            // ACTION_MOVE.
            private boolean moved = false;

            private float lastX = 0;
            private float lastY = 0;
            private float downX = 0;
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    // Returning true for DOWN is what keeps MOVE and UP events coming to this
                    // listener for the gesture.
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Distance uses the last MOVE point, not the UP point. Example: a drag 3 px
                    // right and 4 px down gives 25, which is not over 25, so it still counts as a
                    // tap.
                    float dx = lastX - downX;
                    float dy = lastY - downY;
                    float distanceSquared = dx * dx + dy * dy;
                    if (moved && distanceSquared > 25) {
                        return false;
                    }

                    // The tap is consumed only when it lands on a letter of the text.
                    int offset = textView.getOffsetForPosition(event.getX(), event.getY());
                    // An offset outside the text, an empty text, or a character that
                    // Md5Utils.isLetter rejects all leave the tap unconsumed.
                    if (offset < 0 || TextUtils.isEmpty(textView.getText()) || offset >= textView.getText().length() ||
                        !Md5Utils.isLetter(textView.getText().charAt(offset))
                    ) {
                        return false;
                    }
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved = true;
                    lastX = event.getX();
                    lastY = event.getY();
                }

                // MOVE and any other action are consumed so the gesture stays with this view.
                return true;
            }
        });

        if (!DeviceUtils.isPortrait(getActivity())) {
            textView.setFixTextSize(24);
        }
    }

    // Colours each scored word by its rank: low ranks in one colour, high ranks in another.
    private boolean applyWordScores() {
        Context context = getContext();
        if (context == null || textView == null) {
            return false;
        }
        // The parent fragment must implement DalteNixDataSource.
        BaseReadingFragment.DalteNixDataSource parent = (BaseReadingFragment.DalteNixDataSource) getParentFragment();
        AudioSentenceScore score = parent.getScore(page.getPageId());
        String text = page.getText();
        // Colouring needs a score, a book with text, non-empty page text and read mode; otherwise
        // the plain text set by onPageReady stays.
        if (score == null || !hasText || text == null || text.length() == 0 || !parent.isReadMode()) {
            return false;
        }

        List<AudioScore> scores = score.getWordScores();
        if (scores == null || scores.size() == 0) {
            return false;
        }
        SpannableString coloredText = new SpannableString(text);
        int textLength = text.length();
        String lowerText = text.toLowerCase();
        int currentStart = 0;
        // Words are matched in order with a case-insensitive substring search that starts after
        // the previous match. Example: in "a cat and a dog", tokens "a" and "dog" match at 0 and
        // then, searching from 1, at 12.
        for (int i = 0; i < scores.size() && currentStart < textLength; i++) {
            AudioScore wordScore = scores.get(i);
            String token = wordScore.getContent();
            if (token == null || token.length() == 0) {
                continue;
            }
            int index = lowerText.indexOf(token.toLowerCase(), currentStart);
            // A token that is not found is skipped, and currentStart stays where it was.
            if (index >= 0) {
                int rank = wordScore.getRank();
                // Ranks 1 and 2 keep the view's default colour.
                if (rank < 1) {
                    int color = context.getResources().getColor(ColorIds.scoreLow);
                    coloredText.setSpan(new ForegroundColorSpan(color), index, index + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (rank > 2) {
                    int color = context.getResources().getColor(ColorIds.scoreHigh);
                    coloredText.setSpan(new ForegroundColorSpan(color), index, index + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                currentStart = index + token.length();
            }
        }
        textView.setText(coloredText);
        return true;
    }

    @Override
    public void updatePage(ScoreHighlighter scoreHighlighter, boolean showPopup) {
        // true starts timed highlighting with the official score; false stops it and restores the
        // remembered text.
        if (showPopup) {
            if (getContext() == null || textView == null) {
                return;
            }
            if (getParentFragment() == null) {
                return;
            }
            BaseReadingFragment.DalteNixDataSource parent = (BaseReadingFragment.DalteNixDataSource) getParentFragment();
            AudioSentenceScore score = parent.getOfficialScore(page.getPageId());
            String text = page.getText();
            if (score == null || !hasText || TextUtils.isEmpty(text)) {
                return;
            }
            List<AudioScore> scores = score.getWordScores();
            // scores may be null here; start accepts that, and its first tick then clears the
            // highlight.
            scoreHighlighter.start(textView, text, scores);
        } else {
            scoreHighlighter.clearHighlight();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        hasText = args.getBoolean("bookHasText", false);
        level = args.getInt("level", -1);
        String pageString = args.getString("page");
        this.page = new DalteNixPage();
        try {
            page.parse(new JSONObject(pageString));
        } catch (JSONException e) {
            // A malformed page string aborts creation instead of showing an empty page.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPageReady() {
        // Nothing is filled in until the fragment has a parent and its view exists; onCreateView
        // calls this last for that reason.
        if ((BaseReadingFragment.DalteNixDataSource) getParentFragment() == null) {
            return;
        }
        if (textView == null) {
            return;
        }

        if (!hasText) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(page.getText());
            textView.setVisibility(View.VISIBLE);
        }
        // Runs after the plain text is set, so the coloured version replaces it when scores are
        // available.
        applyWordScores();

    }

    public void dismissGuide() {
        // Clearing the reference makes later calls do nothing.
        if (guideView != null) {
            guideView.hide();
            guideView = null;
        }
    }

    public void pauseGesture() {
        if (gestureView == null) {
            return;
        }

        gestureView.pauseAnimation();
        // INVISIBLE keeps the gesture's space in the layout; showGesture reloads the asset and
        // loops it.
        gestureView.setVisibility(View.INVISIBLE);
    }

    public void showGesture() {
        if (gestureView == null) {
            return;
        }

        gestureView.setVisibility(View.VISIBLE);
        gestureView.setAnimation("gesture_slide_anim.json");
        gestureView.playAnimation();
        gestureView.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceUtils.isPortrait(getActivity()) ? ResourceIdsSeven.pagePortrait : ResourceIdsSeven.pageLandscape, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Top padding is 80 dp plus the status bar height, so the content starts below the status
        // bar.
        int paddingHeight = (DeviceUtils.dpToPx(80f, view.getContext()) + StatusBarUtils.getStatusBarHeight(view.getContext()));
        view.setPadding(view.getPaddingLeft(), paddingHeight, view.getPaddingRight(), view.getPaddingBottom());

        int corner = DeviceUtils.dpToPx(12.0f, getContext());
        coverImage.setCornerRadii(corner, corner, corner, corner);

        ImageLoaderManager.getInstance().displayImage(page.getOriginUrl(), coverImage);

        bindTouch();
        onPageReady();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds once and clears the handle, so a repeated onDestroyView does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
