/*
 * End page of a free VIP book trial, with close, upgrade and invite actions. Invite asks the
 * server for share text for the current book and keeps it in shareText. It then shares that text
 * to WeiXin with this fragment as the share listener, or shares the book cover through a template
 * when the text is empty. A successful share reported here requests an invite unlock;
 * handleUnlockResult then posts the unlock event and may show the guide dialog, whose button
 * shares again. Upgrade opens a route from the host's params or online config, and close passes to
 * the parent or finishes the activity.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.controller.UnlockBookOperator;
import com.obvalia.daltenix.base.model.ObtainShareContentManager;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.ui.ReadingVipGuildDlg2;
import com.obvalia.daltenix.learn.ui.click.BaseReadingFragment;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.utils.toast.ToastUtil;

import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.image.ImageLoader2;
import router.Router;
import app.util.AppContextHolder;
import app.util.TypedValue2;
import de.greenrobot.event.EventBus;

/**
 * The parent fragment must implement DalteNixEndPageFragment.EndPageHost, because unlock
 * handling and the upgrade click cast to it unconditionally. Sharing needs a
 * BaseReadingFragment.DalteNixDataSource parent, and a successful share triggers the invite
 * unlock.
 */
public class FreeVipBookEndPageFragment extends Fragment implements WebBridge.ShareListener {

    /**
     * Share text from the fragment arguments, replaced by the text of each successful invite
     * response; an empty value means the cover is shared instead.
     */
    private String shareText;
    private ImageView closeButton;
    private TextView upgradeButton;
    private TextView inviteButton;
    /**
     * Created lazily on first use and reused for later unlock results.
     */
    private ReadingVipGuildDlg2 vipGuideDialog;
    /**
     * Makes the trial-end analytics event fire only on the first resume of this instance.
     */
    private boolean resumeReported;

    private ReadingVipGuildDlg2 getVipGuideDialog(Context context) {
        if (vipGuideDialog == null) {
            vipGuideDialog = new ReadingVipGuildDlg2(context);
        }
        return vipGuideDialog;
    }

