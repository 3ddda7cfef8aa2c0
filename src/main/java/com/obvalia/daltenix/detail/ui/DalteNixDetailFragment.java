/*
 * Shows the detail screen of one book, picked by the "bookid" argument, and sends taps on its
 * cover, listen, record, lock, help and share controls to routes, activities, share sheets and
 * guide dialogs. The click handlers read shared state: product, lockProduct, the route strings and
 * the VIP flags. needReload collects reload requests from activity results, VIP changes and the
 * challenge route, and the next onResume turns them into a BookManager.loadDalteNixDetail call.
 * Outside updates come in three ways: the VIP service observer (onChanged), EventBus events on the
 * main thread (onEventMainThread) and unlock or share callbacks. One share flow is a loop: a
 * successful share through shareListener asks UnlockBookOperator to invite-unlock, its reply opens
 * showUnlockGuide, and that dialog's button shares again.
 */
package com.obvalia.daltenix.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import org.json.JSONObject;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.util.platfrom.PlatformRestrictionManager;
import com.alvevel.business.widget.InteractImageView;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.controller.BookManager;
import com.obvalia.daltenix.base.controller.UnlockBookOperator;
import com.obvalia.daltenix.base.model.ObtainShareContentManager;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixLockStatus;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ShareTypeForReport;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.base.ui.DalteNixUnLockAlert;
import com.obvalia.daltenix.base.ui.ReadingVipGuideDlg;
import com.obvalia.daltenix.base.ui.ReadingVipGuildDlg2;
import com.obvalia.daltenix.learn.ui.common.model.EventType;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.utils.toast.CustomToast;
import com.obvalia.utils.toast.ToastUtil;

import app.util.AppContextHolder;
import app.util.Logger2;
import app.util.TypedValue2;

import app.core.ShareHelper;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.core.DrawableIds;
import app.core.ColorIds;

import app.config.VipService;
import app.config.FeedService;
import app.study.callback.ServiceRegistry;
import app.study.callback.LifecycleHandler;
import app.service.bridge.ChannelConfigServiceLocator;
import app.image.ImageLoader2;

import de.greenrobot.event.EventBus;

import router.Router;

