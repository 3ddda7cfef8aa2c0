/*
 * Shows one page's text in a reading view and colors it by word scores supplied by the parent
 * fragment, which is cast to DalteNixDataSource. newInstance packs the page as a JSON string, plus
 * a level and a text flag, into the arguments, and onCreate rebuilds the page from them.
 * onCreateView inflates a layout for the current orientation, sets up touch handling, then runs
 * onPageReady 200 ms later. onPageReady sets the text and applies rank colors in read mode, while
 * updatePage, driven by page selection, starts or clears a ScoreHighlighter using the official
 * score.
 */
package com.obvalia.daltenix.learn.ui.click;

import butterknife.ButterKnife;
import butterknife.Unbinder;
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

import androidx.annotation.Nullable;

import com.obvalia.daltenix.base.model.AudioScore;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.learn.ui.common.ReadingStaticTextView;
import com.obvalia.daltenix.learn.ui.common.ScoreHighlighter;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;

import app.util.Md5Utils;
import app.util.Logger2;

import app.core.ColorIds;
import app.ids.LayoutIds;
import cn.cydevex.util.DeviceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixClickPageFragment extends BaseReadingFragment {
  /**
   * When false, the text view is hidden and both scoring paths return without coloring anything.
   */
  private boolean bookHasText;
  /**
   * 页面数据：由 newInstance 通过 Bundle 传入，JSON 反序列化in onCreate
   */
  private DalteNixPage page;
  /**
   * Read from the arguments, defaulting to -1 when the key is missing.
   */
  private int level;

  /**
   * 页面文字控件
   */
  ReadingStaticTextView textView;
  View vgText;
  private Unbinder unbinder;

  /**
   * The page travels as its JSON text so that onCreate can rebuild it with DalteNixPage.parse; if
   * that text cannot be parsed back, onCreate throws.
   */
  public static DalteNixClickPageFragment newInstance(DalteNixPage page, int level, boolean bookHasText) {
    DalteNixClickPageFragment fragment = new DalteNixClickPageFragment();
    Bundle bundle = new Bundle();
    bundle.putString("page", page.toJson().toString());
    bundle.putInt("level", level);
    bundle.putBoolean("bookHasText", bookHasText);
    fragment.setArguments(bundle);
    return fragment;
  }


  /**
   * 页面选中时按单词得分高亮文字，未选中时清除高亮
   *
   * @param scoreHighlighter 负责高亮的对象
   * @param isSelected 页面是否被选中
   */
  @Override
  public void updatePage(ScoreHighlighter scoreHighlighter, boolean isSelected) {
    if (isSelected) {
      if (getContext() == null || textView == null) {
        return;
      }
      // The parent fragment is cast to DalteNixDataSource. A parent that does not implement it
      // throws ClassCastException.
      DalteNixDataSource hostFragment = (DalteNixDataSource) getParentFragment();
      if (hostFragment == null) {
        return;
      }
      // Uses the official score, unlike highlightWordScores, which uses getScore.
      AudioSentenceScore score = hostFragment.getOfficialScore(page.getPageId());
      String text = page.getText();
      if (score == null || !bookHasText || TextUtils.isEmpty(text)) {
        return;
      }
      List<AudioScore> wordScoreList = score.getWordScores();
      scoreHighlighter.start(textView, text, wordScoreList);
    } else {
      scoreHighlighter.clearHighlight();
    }
  }

  /**
   * 设置文本，并按单词得分为文本着色
   */
  @Override
  public void onPageReady() {
    // Returns without touching the text when there is no parent fragment or the view is gone.
    DalteNixDataSource hostFragment = (DalteNixDataSource) getParentFragment();
    if (hostFragment == null) {
      return;
    }
    if (textView == null) {
      return;
    }

    if (!bookHasText) {
      textView.setVisibility(View.GONE);
    } else {
      textView.setText(page.getText());
      textView.setVisibility(View.VISIBLE);
    }
    // Also runs when the text is hidden; highlightWordScores then returns false because
    // bookHasText is false.
    highlightWordScores();
  }

  /**
   * Returns true only when it replaced the text with a colored copy; false leaves the plain text
   * set by onPageReady. It needs read mode, non-empty text and a non-empty word score list.
   */
  private boolean highlightWordScores() {
    Context context = getContext();
    if (context == null) {
      return false;
    }

    if (textView == null) {
      return false;
    }
    DalteNixDataSource hostFragment = (DalteNixDataSource) getParentFragment();
    AudioSentenceScore sentenceScore = hostFragment.getScore(page.getPageId());
    String text = page.getText();
    if (sentenceScore == null || !bookHasText || TextUtils.isEmpty(text) || !hostFragment.isReadMode()) {
      return false;
    }
    List<AudioScore> wordScores = sentenceScore.getWordScores();
    if (wordScores == null || wordScores.size() == 0) {
      return false;
    }


    SpannableString spannableString = new SpannableString(text);

    int end = 0;
    int textLength = text.length();
    // Words are matched case-insensitively against a lowercased copy, and the offsets found there
    // are used as span positions on the original text.
    String lowerText = text.toLowerCase();

    int wordIndex = 0;
    // end is a forward-only cursor, so each word is searched after the previous match and repeated
    // words map to their occurrences in order; the loop also stops once end reaches the text
    // length.
    while(wordIndex < wordScores.size() && end < textLength) {

      AudioScore score = wordScores.get(wordIndex++);
      String value = score.getContent();
      // Empty word content is skipped without moving the cursor.
      if (TextUtils.isEmpty(value)) {
        continue;
      }

      // A word that is not found is skipped and end stays as it was. For "The cat sat" with words
      // "cat" and "sat": "cat" matches at 4 (span 4–7) and end becomes 7; "sat" is searched from 7
      // and matches at 8.
      int wordStart = lowerText.indexOf(value.toLowerCase(), end);
      if (wordStart < 0) {
        continue;
      }
      int rank = score.getRank();
      int wordEnd = wordStart + value.length();
      // A rank below 1 gets the low color and a rank above 2 gets the high color; ranks 1 and 2
      // keep the view's default color but still advance the cursor.
      if (rank < 1) {
        int color = context.getResources().getColor(ColorIds.wordRankLow);
        spannableString.setSpan(new ForegroundColorSpan(color), wordStart, wordEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else if (rank > 2) {
        int color = context.getResources().getColor(ColorIds.wordRankHigh);
        spannableString.setSpan(new ForegroundColorSpan(color), wordStart, wordEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      end = wordEnd;
    }

    textView.setText(spannableString);

    return true;
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // bookHasText defaults to false when the key is missing.
    bookHasText = bundle.getBoolean("bookHasText", false);
    level = bundle.getInt("level", -1);

    String value = bundle.getString("page");
    page = new DalteNixPage();
    try {
      page.parse(new JSONObject(value));
    } catch (JSONException e) {
      // A malformed page string makes fragment creation fail instead of leaving page half-filled.
      throw new RuntimeException(e);
    }
  }


  /**
   * 根据设备类型创建对应的布局xml，并返回布局view
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int layoutId = DeviceUtils.isPortrait(getActivity()) ? LayoutIds.layoutPortrait :  LayoutIds.layoutLandscape;
    View rootView = inflater.inflate(layoutId, container, false);
    // The returned unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, rootView);
    Logger2.error("cccc:DalteNixClickPageFragment:onCreateView");
    // Runs after binding because it calls textView.setOnTouchListener.
    initTouchHandling();
    // Defers onPageReady by 200 ms; onPageReady checks the parent and textView again because
    // either may be gone by then.
    rootView.postDelayed(new Runnable() {
      @Override
      public void run() {
        onPageReady();
      }
    }, 200);
    return rootView;
  }

  /**
   * 处理textView的触摸事件：抬起时若移动距离过大或未点中字母，则不消费该事件
   */
  private void initTouchHandling() {
    // Consumes a touch only when it ends on a letter and the finger did not drift more than 5 px;
    // other releases return false.
    textView.setOnTouchListener(new View.OnTouchListener() {
      private float lastX = 0;
      private float lastY = 0;
      private float downX = 0;
      private float downY = 0;
      private boolean hasMoved = false;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true on down is what makes the view receive the move and up events that
        // follow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          hasMoved = false;
          downX = event.getX();
          downY = event.getY();
          return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Drift is measured from the down point to the last move position, not to the position
          // where the finger lifts.
          float dx = lastX - downX;
          float dy = lastY - downY;
          // 25 is a squared distance. A drag of 3 px right and 4 px down gives 9 + 16 = 25 and
          // still counts as a tap, while 4 and 4 gives 32 and does not.
          if (hasMoved && dx * dx + dy * dy > 25) {
            return false;
          }
          int offset = textView.getOffsetForPosition(event.getX(), event.getY());
          // The offset must index a letter in the current text, so taps on whitespace, on
          // punctuation or past the end are not consumed.
          if (offset < 0 || TextUtils.isEmpty(textView.getText())
                  || offset >= textView.getText().length() || !Md5Utils.isLetter(textView.getText().charAt(offset))) {
            return false;
          }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          hasMoved = true;
          lastX = event.getX();
          lastY = event.getY();
        }
        return true;
      }
    });

    // Landscape layouts get a fixed text size of 24.
    if (!DeviceUtils.isPortrait(getActivity())) {
      textView.setFixTextSize(24);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Set to null after unbinding so that a second onDestroyView does nothing.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }
}