    /**
     * Does nothing once the activity is destroyed. An unlock posts a DaltenixUnlock event
     * carrying the book id when the host has params. The dialog is shown only when title, button
     * text and content are all non-empty; otherwise the content alone is toasted, and nothing
     * appears when it is empty.
     */
    private void handleUnlockResult(String dialogTitle, String btnText, String dialogContent, boolean unlockBook) {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        if (unlockBook) {
            DalteNixParam param = ((DalteNixEndPageFragment.EndPageHost) getParentFragment()).getParam();
            if (param != null) {
                TypedValue2 tv = new TypedValue2(ProductManager.ProductEvent.DaltenixUnlock);
                tv.setValue(param.mBookId);
                EventBus.getDefault().post(tv);
            }
        }
        if (!TextUtils.isEmpty(dialogTitle) && !TextUtils.isEmpty(btnText) && !TextUtils
                .isEmpty(dialogContent)) {

            final ReadingVipGuildDlg2 dialog = getVipGuideDialog(getContext());
            dialog.setBigTitle(dialogTitle);
            dialog.setSubTitle(dialogContent);
            dialog.setBtnText(btnText);
            // The dialog button shares again, using the stored text first and the cover as a
            // fallback, then dismisses the dialog.
            dialog.setOnBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(shareText)) {
                        shareTextToWeixin(shareText, FreeVipBookEndPageFragment.this);
                    } else {
                        shareBookCover();
                    }
                    dialog.dismiss();
                }
            });
            dialog.attachToActivity(getActivity());
        } else if (!TextUtils.isEmpty(dialogContent)) {
            ToastUtil.show(dialogContent);
        }
    }

    /**
     * The share text is stored in the arguments under the key that initViews reads back, so it
     * survives fragment recreation.
     */
    public static FreeVipBookEndPageFragment newInstance(String shareText) {
        Bundle bundle = new Bundle();
        bundle.putString("text_share_content", shareText);
        FreeVipBookEndPageFragment fragment = new FreeVipBookEndPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs an activity, created views and a parent that supplies the book; otherwise it does
     * nothing. A progress HUD covers the asynchronous cover load and is dismissed in the callback.
     * If the activity is already destroyed, the callback returns before dismissing it.
     */
    private void shareBookCover() {
        if (getActivity() == null || closeButton == null) {
            return;
        }
        if (getParentFragment() != null && getParentFragment() instanceof BaseReadingFragment.DalteNixDataSource) {
            final DalteNix book = ((BaseReadingFragment.DalteNixDataSource) getParentFragment()).getDalteNix();
            if (book != null) {
                XCProgressHUD.show(getActivity());
                AppHolder.getInstance().getImageLoader().loadImage(book.getCoverThumb(), new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean succ, Bitmap bmp, String path) {
                        if (BaseActivity.isDestroy(getActivity())) {
                            return;
                        }

                        XCProgressHUD.dismiss(getActivity());
                        // A failed load or a null bitmap falls back to the bundled default share
                        // thumbnail.
                        if (!succ || null == bmp) {
                            bmp = AppHolder.getInstance().getImageLoader()
                                    .getBitmap(AppContextHolder.getAppContext(), DrawableIds.defaultShareThumb);
                        }
                        // The title is built from the account nickname and the book title.
                        String customTitle = AppHolder.getInstance().getAccount().getNickname() + "送你一本星星VIP绘本" +
                                "「" + book.getTitle() + "」免费阅读，快来领取吧";
                        // Book 12 and user 34 give "<share
                        // base>/daltenix/picture/vip-book-share.html?bookid=12&uid=34". The %d
                        // specifiers require integer ids, otherwise String.format throws.
                        AppHolder.getInstance().getSocialShareManager().shareWithTemplate(SocialConfig.SocialType.kWeiXin,
                                getActivity(), customTitle, "带宝贝畅读「星星绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有",
                                String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl()
                                        + "/daltenix/picture/vip-book-share.html?bookid=%d&uid=%d", book.getBookId(), AppHolder.getInstance().getAccount().getUserId()),
                                bmp, null, true, null, null);
                    }
                });
            }
        }
    }


    private void shareTextToWeixin(String text, WebBridge.ShareListener listener) {
        AppHolder.getInstance().getSocialShareManager().shareText(SocialConfig.SocialType.kWeiXin, getActivity(), text, listener);
    }

    /**
     * Reads the share text from the arguments first; the banner only receives its image and is not
     * kept in a field. Listeners are set last because they use the button fields assigned here.
     */
    public void initViews(View parentView) {
        if (getArguments() != null) {
            shareText = getArguments().getString("text_share_content");
        }
        closeButton = (ImageView) parentView.findViewById(ResourceIdsNine.endPageClose);
        ImageView banner = (ImageView) parentView.findViewById(ResourceIdsNine.endPageBanner);
        upgradeButton = (TextView) parentView.findViewById(ResourceIdsNine.endPageUpgrade);
        inviteButton = (TextView) parentView.findViewById(ResourceIdsNine.endPageInvite);

        // setFlags replaces the paint's whole flag set with the underline flag alone.
        inviteButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        closeButton.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getActivity(), DrawableIds.endPageCloseIcon));
        banner.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getActivity(), DrawableIds.endPageBannerImage));
        setClickListeners();
    }

    public void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity.isDestroy(getActivity())) {
                    return;
                }

                // Closing goes through the parent when it is an EndPageCloseHandler; for any other
                // parent the activity is finished.
                if ((getParentFragment() instanceof EndPageCloseHandler) && !BaseActivity.isDestroy(getActivity())) {
                    ((EndPageCloseHandler) getParentFragment()).closeEndPage(getActivity());
                } else {
                    getActivity().finish();
                }
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseActivity.isDestroy(getActivity())) {
                    // The route from the host params is used when non-empty; otherwise the online
                    // config value for free_vip_activity is used, with a built-in web route as its
                    // default.
                    DalteNixParam param = ((DalteNixEndPageFragment.EndPageHost) getParentFragment()).getParam();
                    if (param != null && !TextUtils.isEmpty(param.mUpgradeVipRoute)) {
                        Router.getInstance().open(getActivity(), param.mUpgradeVipRoute);
                    } else {
                        Router.getInstance().open(getActivity(),
                                OnlineConfig.getInstance().getString("free_vip_activity",
                                        "/web?url=https%3A%2F%2Ftest.example%2Fklian%2Fweb%2Fdist%2Fm%2Freading%2Fzhongshen.html"));
                    }
                }

                // Both analytics events are sent on every click, even when the activity is
                // destroyed and no route is opened.
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "VIP绘本第四页直接升级VIP点击");
                UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "绘本页开通会员");
            }});

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HUD goes up before the request and comes down when the response arrives.
                XCProgressHUD.show(getActivity());
                if ((getParentFragment() != null)
                        && (getParentFragment() instanceof BaseReadingFragment.DalteNixDataSource)) {
                    // The request takes the current book id from the parent data source; the
                    // response is handled in the listener below.
                    ObtainShareContentManager.getShareContent(11, ((BaseReadingFragment.DalteNixDataSource) getParentFragment())
                            .getDalteNix().getBookId(), 0, 0, new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // With a destroyed activity the callback returns before touching the
                            // HUD or the views.
                            if (BaseActivity.isDestroy(getActivity())) {
                                return;
                            }

                            XCProgressHUD.dismiss(getActivity());
                            HttpEngine.Result result = task.m_result;
                            // Only a successful result shares and reports analytics; a failed one
                            // just dismisses the HUD.
                            if ((result != null) && result._succ) {
                                // Reads the text of the ent object; optString gives an empty
                                // string when the key is missing, which sends the flow to the
                                // cover share.
                                String text = result._data.optJSONObject("ent").optString("text");

                                // Stored so that a later unlock dialog shares the same text.
                                shareText = text;

                                if (TextUtils.isEmpty(shareText)) {
                                    shareBookCover();
                                } else {
                                    shareTextToWeixin(shareText, FreeVipBookEndPageFragment.this);

                                }

                                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "VIP绘本第四页分享给好友按钮点击");
                                UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "绘本页赠送好友免费读");
                                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "VIP读绘本试读页邀请好友免费读按钮");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                ResourceIdsSeven.fragmentFreeVipBookEndPage, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!resumeReported) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "VIP读绘本试读结束页");
            resumeReported = true;
        }
    }

    @Override
    public void onShareStart(SocialConfig.SocialType socialType) {
    }

    @Override
    public void onShareResult(boolean succ, final SocialConfig.SocialType socialType) {
        // Failed shares, and shares reported after the fragment has left its activity, are
        // ignored.
        if (!succ || null == getActivity()) {
            return;
        }

        DalteNix book = null;
        // Without a data-source parent there is no book, so no unlock is requested.
        if (getParentFragment() instanceof BaseReadingFragment.DalteNixDataSource) {
            book = ((BaseReadingFragment.DalteNixDataSource) getParentFragment()).getDalteNix();
        }
        if (null != book) {
            // The unlock outcome goes straight to handleUnlockResult, which checks the activity
            // state again before acting.
            UnlockBookOperator.inviteUnlockBook(book.getBookId(),
                    new UnlockBookOperator.UnlockListener() {
                        @Override
                        public void onUnlockInfo(String dialogTitle, String btnText, String dialogContent, boolean unlockBook) {
                            handleUnlockResult(dialogTitle, btnText, dialogContent, unlockBook);
                        }
                    });
        }
    }
}
