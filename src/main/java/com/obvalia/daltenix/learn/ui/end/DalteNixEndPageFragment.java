/*
 * Shows the page reached after finishing a picture book, in either record mode or listen mode as
 * reported by the host. onCreateView binds the views, finds the EndPageHost among the parent's
 * child fragments or the parent itself, and then calls refreshView. refreshView switches
 * visibility between the two modes. In listen mode it also calls fetchEndInfo, whose network reply
 * calls refreshView once more. The public shareModel and setShellNum feed data that the next
 * refresh reads. setUserVisibleHint shows the guide overlays and reports analytics each time the
 * page becomes visible while resumed.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.NetCallback;
import com.alvevel.business.widget.GuidePageHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.PicBookEndInfo;
import com.obvalia.daltenix.base.model.PicBookListenEndResponse;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.guide.BookListenFinishGuideView;
import com.obvalia.daltenix.learn.controller.end.RecommendLoader;
import com.obvalia.daltenix.learn.ui.common.model.EventType;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.common.model.PublicShareModel;
import com.obvalia.daltenix.learn.ui.reading.AudioUploadingView;
import com.obvalia.daltenix.learn.ui.reading.PicBookEndCardInfoView;
import com.obvalia.utils.toast.ToastUtil;

import app.util.DeviceUtils;
import app.util.Logger2;
import app.util.TypedValue2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.study.callback.ServiceRegistry;

import app.config.VipService;

import app.daltenix.DalteNixApi;

import de.greenrobot.event.EventBus;

public class DalteNixEndPageFragment extends Fragment {
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView hintText;
    private TextView scoreText;
    private TextView timeText;
    private TextView extraText;
    private ImageView badgeImage;
    private PicBookEndCardInfoView cardInfoView;
    private EndPageHost host;
    private RecommendLoader controller;
    private TextView statusText;
    private TextView actionText;
    private LinearLayout actionLayout;
    private LottieFixView lottieView;
    /**
     * Passed to cardInfoView on each refreshView, so setShellNum only shows after the next
     * refresh.
     */
    private long shellNum = 0;
    private Space spacer;
    /**
     * Looked up from the registry when the fragment is constructed; isVipUser reads it each time
     * it is called.
     */
    VipService userProfile = (VipService) ServiceRegistry.getObject("/profile/user");
    /**
     * Makes onResume report the page-view event only once for each fragment instance, however
     * often it resumes.
     */
    private boolean reported = false;
    /**
     * Set in onCreate from GuidePageHelper and cleared by showListenGuide, so the listen guide
     * shows at most once per instance.
     */
    private boolean showGuide = false;

    /**
     * Sums four parts: shorter side * 230 / 375, two 56dp heights, 0.325 * shorter side * 156 /
     * 132, and 5dp. For a 375px shorter side where one dp is one pixel: 230 + 112 + 144.03 + 5 =
     * 491.03, truncated to 491.
     */
    private int computeGuideHeight() {
        return (int) (DeviceUtils.getShorterSide(getContext()) * 230.0F / 375.0F +
                DeviceUtils.dpToPx(56.0F, getContext()) * 2 +
                0.325f * DeviceUtils.getShorterSide(getContext()) * 156 / 132 +
                DeviceUtils.dpToPx(5.0F, getContext()));
    }

    /**
     * Needs host, product and book to be non-null; refreshView checks the product and book before
     * it gets here.
     */
    private void loadCover() {
        DalteNix entity = host.getProduct().getBook();
        cardInfoView.bindData(entity.getCoverThumb(), host.getProduct().getBook().getDifficultyName(), host.getProduct().getBook().isVipBook());
    }

    /**
     * Runs only in listen mode (or with no host). The flag is cleared before the overlay is built,
     * so a second visibility change does not show the guide again.
     */
    private void showListenGuide() {
        if ((host == null || !host.isReadMode()) && showGuide) {
            showGuide = false;
            BookListenFinishGuideView guideView = new BookListenFinishGuideView(getActivity(), null, 0, false,
                    computeGuideHeight());
            guideView.setTag(statusText);
            UMAnalyticsHelper.reportEvent("new_user_guide", "show_listen_finishpage");
            GuidePageHelper.INSTANCE.showOverlay(getActivity(), guideView);
        }
    }

    /**
     * Shows only when all pages are recorded (undo count zero or less). It has no one-shot flag,
     * so it appears on every visible transition for as long as isNeedGuide stays true.
     */
    private void showRecordGuide() {
        if (GuidePageHelper.INSTANCE.isNeedGuide() && host != null && host.getProduct() != null && host.isReadMode() &&
                null != shareModel && shareModel.getUndoPageNum() <= 0) {
            BookListenFinishGuideView guideView = new BookListenFinishGuideView(getActivity(), null, 0, false,
                    computeGuideHeight());
            guideView.setTag(statusText);
            guideView.showRecordFinished();
            UMAnalyticsHelper.reportEvent("new_user_guide", "show_record_finishpage");
            GuidePageHelper.INSTANCE.showOverlay(getActivity(), guideView);
        }
    }

    public View getUploadingView() {
        return uploadingView;
    }

    private AudioUploadingView uploadingView;
    private PicBookEndInfo.Info endInfo;

    /**
     * endInfo is set to an empty placeholder before the request starts, so later calls skip the
     * request. This also stops the refreshView in onResponse from firing a second request. On
     * failure the placeholder stays, so no retry happens.
     */
    public void fetchEndInfo() {
        if (host != null) {
            if (null == endInfo) {
                endInfo = new PicBookEndInfo.Info();
                DalteNixApi.postCompleteListen(getActivity(), host.getParam().mBookId, new NetCallback<PicBookListenEndResponse>() {
                    @Override
                    public void onResponse(PicBookListenEndResponse response) {
                        if (null != response) {
                            endInfo = response.getInfo();
                            // Replaces the placeholder with the server data and redraws the page,
                            // so the listen-mode time comes from the response.
                            refreshView();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        ToastUtil.show(message);
                    }
                });
            }
        }
    }

    boolean isVipUser() {
        return userProfile.isVip();
    }

    /**
     * Only posts the dismiss event on the default EventBus; subscribers elsewhere act on it.
     */
    public void dismissShareTips() {
        TypedValue2 event = new TypedValue2(EventType.KEventDismissShareTips);
        EventBus.getDefault().post(event);
    }

    public void checkActivityDestroyed() {
        BaseActivity.isDestroy(getActivity());
    }

    public void setShellNum(long shellNum) {
        this.shellNum = shellNum;
    }

    public void onTitleChanged(String title) {

    }

    /**
     * Implemented by a sibling or parent fragment. It supplies the mode, product, page list and
     * parameters that every refresh reads.
     */
    public interface EndPageHost {
        boolean isReadMode();

        void replay();

        DalteNixProduct getProduct();

        DalteNixPageList getAllPageData();

        DalteNixParam getParam();

        String getRoute();

        boolean isAuthorVip();

        boolean isShowSubmit();
    }

    /**
     * Returns early if the activity is gone or the host, product or book is missing, and leaves
     * the views as they were. Shared card data is set first, then one of three layouts is chosen.
     */
    public void refreshView() {
        if (BaseActivity.isDestroy(getActivity()) || host == null) {
            return;
        }
        DalteNixProduct product = host.getProduct();
        if (null == product || product.getBook() == null) {
            return;
        }

        cardInfoView.setShellNum(shellNum);
        // Cleared on every refresh, so only the fully recorded read-mode branch leaves playable
        // audio on the card.
        cardInfoView.setAudioUrls(null);
        cardInfoView.setWordsNum(product.getBook().getVocabulary());
        // When the share model carries end info, its score, time and word count override the
        // book's vocabulary count set just above.
        if (null != shareModel) {
            if (null != shareModel.getPicBookEndInfo()) {
                PicBookEndInfo.Info info = shareModel.getPicBookEndInfo();
                cardInfoView.setScore(info.score);
                cardInfoView.setTimeNum(info.time);
                cardInfoView.setWordsNum(info.words);
            }
        }

        if (host.isReadMode()) {
            cardInfoView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.INVISIBLE);
            cardInfoView.setScoreVisible(true);
            statusText.setText(StringIds.read_finished_status);
            badgeImage.setBackgroundResource(DrawableIds.read_mode_badge);
            // All pages are recorded. Audio URLs are gathered in page order and pages with empty
            // URLs are skipped. For example, three pages where the second has no audio give a
            // two-item list.
            if (host.getProduct() != null && shareModel != null
                    && shareModel.getUndoPageNum() <= 0) {
                DalteNixPageList pageList = host.getAllPageData();
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < pageList.itemCount(); i++) {
                    DalteNixPage page = pageList.itemAt(i);
                    if (page != null && !TextUtils.isEmpty(page.getAudioUrl())) {
                        urls.add(page.getAudioUrl());
                    }
                }
                cardInfoView.setAudioUrls(urls);
                hintText.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                badgeImage.setVisibility(View.VISIBLE);
                cardInfoView.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
                loadCover();
                return;
            }
            // Read mode with pages still pending: it shows the decorative side images and returns
            // before loadCover.
            badgeImage.setVisibility(View.GONE);
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            extraText.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            actionLayout.setVisibility(View.INVISIBLE);

            Bitmap leftBitmap = AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.read_left_image);
            Bitmap rightBitmap = AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.read_right_image);
            leftImage.setImageBitmap(leftBitmap);
            rightImage.setImageBitmap(rightBitmap);
            return;

        } else {
            // Listen mode. endInfo may still be the empty placeholder until the completion
            // response arrives.
            cardInfoView.setVisibility(View.VISIBLE);
            if (null != endInfo) {
                cardInfoView.setTimeNum(endInfo.time);
            }
            timeText.setVisibility(View.INVISIBLE);
            badgeImage.setBackgroundResource(DrawableIds.listen_mode_badge);
            badgeImage.setVisibility(View.VISIBLE);
            cardInfoView.setScoreVisible(false);

            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringIds.listen_finished_status);

            // Only non-VIP users get a visible action layout; extraText stays invisible either
            // way.
            if (isVipUser()) {
                actionLayout.setVisibility(View.INVISIBLE);
                extraText.setVisibility(View.INVISIBLE);
            } else {
                actionLayout.setVisibility(View.VISIBLE);
                extraText.setVisibility(View.INVISIBLE);
            }

            hintText.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            leftImage.setImageBitmap(null);
            rightImage.setImageBitmap(null);
            // The first call starts the completion request; any later call does nothing because
            // endInfo is already set.
            fetchEndInfo();
        }

        loadCover();
    }

    /**
     * Calls refreshView first so the layout is current, then fills the score and hint texts. With
     * score_format taking one argument, a score of 85 is inserted as the string "85".
     */
    public void showScore(int score) {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }
        refreshView();
        String string = String.format(getResources().getString(StringIds.score_format), String.valueOf(score));
        scoreText.setTextColor(getResources().getColor(ColorIds.score_text_color));
        scoreText.setText(string);
        hintText.setTextColor(getResources().getColor(ColorIds.score_text_color));
        hintText.setText(getResources().getString(StringIds.score_hint));
    }

    /**
     * Assigned by outside code. A null value means refreshView shows no recorded score or audio,
     * and showRecordGuide stays silent.
     */
    public PublicShareModel shareModel;

    public DalteNixEndPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new RecommendLoader();
        // Read once per instance. showListenGuide later clears it.
        showGuide = GuidePageHelper.INSTANCE.isNeedGuide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_end_page, container, false);
        leftImage = view.findViewById(ViewIds.left_image);
        rightImage = view.findViewById(ViewIds.right_image);
        hintText = view.findViewById(ViewIds.hint_text);
        scoreText = view.findViewById(ViewIds.score_text);
        extraText = view.findViewById(ViewIds.extra_text);
        timeText = view.findViewById(ViewIds.time_text);
        badgeImage = view.findViewById(ViewIds.badge_image);
        spacer = view.findViewById(ViewIds.spacer);
        cardInfoView = view.findViewById(ViewIds.card_info_view);
        statusText = view.findViewById(ViewIds.status_text);
        actionText = view.findViewById(ViewIds.action_text);
        actionLayout = view.findViewById(ViewIds.action_layout);
        lottieView = view.findViewById(ViewIds.lottie_view);
        uploadingView = view.findViewById(ViewIds.uploading_view);
        Logger2.error("cccc:EndPage:onCreateView " + DeviceUtils.isPortrait(getActivity()));

        // Requires a parent fragment. If several child fragments implement EndPageHost, the last
        // one in the list wins.
        for (Fragment f : getParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof EndPageHost) {
                host = (EndPageHost) f;
            }
        }

        // Falls back to the parent only when no sibling implements the host interface.
        if (host == null && getParentFragment() instanceof EndPageHost) {
            host = (EndPageHost) getParentFragment();
        }
        // Must come after the view binding and host lookup, because refreshView touches every
        // bound view and reads host.
        refreshView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any recommendation request still running once the fragment is destroyed.
        controller.cancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!reported) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "绘本发布页页面");
            reported = true;
        }
    }

    /**
     * setUserVisibleHint can run before onCreateView, which is why cardInfoView is null-checked
     * below. When the page is hidden, resetting the play icon leaves the card's playback icon in
     * its idle state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            showListenGuide();
            showRecordGuide();
            if (null != host && null != host.getParam()) {
                // The two modes report different event names and spell the book parameter key
                // differently ("book_id" and "bookid").
                if (host.isReadMode()) {
                    Map<String, String> param = new HashMap<>(1);
                    param.put("book_id", String.valueOf(host.getParam().mBookId));
                    UMAnalyticsHelper.reportEvent(getActivity(), "Record", "finish", param);
                } else {
                    Map<String, String> param = new HashMap<>(1);
                    param.put("bookid", String.valueOf(host.getParam().mBookId));
                    UMAnalyticsHelper.reportEvent(getActivity(), "Listen", "听完绘本", param);
                }
            }
        } else {
            if (null != cardInfoView) {
                cardInfoView.resetPlayIcon();
            }
        }
    }
}