public class DalteNixDetailFragment extends Fragment implements WebBridge.ShareListener,
        BookManager.UnlockListener, Observer<Object> {
    /**
     * Share type passed to ShareHelper.shareDalteNix by the share button handler.
     */
    private static final String APP_SHARE_TYPE = "index";

    private TextView lockButton;
    private TextView countLabel;
    private BookView bookView;
    private InteractImageView coverInteract;
    private InteractImageView shareInteract;
    private View virtualGoodsView;
    private ImageView virtualGoodsIcon;
    private TextView virtualGoodsLabel;
    private TextView priceLabel;
    private TextView statusView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView shareTipsView;
    private ImageButton listenButton;
    private ImageButton helpButton;
    private ImageButton recordButton;
    /**
     * While true, isVipGuideNeeded returns false, so the help button takes the challenge-route
     * branch instead of the friend-help share.
     */
    private boolean firstPass = true;
    /**
     * Book read by the cover, listen, record, help and share handlers; each of those returns early
     * while this or its book is null.
     */
    private DalteNixProduct product;
    /**
     * Product read by the lock button and onUnlockSuccess; its lock info decides between the
     * unlock alert and opening the listener activity.
     */
    private DalteNixProduct lockProduct;
    /**
     * Set by activity result 4002, by a change to VIP, or by opening the challenge route; onResume
     * consumes it and clears it.
     */
    private boolean needReload;
    /**
     * scene, date and recommendLocation survive recreation through onSaveInstanceState and
     * onCreate, and are forwarded when the reading activity starts.
     */
    private int scene;
    private long bookId;
    /**
     * Passed to DalteNixUnLockAlert when the lock button is tapped on a locked book.
     */
    private String unlockRoute;
    /**
     * Set by showUnlockGuide to the inverse of its shareFree flag; showVipGuide fetches share
     * content and takes over the record tap only while this is true.
     */
    private boolean awaitingVipShare = false;
    /**
     * Empty until showVipGuide's request returns text; when it is non-empty, both guide dialogs
     * share it as plain text instead of the VIP book page.
     */
    private String pendingShareText = "";
    private long date;
    private int recommendLocation;
    /**
     * When set, the next onStart shows the achievement feed once and clears the flag.
     */
    private boolean achievementCheckPending;
    /**
     * Created lazily by getVipGuideDialog and reused for every later unlock guide.
     */
    private ReadingVipGuildDlg2 vipGuideDialog;
    private String upgradeVipRoute;
    /**
     * Updated by KEventUpdateRouter events; the cover and listen taps navigate only when it is
     * non-empty.
     */
    private String shareRoute;
    private String shareRewardText;
    /**
     * Last VIP state seen; onChanged compares against it so that a move to VIP requests a single
     * reload.
     */
    private boolean wasVip;
    private LinearLayout bottomLayout;
    private View bottomDivider;
    private View spacerView;
    /**
     * Label for the virtual goods view; an empty value keeps that view hidden.
     */
    private String virtualGoodsText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4002 with RESULT_OK means the detail is stale; the reload is deferred to
        // onResume so it runs once the fragment is visible again.
        if (requestCode == 4002 && resultCode == Activity.RESULT_OK) {
            needReload = true;
        }

    }

    @Override
    public void onChanged(Object o) {
        // Called by the VIP service observer registered in onCreate. Only a non-VIP to VIP change
        // sets needReload; further VIP notifications do nothing, and a non-VIP notification does
        // not reset wasVip.
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        if (service != null && service.isVip()) {
            if (!wasVip) {
                needReload = true;
                wasVip = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width test in updateVirtualGoods depends on the screen, so it is run again here; the
        // null check covers changes that arrive before onCreateView has bound the views.
        if (virtualGoodsLabel != null) {
            updateVirtualGoods();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听页面消息
        EventBus.getDefault().register(this);
        // Without arguments, bookId stays 0.
        if (getArguments() != null) {
            bookId = getArguments().getLong("bookid");
        }
        // Keys must match those written in onSaveInstanceState; on a first start the three fields
        // keep their defaults of 0.
        if (savedInstanceState != null) {
            scene = savedInstanceState.getInt("scene");
            date = savedInstanceState.getLong("date");
            recommendLocation = savedInstanceState.getInt("recommendlocation");
        }
        // Registers this fragment as the observer that drives onChanged and seeds wasVip with the
        // current state; onDestroy removes the observer under the same service key.
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        if (service != null) {
            service.observe(this, this);
            wasVip = service.isVip();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIdsSeven.fragmentDalteNixDetail, container, false);
        bookView = view.findViewById(ResourceIdsNine.bookView);
        titleView = view.findViewById(ResourceIdsNine.titleView);
        subtitleView = view.findViewById(ResourceIdsNine.subtitleView);
        listenButton = view.findViewById(ResourceIdsNine.listenButton);
        helpButton = view.findViewById(ResourceIdsNine.helpButton);
        statusView = view.findViewById(ResourceIdsNine.statusView);
        shareTipsView = view.findViewById(ResourceIdsNine.shareTipsView);
        bottomLayout = view.findViewById(ResourceIdsNine.bottomLayout);
        bottomDivider = view.findViewById(ResourceIdsNine.bottomDivider);
        spacerView = view.findViewById(ResourceIdsNine.spacerView);
        recordButton = view.findViewById(ResourceIdsNine.recordButton);
        virtualGoodsView = view.findViewById(ResourceIdsNine.virtualGoodsView);
        priceLabel = view.findViewById(ResourceIdsNine.priceLabel);
        virtualGoodsLabel = view.findViewById(ResourceIdsNine.virtualGoodsLabel);
        virtualGoodsIcon = view.findViewById(ResourceIdsNine.virtualGoodsIcon);
        coverInteract = view.findViewById(ResourceIdsNine.coverInteract);
        shareInteract = view.findViewById(ResourceIdsNine.shareInteract);
        // Hides the share control when third-party sharing is forbidden; its click listener is
        // still bound in bindActionClicks.
        if (PlatformRestrictionManager.getInstance().forbidThirdShare()) {
            shareInteract.setVisibility(View.GONE);
        }
        countLabel = view.findViewById(ResourceIdsNine.countLabel);
        lockButton = view.findViewById(ResourceIdsNine.lockButton);
        coverInteract.setInteractType(2);
        shareInteract.setInteractType(2);

        // Listeners are bound only after every findViewById above, because the handlers use those
        // fields.
        bindPrimaryClicks();
        bindActionClicks();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate: the EventBus subscription and the VIP
        // observer.
        EventBus.getDefault().unregister(this);
        LifecycleHandler handler = (VipService) ServiceRegistry.getObject("/profile/user");
        if (handler != null) {
            handler.removeObserver(this);
        }
    }

    /**
     * EventBus delivers TypedValue2 posts here on the main thread because of the registration in
     * onCreate. Dismiss events hide the tips; INVISIBLE keeps their layout space. Router events
     * replace shareRoute, and a non-String value is ignored.
     */
    public void onEventMainThread(TypedValue2 typedValue2) {
        if (typedValue2.getType() == EventType.KEventDismissShareTips) {
            if (shareTipsView != null) {
                shareTipsView.setVisibility(View.INVISIBLE);
            }
        } else if (typedValue2.getType() == EventType.KEventUpdateRouter) {
            if (typedValue2.getValue() != null && typedValue2.getValue() instanceof String) {
                shareRoute = (String) typedValue2.getValue();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the load starts, so later resumes do not fetch again
        // until something sets it again.
        if (needReload) {
            BookManager.loadDalteNixDetail(bookId, null);
            needReload = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the three values that onCreate restores from savedInstanceState.
        outState.putInt("scene", scene);
        outState.putLong("date", date);
        outState.putInt("recommendlocation", recommendLocation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared even when the service is missing, so the feed check runs at most
        // once per request.
        if (achievementCheckPending) {
            FeedService service = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (service != null) {
                service.showFeed(getActivity());
            }
            achievementCheckPending = false;
        }
    }

    @Override
    public void onUnlockSuccess() {
        // The unlock callback can arrive after the fragment has left its activity, so nothing is
        // touched then.
        if (isUnavailable()) {
            return;
        }
        UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page", "解锁成功");
        if (lockProduct == null) {
            return;
        }
        // 解锁成功后刷新页面的lockInfo
        if (lockProduct.getBook() != null) {
            if (lockProduct.getBook().getLockInfo() != null
                    && lockProduct.getBook().getLockInfo().getStatus() == DalteNixLockStatus.shareLock.value()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Sign_Explain", "分享解锁成功");
            }
            // 解锁后变为已解锁
            lockProduct.getBook().getLockInfo().setAction(DalteNixLockStatus.unlock);
        }
        // Refreshes the lock icon, then runs the lock button's handler in code with the updated
        // lock info, so the user goes on without a second tap.
        updateLockDrawable();
        lockButton.performClick();
    }

    @Override
    public void onUnlockFailed(String reason) {
        // The failure reason is shown as given.
        ToastUtil.showText(reason);
    }

    /**
     * True when the activity is destroyed, the fragment is detached, or there is no context; async
     * callbacks check this before touching views or resources.
     */
    private boolean isUnavailable() {
        return BaseActivity.isDestroy(getActivity()) || isDetached() || getContext() == null;
    }

    /**
     * When the book is locked, puts the lock icon on the left of the button with 8dp padding,
     * otherwise removes it and sets the padding to 0. setCompoundDrawables needs explicit bounds,
     * hence the intrinsic size. lockProduct and its book must be non-null.
     */
    private void updateLockDrawable() {
        if (lockProduct.getBook().isLock()) {
            Drawable drawable = getResources().getDrawable(DrawableIds.lockIcon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            lockButton.setCompoundDrawables(drawable, null, null, null);
            lockButton.setCompoundDrawablePadding(DeviceUtils.dpToPx(8.0F, getContext()));
        } else {
            lockButton.setCompoundDrawables(null, null, null, null);
            lockButton.setCompoundDrawablePadding(DeviceUtils.dpToPx(0.0F, getContext()));
        }
    }

    /**
     * Share button handler: builds the title and content from string resources, with the book
     * title inserted into the content. It forwards the start and the result to this fragment's own
     * onShareStart and onShareResult, and adds a per-channel event for kWeiXin and kWeiXinCircle.
     */
    private View.OnClickListener onClickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "绘本详情页作品右侧分享按钮");
            // 点击分享，显示分享浮层
            if (product != null && product.getBook() != null) {
                ViewModuleShare viewModuleShare = new ViewModuleShare(getActivity());
                String title = getString(ResourceIdsEight.shareTitle);
                String content = getString(ResourceIdsEight.shareContent, product.getBook().getTitle());
                String routeName = getString(ResourceIdsEight.shareSubContent);
                ShareHelper.shareDalteNix(viewModuleShare, title, product.getBook(),
                        content, routeName, APP_SHARE_TYPE, new WebBridge.ShareListener() {
                            @Override
                            public void onShareStart(SocialConfig.SocialType temp) {
                                DalteNixDetailFragment.this.onShareStart(temp);
                                if (temp == SocialConfig.SocialType.kWeiXin) {
                                    UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "绘本详情页分享弹框点击好友分享");
                                } else if (temp == SocialConfig.SocialType.kWeiXinCircle) {
                                    UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "绘本详情页分享弹框点击朋友圈分享");
                                }
                            }

                            @Override
                            public void onShareResult(boolean succ, SocialConfig.SocialType temp) {
                                DalteNixDetailFragment.this.onShareResult(succ, temp);
                            }
                        });
            }
        }
    };

    /**
     * Binds the cover, listen and record buttons; each does nothing until product and its book are
     * loaded.
     */
    private void bindPrimaryClicks() {
        bookView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (product == null || product.getBook() == null) {
                    return;
                }
                UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                        "点击绘本封面");
                if (product.getBook().isVipBook()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "点击绘本封面");
                }

                // Cover and listen build the same parameters from recommendLocation,
                // upgradeVipRoute and shareRewardText, and open shareRoute with them; no
                // navigation happens until an event has set shareRoute.
                JsonMap jsonMap = new JsonMap();
                jsonMap.put("recommendlocation", getRecommendLocation(DalteNixDetailFragment.this));
                jsonMap.put("upgradeVipRoute", getUpgradeVipRoute(DalteNixDetailFragment.this));
                jsonMap.put("sharerewardtext", getShareRewardText(DalteNixDetailFragment.this));
                if (!TextUtils.isEmpty(getShareRoute(DalteNixDetailFragment.this))) {
                    Router.getInstance().openWithParams(getActivity(), getShareRoute(DalteNixDetailFragment.this), jsonMap);
                }
            }
        });
        listenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (product == null || product.getBook() == null) {
                    return;
                }
                UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                        "点击听绘本");
                if (product.getBook().isVipBook()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "点击听绘本");
                }

                // Adds one more analytics event when the book has no courseware.
                if (product.getBook() == null || !product.getBook().isHasCourseWear()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                            "点击点读听绘本按钮");
                }

                JsonMap jsonMap = new JsonMap();
                jsonMap.put("recommendlocation", getRecommendLocation(DalteNixDetailFragment.this));
                jsonMap.put("upgradeVipRoute", getUpgradeVipRoute(DalteNixDetailFragment.this));
                jsonMap.put("sharerewardtext", getShareRewardText(DalteNixDetailFragment.this));
                if (!TextUtils.isEmpty(getShareRoute(DalteNixDetailFragment.this))) {
                    Router.getInstance().openWithParams(getActivity(), getShareRoute(DalteNixDetailFragment.this), jsonMap);
                }
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (product == null || product.getBook() == null) {
                    return;
                }
                if (product.getBook().isVipBook()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "点击录绘本");
                }
                UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                        "录绘本点击");
                // showVipGuide returns true when it has taken over the tap (awaitingVipShare is
                // set); only otherwise does the reading activity start with this screen's scene,
                // date, location and upgrade route.
                if (!handleVipGuideOf(DalteNixDetailFragment.this)) {
                    DalteNixReadingActivity.start(getActivity(), product.getBookId(), scene,
                            date, recommendLocation, upgradeVipRoute);
                }
            }
        });
    }

    /**
     * Binds the lock, help and share controls.
     */
    private void bindActionClicks() {
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lock info is required, because it decides the branch below and onUnlockSuccess
                // changes it.
                if (lockProduct == null || lockProduct.getBook() == null || lockProduct.getBook().getLockInfo() == null) {
                    return;
                }
                UMAnalyticsHelper.reportEvent(getActivity(),
                        "Learn_Pic", "讲解按钮-点击");
                // A locked book opens the unlock alert with its cover, play count and unlockRoute;
                // an unlocked one starts the listener activity for the product id.
                if (lockProduct.getBook().isLock()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                            "解锁讲解版弹出");
                    DalteNixUnLockAlert.showAlert(getActivity(), lockProduct.getBook().getCoverThumb(),
                            lockProduct.getPlayCount(), unlockRoute,
                            null);
                } else {
                    DalteNixListenerActivity.startProduct(getActivity(), lockProduct.getProcutId(),
                            2);
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isVipGuideNeeded reads product.getBook(), so taps before product is loaded are
                // ignored.
                if (product == null || product.getBook() == null) {
                    return;
                }
                // A VIP guide is needed only for a non-VIP user with firstPass false on a VIP
                // book; then the cover is loaded and a friend-help page is shared to
                // kWeiXinCircle.
                if (isVipGuideNeededOf(DalteNixDetailFragment.this)) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "Friends_Help_Read_VIP",
                            "绘本详情页点击好友助力免费读");
                    AppHolder.getInstance().getImageLoader().loadImage(
                            product.getBook().getCoverThumb(),
                            new ImageLoader2.ImageLoadListener() {
                                @Override
                                public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
                                    // The image load completes asynchronously, so the fragment may
                                    // be gone by then.
                                    if (isUnavailableOf(DalteNixDetailFragment.this)) {
                                        return;
                                    }
                                    // A failed load shares with no thumbnail instead of aborting.
                                    Bitmap b = success ? bitmap : null;
                                    android.app.Activity activity = getActivity();

                                    String title = "宝贝想读这本VIP绘本，请为Ta助力！";
                                    String content = "点一下，帮宝贝免费读VIP绘本，牛津阅读树、大猫分级等经典原版读物应有尽有";
                                    // String.format fills the two %d slots in order with the book
                                    // id and the user id, e.g. book 42 and user 7 give
                                    // "...help.html?bookid=42&uid=7".
                                    String url = HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl()
                                            + "/daltenix/picture/share/help.html?bookid=%d&uid=%d";
                                    url = String.format(url, product.getBookId(), AppHolder.getInstance().getAccount().getUserId());

                                    AppHolder.getInstance().getSocialShareManager().shareWebPage(SocialConfig.SocialType.kWeiXinCircle,
                                            activity, title, content, url, b, null, true, null, new WebBridge.ShareListener() {
                                                @Override
                                                public void onShareStart(SocialConfig.SocialType temp) {
                                                }

                                                @Override
                                                public void onShareResult(boolean succ, SocialConfig.SocialType temp) {
                                                    if (succ) {
                                                        ToastUtil.showTextRes(ResourceIdsEight.helpShareSuccess);
                                                    }
                                                }
                                            });
                                }
                            });

                    // This branch does not change the book on screen, so no reload is requested;
                    // the challenge branch below sets needReload so that returning from that route
                    // fetches the detail again.
                    needReload = false;
                } else {
                    UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                            "闯关赛点击");
                    needReload = true;
                    Router.getInstance().open(getActivity(),
                            product.getBook().getBreakThroughRoute());
                }
            }
        });

        shareInteract.setOnClickListener(onClickShare);
    }

    /**
     * Keeps the virtual goods view in step with channel permission, text and screen width. When
     * third-party pay is forbidden it returns before touching visibility, so the view keeps
     * whatever state it had.
     */
    private void updateVirtualGoods() {
        if (PlatformRestrictionManager.getInstance().forbidThirdPay()) {
            return;
        }
        if (virtualGoodsView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Hidden when the channel disallows it, the text is empty, or the portrait width is at
        // most 380dp; e.g. a 360dp-wide phone hides it and a 411dp one shows it.
        if (!ChannelConfigServiceLocator.getService().canShowVirtualGoods() ||
                TextUtils.isEmpty(virtualGoodsText) ||
                DeviceUtils.pxToDp(DeviceUtils.getPortraitWidth(getActivity()), getActivity()) <= 380.0F) {
            if (virtualGoodsView.getVisibility() == View.VISIBLE) {
                virtualGoodsView.setVisibility(View.GONE);
            }
            return;
        }
        // Text and icon are set only on the switch from GONE to VISIBLE; while the view is already
        // visible they are left as they are.
        if (virtualGoodsView.getVisibility() == View.GONE) {
            virtualGoodsView.setVisibility(View.VISIBLE);
            ViewUtil.setText(virtualGoodsLabel, virtualGoodsText);
            virtualGoodsIcon.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(
                    getActivity(), DrawableIds.virtualGoodsIcon));
        }
    }

    /**
     * Also reached from onClickShare's listener, so every share from the share button reports a
     * click for the chosen channel.
     */
    @Override
    public void onShareStart(SocialConfig.SocialType temp) {
        UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "绘本详情页点击分享");
        UMAnalyticsHelper.shareClickAnalytics(temp, "Picbook_Page");
    }

    @Override
    public void onShareResult(boolean succ, SocialConfig.SocialType type) {
        // Failed shares, and shares finishing after the fragment is gone, report nothing.
        if (!succ || isUnavailable()) {
            return;
        }
        if (shareTipsView != null) {
            shareTipsView.setVisibility(View.INVISIBLE);
        }

        // Reports the share for the book, with the social type mapped to its report type, then
        // logs success analytics.
        BookManager bookManager = new BookManager();
        bookManager.reportShare(product.getBook(), ShareTypeForReport.getSocialShareTypeForReport(type));

        UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "绘本详情页分享成功");
        UMAnalyticsHelper.shareSuccessAnalytics(type, "Picbook_Page");
    }

    /**
     * Listener for the VIP share flows (shareWeChat and shareVipBook). On success it asks
     * UnlockBookOperator to invite-unlock bookId, and the reply opens showUnlockGuide, which can
     * start another share.
     */
    private WebBridge.ShareListener shareListener = new WebBridge.ShareListener() {
        @Override
        public void onShareStart(SocialConfig.SocialType temp) {

        }

        @Override
        public void onShareResult(boolean succ, SocialConfig.SocialType mType) {
            Logger2.error("onShareReturn success " + succ + " mType " + mType);
            if (succ) {
                UnlockBookOperator.inviteUnlockBook(bookId, new UnlockBookOperator.UnlockListener() {
                    @Override
                    public void onUnlockInfo(String title, String btnText, String content, boolean unlock) {
                        showUnlockGuideOf(DalteNixDetailFragment.this, title, btnText, content, unlock);
                    }
                });
            }
        }
    };

    /**
     * Returns true at once when awaitingVipShare is set, and the guide dialog appears later, after
     * the share content request finishes; returns false otherwise so the caller carries on.
     */
    private boolean showVipGuide() {
        if (awaitingVipShare) {
            XCProgressHUD.show(getActivity());
            ObtainShareContentManager.getShareContent(11, product.getBookId(), 0, 0, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    // The HUD is dismissed only while the activity is alive; if the request fails,
                    // nothing else happens.
                    if (!BaseActivity.isDestroy(getActivity())) {
                        XCProgressHUD.dismiss(getActivity());
                        HttpEngine.Result result = task.m_result;
                        if (result != null) {
                            if (result._succ) {
                                // The "text" field of "ent" is stored in pendingShareText before
                                // the dialog opens, so the dialog's cancel action can share it.
                                JSONObject data = result._data.optJSONObject("ent");
                                String register = data.optString("text");
                                pendingShareText = register;

                                ReadingVipGuideDlg.VipGuideConfig config =
                                        new ReadingVipGuideDlg.VipGuideConfig();
                                config.title = getResources().getString(ResourceIdsEight.vipGuideTitle);
                                config.subTitle = getResources().getString(ResourceIdsEight.vipGuideSubTitle);
                                config.buttonText = getResources().getString(ResourceIdsEight.vipGuideButton);
                                config.buttonTextColor = Color.parseColor("#FF6600");
                                config.cancelTextColor = getResources().getColor(ColorIds.vipGuideCancelText);
                                config.buttonBackground = DrawableIds.vipGuideConfirmBackground;
                                config.cancelBackground = DrawableIds.vipGuideCancelBackground;
                                config.showCancel = true;
                                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                                        "VIP录绘本提示解锁弹窗");
                                // The cancel action shares the VIP book page when no pending text
                                // exists, otherwise it shares that text through shareWeChat; the
                                // confirm action opens upgradeVipRoute.
                                ReadingVipGuideDlg.showGuide(getActivity(), new ReadingVipGuideDlg.VipGuideListener() {
                                    @Override
                                    public void onVipGuideCancel() {
                                        if (TextUtils.isEmpty(getPendingShareText(DalteNixDetailFragment.this))) {
                                            shareVipBookOf(DalteNixDetailFragment.this);
                                            UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                                                    "点击读VIP弹框的分享好友");
                                            if (getProduct(DalteNixDetailFragment.this).getBook() != null &&
                                                    getProduct(DalteNixDetailFragment.this).getBook().isVipBook()) {
                                                UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "弹窗赠送好友");
                                            }
                                        } else {
                                            shareWeChatOf(DalteNixDetailFragment.this, getPendingShareText(DalteNixDetailFragment.this), getShareListener(DalteNixDetailFragment.this));
                                        }
                                        UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                                                "VIP录绘本赠送好友免费读按钮");
                                    }

                                    @Override
                                    public void onVipGuideConfirm() {
                                        UMAnalyticsHelper.reportEvent(getActivity(), "Picbook_Page",
                                                "点击读VIP弹框的升级VIP");
                                        if (getProduct(DalteNixDetailFragment.this).getBook() != null &&
                                                getProduct(DalteNixDetailFragment.this).getBook().isVipBook()) {
                                            UMAnalyticsHelper.reportEvent(getActivity(), "VIP_Pic", "弹窗升级vip");
                                        }
                                        if (!TextUtils.isEmpty(getUpgradeVipRoute(DalteNixDetailFragment.this))) {
                                            Router.getInstance().open(getActivity(), getUpgradeVipRoute(DalteNixDetailFragment.this));
                                        } else {
                                            // With no upgrade route set, opens the
                                            // "free_vip_activity" online config value, or the
                                            // built-in default route when the config has none.
                                            Router.getInstance().open(getActivity(),
                                                    OnlineConfig.getInstance().getString("free_vip_activity",
                                                            "/web?url=https%3A%2F%2Ftest.reading.example%2Fklian%2Fweb%2Fdist%2Fm%2Freading%2Fzhongshen.html"));
                                        }
                                    }
                                }, config);
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Created with the first context passed in and reused, so each call to showUnlockGuide
     * overwrites the title, texts and button listener on the same instance.
     */
    private ReadingVipGuildDlg2 getVipGuideDialog(Context context) {
        if (vipGuideDialog == null) {
            vipGuideDialog = new ReadingVipGuildDlg2(context);
        }
        return vipGuideDialog;
    }

    private void showUnlockGuide(String title, String btnText,
                                 String content, boolean shareFree) {
        if (isUnavailable()) {
            return;
        }
        // shareFree false arms showVipGuide for the next record tap.
        awaitingVipShare = !shareFree;
        // Any empty piece means no dialog; a non-empty content is still shown as a toast, e.g. an
        // empty title with content "x" only toasts "x".
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(btnText) || TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(content)) {
                CustomToast.makeText(getActivity(), content, 0).show();
            }
        } else {
            final ReadingVipGuildDlg2 dialog = getVipGuideDialog(getContext());
            dialog.setBigTitle(title);
            dialog.setSubTitle(content);
            dialog.setBtnText(btnText);
            // The button shares the pending text when present, else the VIP book page, then closes
            // the dialog.
            dialog.setOnBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(getPendingShareText(DalteNixDetailFragment.this))) {
                        shareWeChatOf(DalteNixDetailFragment.this, getPendingShareText(DalteNixDetailFragment.this), getShareListener(DalteNixDetailFragment.this));
                    } else {
                        shareVipBookOf(DalteNixDetailFragment.this);
                    }
                    dialog.dismiss();
                }
            });
            dialog.attachToActivity(getActivity());
        }
    }

    private void shareWeChat(String content, WebBridge.ShareListener shareListener) {
        // Plain text share to kWeiXin; the result goes to the listener passed in.
        AppHolder.getInstance().getSocialShareManager().shareText(SocialConfig.SocialType.kWeiXin, getActivity(), content, shareListener);
    }

    /**
     * Shares the current book as a VIP gift page; it needs product and its book, and returns
     * silently when either is missing.
     */
    private void shareVipBook() {
        if (product == null) {
            return;
        }
        final DalteNix book = product.getBook();
        if (book == null) {
            return;
        }
        // The HUD stays up until the cover load finishes, because the share needs its bitmap.
        XCProgressHUD.show(getActivity());
        // 使用分享
        AppHolder.getInstance().getImageLoader().loadImage(
                book.getCoverThumb(),
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
                        if (isUnavailableOf(DalteNixDetailFragment.this)) {
                            return;
                        }
                        XCProgressHUD.dismiss(getActivity());
                        // A failed load falls back to the bundled default share cover, so the
                        // share always has an image.
                        if (bitmap == null) {
                            bitmap = AppHolder.getInstance().getImageLoader().getBitmap(AppContextHolder.getAppContext(),
                                    DrawableIds.defaultShareCover);
                        }
                        // The title joins the account nickname and the book title.
                        String title = AppHolder.getInstance().getAccount().getNickname() + "送你一本晴天VIP绘本「" +
                                book.getTitle() + "」免费阅读，快来领取吧";
                        String content = "带宝贝畅读「晴天绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";
                        String url = HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl()
                                + "/daltenix/picture/vip-book-share.html?bookid=%d&uid=%d";
                        // Fills bookid and uid in order, as in the help share URL.
                        url = String.format(url,
                                book.getBookId(), AppHolder.getInstance().getAccount().getUserId());
                        // The result goes to shareListener, which starts the invite-unlock step.
                        AppHolder.getInstance().getSocialShareManager().shareWebPage(SocialConfig.SocialType.kWeiXin,
                                getActivity(), title, content, url, bitmap, null, true, null, getShareListener(DalteNixDetailFragment.this));
                    }
                });
    }

    private boolean isVip() {
        // Same service key as in onCreate and onChanged; a missing service counts as non-VIP.
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        return service != null && service.isVip();
    }

    /**
     * Reads product.getBook(), so callers must check that product and book are loaded, as the help
     * button does.
     */
    private boolean isVipGuideNeeded() {
        return !isVip() && !firstPass && product.getBook().isVipBook();
    }

    /**
     * Static accessors let the anonymous listeners in this class read and change the fragment's
     * private state through the fragment reference; each reads the current field value at call
     * time.
     */
    static long getBookId(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.bookId;
    }

    static long getDate(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.date;
    }

    static int getRecommendLocation(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.recommendLocation;
    }

    static int getScene(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.scene;
    }

    static DalteNixProduct getProduct(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.product;
    }

    static String getUnlockRoute(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.unlockRoute;
    }

    static void setNeedReload(DalteNixDetailFragment dalteNixDetailFragment, boolean needReload) {
        dalteNixDetailFragment.needReload = needReload;
    }

    static DalteNixProduct getLockProduct(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.lockProduct;
    }

    static void setPendingShareText(DalteNixDetailFragment dalteNixDetailFragment, String pendingShareText) {
        dalteNixDetailFragment.pendingShareText = pendingShareText;
    }

    static boolean isUnavailableOf(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.isUnavailable();
    }

    /**
     * Returns showVipGuide's result: true means the VIP guide flow took over the tap.
     */
    static boolean handleVipGuideOf(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.showVipGuide();
    }

    /**
     * Forwards title, button text, content and the shareFree flag to showUnlockGuide in that
     * order.
     */
    static void showUnlockGuideOf(DalteNixDetailFragment dalteNixDetailFragment, String str, String str2, String str3, boolean z) {
        dalteNixDetailFragment.showUnlockGuide(str, str2, str3, z);
    }

    static String getPendingShareText(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.pendingShareText;
    }

    /**
     * Returns the single shared listener, so every VIP share ends in the same invite-unlock step.
     */
    static WebBridge.ShareListener getShareListener(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.shareListener;
    }

    static void shareWeChatOf(DalteNixDetailFragment dalteNixDetailFragment, String str, WebBridge.ShareListener shareListener) {
        dalteNixDetailFragment.shareWeChat(str, shareListener);
    }

    static String getUpgradeVipRoute(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.upgradeVipRoute;
    }

    static String getShareRoute(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.shareRoute;
    }

    static String getShareRewardText(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.shareRewardText;
    }

    static void shareVipBookOf(DalteNixDetailFragment dalteNixDetailFragment) {
        dalteNixDetailFragment.shareVipBook();
    }

    static boolean isVipGuideNeededOf(DalteNixDetailFragment dalteNixDetailFragment) {
        return dalteNixDetailFragment.isVipGuideNeeded();
    }
}
