/*
 * An overlay that looks up a word and shows a loading state, a not-found state, or the result. The
 * result gives the word, UK and US phonetics with their audio buttons, and the explanation lines.
 * Its child views are found only in onFinishInflate, so it must be inflated from a layout before
 * any state method runs. A lookup resets the view to loading and starts the Dictionary query; the
 * callback stops the waving icon and switches to the result or the not-found state. The close
 * button or dismissFrom removes it from its parent.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.business.widget.WavingImageView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.learn.ui.common.model.Dictionary;
import com.obvalia.daltenix.learn.ui.common.model.DictionaryQueryResult;

import app.core.DrawableIds;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;

public class DictionaryQueryResultDlg extends FrameLayout implements View.OnClickListener {

    private ViewGroup loadingContainer;
    private WavingImageView loadingIcon;
    private ImageView errorIcon;
    private TextView statusText;
    private ViewGroup resultContainer;
    private TextView wordText;
    private TextView explainText;
    private TextView ukPhoneticText;
    private TextView usPhoneticText;
    private AudioPlayButton ukAudioButton;
    private AudioPlayButton usAudioButton;
    private View phoneticPanel;

    /**
     * Removal happens only while the view is VISIBLE; an INVISIBLE or GONE instance stays attached
     * to its parent.
     */
    private void removeFromParent() {
        if (getVisibility() == VISIBLE) {
            ViewGroup vg = (ViewGroup) getParent();
            if (vg != null) {
                vg.removeView(this);
            }
        }
    }

    /**
     * Searches the whole window view tree for the dialog id and returns true whenever an instance
     * is found, even if removeFromParent left it in place because it was not visible.
     */
    public static boolean dismissFrom(@NonNull Activity activity) {
        FrameLayout contentFrame = (FrameLayout) (activity.getWindow().getDecorView());
        DictionaryQueryResultDlg dlg = contentFrame.findViewById(ResourceIdsNine.dictionaryQueryResult);
        if (dlg != null) {
            dlg.removeFromParent();
            return true;
        }

        return false;
    }

    public DictionaryQueryResultDlg(@NonNull Context context) {
        this(context, null);
    }

    public DictionaryQueryResultDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DictionaryQueryResultDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface DictionaryQueryListener {
    }

    private void setListener(DictionaryQueryListener listener) {
    }

    /**
     * Both accents report the same analytics event when playback is requested; finish callbacks
     * are ignored.
     */
    private void setAudioListeners() {
        // 英音播放按钮点击事件统计
        ukAudioButton.setAudioStatusListener(new AudioPlayButton.AudioStatusListener() {
            @Override
            public void onPlaybackFinished(AudioPlayButton button, boolean isUserActive) {
            }

            @Override
            public void onPlaybackRequested(AudioPlayButton button, boolean playing) {
                UMAnalyticsHelper.reportEvent(getContext(), "Book_Record", "英音美音播放点击");
            }
        });

        // 美音播放按钮点击事件统计
        usAudioButton.setAudioStatusListener(new AudioPlayButton.AudioStatusListener() {
            @Override
            public void onPlaybackFinished(AudioPlayButton button, boolean isUserActive) {
            }

            @Override
            public void onPlaybackRequested(AudioPlayButton button, boolean playing) {
                UMAnalyticsHelper.reportEvent(getContext(), "Book_Record", "英音美音播放点击");
            }
        });
    }

    /**
     * The not-found state reuses the loading container: the waving icon is stopped and hidden, and
     * the error icon and the not-found text take its place.
     */
    private void showErrorState() {
        resultContainer.setVisibility(GONE);
        loadingContainer.setVisibility(VISIBLE);
        loadingIcon.stopWaving();
        loadingIcon.setVisibility(GONE);
        statusText.setText(ResourceIdsEight.dictionaryNotFound);
        errorIcon.setVisibility(VISIBLE);
    }

    /**
     * Each accent takes one of three paths. With a phonetic symbol, the line shows the prefix
     * string plus the symbol in brackets, such as prefix plus "[ab]", and the audio button is
     * shown with its URL or hidden without one. With no symbol and no URL, both views are hidden
     * and the text is cleared. With no symbol but a URL, only the audio button is shown, and the
     * phonetic line keeps whatever visibility and text it already had.
     */
    private void showResult(DictionaryQueryResult result, String text) {
        resultContainer.setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);

        wordText.setText(text);

        // With a null result only the word is set; phonetic rows, audio buttons and explanations
        // keep their previous state.
        if (null != result) {
            // 英音音标内容显示
            if (!TextUtils.isEmpty(result.getEnglandPhoneticSymbol())) {
                ukPhoneticText.setVisibility(VISIBLE);
                ukPhoneticText.setText(getContext().getString(ResourceIdsEight.dictionaryUkPrefix) + '['
                        + result.getEnglandPhoneticSymbol() + ']');

                // 英音音频播放地址显示
                if (TextUtils.isEmpty(result.getEnglandSpeakUrl())) {
                    ukAudioButton.setVisibility(GONE);
                } else {
                    ukAudioButton.setVisibility(VISIBLE);
                    ukAudioButton.setAudioUrl(result.getEnglandSpeakUrl());
                }
            } else {
                if (TextUtils.isEmpty(result.getEnglandSpeakUrl())) {
                    ukAudioButton.setVisibility(GONE);
                    ukPhoneticText.setVisibility(GONE);
                    ukPhoneticText.setText("");
                } else {
                    ukAudioButton.setVisibility(VISIBLE);
                    ukAudioButton.setAudioUrl(result.getEnglandSpeakUrl());
                }
            }

            // 美音音标显示内容
            if (!TextUtils.isEmpty(result.getUsPhoneticSymbol())) {
                usPhoneticText.setVisibility(VISIBLE);
                usPhoneticText.setText(getContext().getString(ResourceIdsEight.dictionaryUsPrefix) + '['
                        + result.getUsPhoneticSymbol() + ']');

                // 美音音频内容播放
                if (TextUtils.isEmpty(result.getUsSpeakUrl())) {
                    usAudioButton.setVisibility(GONE);
                } else {
                    usAudioButton.setVisibility(VISIBLE);
                    usAudioButton.setAudioUrl(result.getUsSpeakUrl());
                }
            } else {
                if (TextUtils.isEmpty(result.getUsSpeakUrl())) {
                    usAudioButton.setVisibility(GONE);
                    usPhoneticText.setText("");
                    usPhoneticText.setVisibility(GONE);
                } else {
                    usAudioButton.setVisibility(VISIBLE);
                    usAudioButton.setAudioUrl(result.getUsSpeakUrl());
                }
            }

            // Cleared first so a new result does not add to the last one; each explanation gets a
            // trailing newline, so "a" and "b" end up on separate lines followed by one more
            // newline.
            explainText.setText("");
            for (String explain : result.getExplains()) {
                explainText.append(explain + "\n");
            }
        }

        // The panel is hidden only when all four phonetic views are GONE; nothing in this class
        // sets it back to VISIBLE.
        if (usAudioButton.getVisibility() == GONE
                && usPhoneticText.getVisibility() == GONE
                && ukAudioButton.getVisibility() == GONE
                && ukPhoneticText.getVisibility() == GONE) {
            phoneticPanel.setVisibility(GONE);
        }
    }

    /**
     * Puts the view into the loading state, with the waving icon running, before the asynchronous
     * query; the callbacks replace that state, and a result whose isFound is false is treated the
     * same as a failed query.
     */
    private void setText(final String text) {
        resultContainer.setVisibility(GONE);
        loadingContainer.setVisibility(VISIBLE);
        errorIcon.setVisibility(GONE);
        loadingIcon.setVisibility(VISIBLE);
        loadingIcon.startWaving();
        statusText.setText(ResourceIdsEight.dictionaryQuerying);

        Dictionary.Companion.query(text, new Dictionary.OnQureyFinished() {
            @Override
            public void onQueryFinished(DictionaryQueryResult result) {
                // Stopped before branching; showErrorState stops it a second time, which leaves it
                // stopped.
                loadingIcon.stopWaving();
                if (result.isFound()) {
                    showResult(result, text);
                } else {
                    showErrorState();
                }
            }

            @Override
            public void onQueryFailed(String text) {
                showErrorState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (ResourceIdsNine.dictionaryClose == id) {
            removeFromParent();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Every view field the state methods use is assigned here, so those methods need the view
        // to come from layout inflation.
        super.onFinishInflate();

        // 字典查询结果父容器布局
        loadingContainer = findViewById(ResourceIdsNine.dictionaryLoading);
        loadingIcon = findViewById(ResourceIdsNine.dictionaryWaving);
        errorIcon = findViewById(ResourceIdsNine.dictionaryError);

        statusText = findViewById(ResourceIdsNine.dictionaryStatus);
        resultContainer = findViewById(ResourceIdsNine.dictionaryResult);
        wordText = findViewById(ResourceIdsNine.dictionaryWord);
        explainText = findViewById(ResourceIdsNine.dictionaryExplain);
        ukPhoneticText = findViewById(ResourceIdsNine.dictionaryUkPhonetic);
        usPhoneticText = findViewById(ResourceIdsNine.dictionaryUsPhonetic);
        phoneticPanel = findViewById(ResourceIdsNine.dictionaryPhoneticPanel);
        ukAudioButton = findViewById(ResourceIdsNine.dictionaryUkAudio);
        usAudioButton = findViewById(ResourceIdsNine.dictionaryUsAudio);

        findViewById(ResourceIdsNine.dictionaryClose).setOnClickListener(this);
        findViewById(ResourceIdsNine.dictionaryContent).setOnClickListener(this);

        // Three animation frames with the third as the resting image; both audio buttons share the
        // one array.
        int[] images = new int[]
                {DrawableIds.dictAudioFrame1, DrawableIds.dictAudioFrame2, DrawableIds.dictAudioFrame3};
        ukAudioButton.setDrawables(images, DrawableIds.dictAudioFrame3);
        ukAudioButton.setLoadingProgressDrawable(DrawableIds.dictAudioLoading);
        usAudioButton.setDrawables(images, DrawableIds.dictAudioFrame3);
        usAudioButton.setLoadingProgressDrawable(DrawableIds.dictAudioLoading);
        // Listeners are set last because they need both buttons to be found already.
        setAudioListeners();
    }
}
