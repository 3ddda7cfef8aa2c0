/*
 * Shows a commodity as a modal card that slides down over the current activity, and lets the user
 * buy it with coins, open its route, share it or make a poster. The static show method wires the
 * piece data and the commodity into a new instance, attaches its full-screen container to the
 * activity root and animates it in. setCommodity fills every label, image and button from the
 * commodity state and starts a two-row buyer list refresh, whose callback fills the avatars.
 * onMeasure picks a background and a ScaleLayout, and onLayout places the child rows from their
 * offsets by hand. A purchase posts to the server, re-runs setCommodity with the bought state,
 * plays an animation and broadcasts an event on the EventBus.
 */
package com.alvevel.commodity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.SoundPlayer;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.ChatMessageType;

import com.alvevel.business.ConfigService;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.share.ShareTarget;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.share.model.PalFishCard;
import com.alvevel.business.widget.LoadingIndicator;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.commodity.achievement.CommodityEvent;
import com.alvevel.commodity.model.Commodity;
import com.alvevel.commodity.model.CommodityBuyList;
import com.alvevel.commodity.model.CommodityPieceManager;
import com.alvevel.commodity.model.RandomBuyCommodityManager;
import com.alvevel.commodity.poster.MakePosterActivity;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import config.ActionService;
import de.greenrobot.event.EventBus;
import app.util.TypedValue2;
import app.experience.ExperienceEarner;
import app.image.ImageLoader2.ImageLoadListener;
import app.config.CoinService;
import app.config.VipService;
import res.R;
import router.Router;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws its own background drawable behind its children and positions them by hand. Every
 * dismissal path goes through dismissOnce, so the slide-out animation runs at most once per
 * instance.
 */
public class BuyCommodityAlert extends RelativeLayout implements BaseList.OnListUpdateListener,
        WebBridge.ShareListener {
    /**
     * Kept apart from getContext() and cast to Activity in several places, so the view must be
     * created with an Activity context.
     */
    private final Context context;
    /**
     * Full-screen backdrop that holds this view. This container, not the view itself, is what gets
     * added to and removed from the activity root.
     */
    public RelativeLayout container;

    private ImageView closeButton;
    private TextView nameText;
    private ImageView iconImage;
    private ImageView glowImage;
    private TextView priceText;
    private TextView pieceCountText;
    private TextView soldText;
    private TextView actionButton;
    private TextView shortageText;
    private TextView posterButton;
    private TextView descriptionText;
    private LoadingIndicator loading;
    private View buyersLayout;
    private ImageView moreIcon;
    private ImageView secondAvatar;
    private ImageView firstAvatar;

    private ImageView banner;

    private View bottomBar;
    private View priceRow;
    private View countRow;
    private View buttonRow;

    /**
     * Set only through setCommodity; most handlers read it without a null check.
     */
    private Commodity commodity;
    /**
     * Number of pieces collected. It decides whether the icon comes from the off image (zero) or
     * from a bitmap the piece manager composes (above zero).
     */
    private int pieceCount;
    private CommodityPieceManager pieceManager;

    /**
     * Created lazily on the first setCommodity call, limited to two items, and reused on later
     * refreshes.
     */
    private CommodityBuyList buyList;
    /**
     * Looked up once in init. When it is null the coin balance counts as zero and isShortOfCoins
     * always returns false.
     */
    private VipService userInfo;
    private TextView discountTag;

    private Drawable unsellableBackground;
    private Drawable normalBackground;
    /**
     * Either normalBackground or unsellableBackground, chosen in onMeasure. Its bounds drive the
     * layout of the close button and button row, and the tap-outside test.
     */
    private Drawable currentBackground;

    /**
     * Two precomputed offset sets, one per background. They are built in field initializers, so
     * they exist before init runs.
     */
    ScaleLayout normalLayout = new ScaleLayout(getContext(), true);
    ScaleLayout unsellableLayout = new ScaleLayout(getContext(), false);

    /**
     * Vertical offset in pixels that starts at a base value. It can be rescaled from the base and
     * then shifted.
     */
    private static class ScaledOffsets {
        public int baseTop;
        public int baseBottom;
        public int top;
        public int bottom;

        /**
         * The float is added to an int field, so a compound assignment truncates the sum toward
         * zero.
         */
        public void translate(float yDelta) {
            top += yDelta;
        }

        /**
         * Recomputes top from baseTop and discards any earlier translate. A ratio of zero or less
         * is ignored and leaves the offsets unchanged.
         */
        public void scale(float ratio) {
            if (ratio <= 0) {
                return;
            }
            top = (int) (baseTop * ratio);
            bottom = (int) (baseBottom * ratio);
        }
    }

    // keeps track of the vertical space reserved for each view
    private static class ScaleLayout {
        /**
         * Tops of the bottom bar, description, price row and count row, in the order onLayout uses
         * them.
         */
        ScaledOffsets top = new ScaledOffsets();
        ScaledOffsets bottom = new ScaledOffsets();
        ScaledOffsets buttons = new ScaledOffsets();
        ScaledOffsets footer = new ScaledOffsets();
        private float scaleFactor = 1;

        public ScaleLayout(Context context, boolean normal) {
            // The two variants differ only in the count-row offset: 320dp for the normal
            // background and 270dp for the unsellable one.
            if (normal) {

                top.baseTop = DeviceUtils.dpToPx(36, context);
                bottom.baseTop = DeviceUtils.dpToPx(211, context);
                buttons.baseTop = DeviceUtils.dpToPx(274, context);
                footer.baseTop = DeviceUtils.dpToPx(320, context);
            } else {
                top.baseTop = DeviceUtils.dpToPx(36, context);
                bottom.baseTop = DeviceUtils.dpToPx(211, context);
                buttons.baseTop = DeviceUtils.dpToPx(274, context);
                footer.baseTop = DeviceUtils.dpToPx(270, context);
            }
        }

        /**
         * Shifts by yDelta times the current scale factor. With factor 1, a delta of 162px moves
         * each top down by exactly 162px.
         */
        public void translate(float yDelta) {
            yDelta *= scaleFactor;
            top.translate(yDelta);
            bottom.translate(yDelta);
            buttons.translate(yDelta);
            footer.translate(yDelta);
        }

        /**
         * Stores the factor for later translate calls and resets all four offsets from their base
         * values.
         */
        public void scale(float ratio) {
            if (ratio <= 0) {
                return;
            }
            scaleFactor = ratio;
            top.scale(ratio);
            bottom.scale(ratio);
            buttons.scale(ratio);
            footer.scale(ratio);
        }
    };

    // the layout that matches the current background
    private ScaleLayout layout = normalLayout;

    /**
     * True while a buy request is in flight. It guards against sending a second request.
     */
    private boolean exchanging = false;

    /**
     * Set once and never cleared, so after the first dismissal this instance ignores every further
     * dismiss request.
     */
    private boolean dismissing;

    public BuyCommodityAlert(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Builds the container first and adds this view to it, then inflates the child views into this
     * view. The findViewById lookups depend on the inflate running before them.
     */
    private void init() {
        userInfo = (VipService) ServiceRegistry.getObject("/profile/user");
        container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        container.setBackgroundResource(R.color.alert_background);

        LayoutParams containerParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The view's own touch listener consumes every touch inside its bounds, so this click
        // fires only for taps on the dimmed area outside the card.
        container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View alert) {
                dismissOnce();
            }
        });

        // consume all touches; a tap outside the background dismisses the alert
        setOnTouchListener(new OnTouchListener() {
            // Stores the down position so that a tap can be told apart from a drag at release.
            float downX, downY;
            int slop = ViewConfiguration.get(context).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                int action = ev.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = ev.getX();
                        float upY = ev.getY();

                        // The move counts as a tap only when it stays within the system touch slop
                        // on both axes. The tap dismisses only when it lands outside the
                        // background bounds, for example on the transparent strip above the
                        // banner.
                        if (Math.abs(downX - upX) < slop && Math.abs(downY - upY) < slop) {
                            if (currentBackground != null) {
                                currentBackground.getBounds();

                                if (!currentBackground.getBounds().contains((int) upX, (int) upY)) {
                                    dismissOnce();
                                }
                                break;
                            }
                        }
                    break;
                }

                // Always returns true, so touches never reach the container behind and a drag
                // never counts as a tap.
                return true;
            }
        });

        containerParam.addRule(CENTER_HORIZONTAL);
        // The container owns this view from here on. Callers attach the container, never this view
        // directly.
        container.addView(this, containerParam);

        inflate(context, R.layout.layout_buy_commodity_alert, this);

        // Sets a fixed id, so the alert root can be found by id in the hierarchy.
        setId(R.id.alert_root);

        closeButton = findViewById(R.id.close_button);
        nameText = findViewById(R.id.name_text);
        iconImage = findViewById(R.id.icon_image);
        discountTag = findViewById(R.id.discount_tag);
        glowImage = findViewById(R.id.glow_image);
        priceText = findViewById(R.id.price_text);
        pieceCountText = findViewById(R.id.piece_count_text);
        soldText = findViewById(R.id.sold_text);
        actionButton = findViewById(R.id.action_button);
        shortageText = findViewById(R.id.shortage_text);
        posterButton = findViewById(R.id.poster_button);
        descriptionText = findViewById(R.id.description_text);
        loading = findViewById(R.id.loading);
        buyersLayout = findViewById(R.id.buyers_layout);
        moreIcon = findViewById(R.id.more_icon);
        secondAvatar = findViewById(R.id.second_avatar);
        firstAvatar = findViewById(R.id.first_avatar);

        banner = findViewById(R.id.banner);
        bottomBar = findViewById(R.id.bottom_bar);
        priceRow = findViewById(R.id.price_row);
        countRow = findViewById(R.id.count_row);
        buttonRow = findViewById(R.id.button_row);
        // Both backgrounds are loaded up front because onMeasure may switch between them on every
        // pass.
        unsellableBackground = getResources().getDrawable(R.drawable.unsellable_background);
        normalBackground = getResources().getDrawable(R.drawable.normal_background);
        currentBackground = normalBackground;

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View closeButton) {
                dismissOnce();
            }
        });

        // Branches are checked in order. An unbought share commodity shares, even when it is also
        // unsellable. A sellable one either sends the user to earn coins (short and not
        // discounted) or buys. An unsellable one opens its route. A bought one shares as a
        // completed achievement.
        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View actionButton) {
                if (commodity != null && !commodity.isBought() && commodity.isShareWXCircle()) {
                    share(false);
                    UMAnalyticsHelper.reportEvent(getContext(), "Share_Event", "成就页成就弹窗去获得按钮");
                } else if (commodity != null && !commodity.isBought() && !commodity.isUnsellable()) {
                    if (isShortOfCoins() && !commodity.isDiscount()) {
                        UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "读书赚贝壳点击");

                        // The earning action is looked up at click time. If the service or its
                        // config is missing, the alert still dismisses and nothing else happens.
                        ActionService actionService = (ActionService) ConfigService.getConfigService("/commodity/config/action");
                        if (actionService != null && actionService.getConfig() != null) {
                            ((ExperienceEarner) actionService.getConfig()).earnExperience((Activity) getContext());
                        }
                        dismissOnce();
                    } else {
                        exchangeCommodity();
                    }
                } else if (commodity != null && !commodity.isBought() && commodity.isUnsellable()){
                    openRoute(commodity);
                    dismissOnce();
                } else if (commodity != null && commodity.isBought()){
                    share(true);

                    UMAnalyticsHelper.reportEvent(getContext(), "Share_Event", "成就页成就弹窗炫耀一下按钮");
                }
            }

        });

        loadImages();
    }

    /**
     * The glow placeholder is deferred with post, so it is set on a later pass of the view's
     * message queue.
     */
    private void loadImages() {
        glowImage.post(new Runnable() {

            @Override
            public void run() {
                AppHolder.getInstance().getImageLoader()
                        .displayResource(R.drawable.placeholder, glowImage);
            }
        });
        AppHolder.getInstance().getImageLoader().displayResource(R.drawable.loading_icon, loading);
        int defaultIconSize = DeviceUtils.dpToPx(20, getContext());
        // The more icon is decoded at 20dp square, not at the drawable's full size.
        moreIcon.setImageBitmap(AppHolder.getInstance().getImageLoader().loadBitmap(R.drawable.default_icon, defaultIconSize, defaultIconSize));
    }

    /**
     * Compares the commodity delta with the value from getExpireTime on the user service. For
     * example, delta 50 against 30 means short. commodity must be non-null.
     */
    private boolean isShortOfCoins() {
        return userInfo != null && !commodity.isBought() && commodity.getDelta() > userInfo.getExpireTime();
    }

    /**
     * Loads the poster picture first and only then syncs the profile data, so MakePosterActivity
     * starts after two async steps. The waving dialog is hidden on every outcome.
     */
    private void generatePoster() {
        UMAnalyticsHelper.reportEvent(context, "achievement_poster", String.format("点击%s的生成海报按钮", commodity.getTopicName()));
        WavingProcessDialog.show((Activity) context);
        AppHolder.getInstance().getImageLoader().loadImage(commodity.getPosterPic(), new ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean b, Bitmap bitmap, String s) {
                if (b && bitmap != null) {
                    final MakePosterActivity.PosterShareInfo info = new MakePosterActivity.PosterShareInfo();
                    info.photoWidth = commodity.getPosterX();
                    info.photoHeight = commodity.getPosterY();
                    info.cachePath = commodity.getColor();
                    info.imagePath = commodity.getPosterPic();
                    info.sharePrefix = commodity.getTopicName();

                    // If the service is missing, the dialog is hidden and no poster screen opens.
                    final CoinService studyInfo = (CoinService) ServiceRegistry.getObject("/profile/study_info/get");
                    if (studyInfo != null){
                        studyInfo.sync(AppHolder.getInstance().getAccount().getUserId(), new ResultCallback() {
                            @Override
                            public void callback() {
                                WavingProcessDialog.hideIfShown((Activity)getContext());
                                // The coin count from the sync is stored in the share info field
                                // timeStamp just before launch.
                                info.timeStamp = studyInfo.getCoins(AppHolder.getInstance().getAccount().getUserId());
                                MakePosterActivity.launchWithShare((Activity) getContext(), info);
                            }

                            @Override
                            public boolean errCallback(String errMsg) {
                                WavingProcessDialog.hideIfShown((Activity)getContext());
                                ToastUtil.show(errMsg);
                                return true;
                            }
                        });
                    } else {
                        WavingProcessDialog.hideIfShown((Activity) getContext());
                    }
                } else {
                    WavingProcessDialog.hideIfShown((Activity) getContext());
                    ToastUtil.showRes(R.string.load_failed);
                }
            }
        });
    }

    /**
     * isOld is true for a commodity already bought. false shares a request for help to WeChat
     * Moments through a template, and true opens the share menu with an in-app card and this view
     * as the share callback.
     */
    private void share(boolean isOld) {
        if (commodity != null) {

            Activity activity = (Activity) getContext();
            UMAnalyticsHelper.reportEvent(activity, "My_Collection", "点击炫耀一下_成就动物");
            String shareTitle = "我想得到小星书屋的海洋成就「" + commodity.getName() + "」，请你为我助攻！";
            if (isOld) {
                shareTitle = "快来看看我的成就「" + commodity.getName() + "」，一起读小星书屋收获新成就吧！";
            }
            Bitmap shareBitmap = null;
            // Throws a ClassCastException when the icon drawable is not a BitmapDrawable, or a
            // NullPointerException when there is none. The exception is swallowed and the share
            // goes on with no bitmap.
            try {
                shareBitmap = ((BitmapDrawable) iconImage.getDrawable()).getBitmap();
            } catch (Exception e) {
            }
            if (shareBitmap != null) {
                try {
                    // Puts a white backdrop behind the icon's transparent areas before it is
                    // handed to the share APIs.
                    shareBitmap = tintBitmap(shareBitmap, Color.WHITE);
                } catch (Exception e) {
                }
            }

            if (!isOld) {
                AppHolder.getInstance().getSocialShareManager()
                        .shareWithTemplate(SocialConfig.SocialType.kWeiXinCircle, (Activity) this
                                        .getContext(), shareTitle,
                                "读小星书屋获得海洋成就，伙伴鱼、海底神龙、大白鲨、海精灵各种萌物在等着你呢~快来读绘本吧！", commodity.getShareUrl(),
                                shareBitmap, commodity.getOnImageUrl(), true,
                                null, null);
            } else {
                ViewModuleShare viewModuleShare = new ViewModuleShare(activity);
                PalFishCard preCard = null;
                try {
                    // The in-app link wraps the share URL, encoded as UTF-8, in a web route query
                    // parameter.
                    preCard = new PalFishCard(shareTitle, shareTitle,
                            AppHolder.getInstance().getAccount().getAvatarUrl(), commodity.getShareUrl(), shareTitle,
                            "/web?url=" + URLEncoder.encode(commodity.getShareUrl(), "utf-8"),
                            "读小星书屋获得海洋成就，伙伴鱼、海底神龙、大白鲨、海精灵各种萌物在等着你呢~快来读绘本吧！", commodity.getOnImageUrl());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                viewModuleShare.setWebPageInfoDefault(shareTitle,
                        "读小星书屋获得海洋成就，伙伴鱼、海底神龙、大白鲨、海精灵各种萌物在等着你呢~快来读绘本吧！", commodity.getShareUrl(),
                        shareBitmap, commodity.getOnImageUrl());
                // The card is serialized to JSON and sent as a link-type chat message target.
                viewModuleShare.setShareContent(new ShareTarget(ChatMessageType.kPalFishLink, preCard.toJsonShare().toString()));
                viewModuleShare.setShareCallback(this);
                viewModuleShare.showShareMenu("", true);
            }
        }
    }

    /**
     * Centers view horizontally on x with its top edge at y. A width of 101 with x 200 gives left
     * 149 (149.5 truncated) and right 250.
     */
    public void layoutCentered(View view, int x, int y) {
        view.layout((int) (x - view.getMeasuredWidth() / 2f), y,
                (int) (x - view.getMeasuredWidth() / 2f) + view.getMeasuredWidth(), y
                        + view.getMeasuredHeight());
    }

    /**
     * Measures view with both dimensions capped at, but not forced to, the given parent size.
     */
    public void measureView(View view, int parentWidth, int parentHeight) {
        view.measure(
                View.MeasureSpec
                        .makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(parentHeight,
                        View.MeasureSpec.AT_MOST));
    }

    /**
     * Returns without showing anything if the activity is destroyed or has no root view. A child
     * activity is swapped for its parent, so the alert covers the whole host screen.
     */
    public static void show(Activity parentActivity,
                            Commodity commodity, int pieceCount, CommodityPieceManager pieceManager,
                            BuyListener buyListener, DismissListener dismissListener) {
        if (BaseActivity.isDestroy(parentActivity)) {
            return;
        }
        if (parentActivity.getParent() != null) {
            parentActivity = parentActivity.getParent();
        }
        ViewGroup attachView = ActivityUtil.getRootView(parentActivity);

        if (attachView != null) {
            BuyCommodityAlert alert = new BuyCommodityAlert(parentActivity);
            // The piece manager and count must be set before setCommodity, which reads both to
            // choose the icon source.
            alert.setPieceManager(pieceManager);
            alert.setPieceCount(pieceCount);
            alert.setCommodity(commodity);
            alert.setBuyCommodityListener(buyListener);
            alert.setOnDismissListener(dismissListener);
            attachView.addView(alert.container);
            alert.animateIn();
            UMAnalyticsHelper.reportEvent(parentActivity, "Share_Event", "成就页成就弹窗");
        }
    }

    /**
     * Shows a new alert in the given activity with this instance's data and no listeners. This
     * instance itself is not attached.
     */
    public void showIn(Activity activity) {
        show(activity, commodity, pieceCount, pieceManager, null, null);
    }

    private void setBuyCommodityListener(BuyListener buyListener) {
    }

    private void setOnDismissListener(DismissListener dismissListener) {
    }

    public interface BuyListener {

    }

    public interface DismissListener {

    }

    /**
     * Hidden first, so the card does not flash at its final spot. The post runs after layout, when
     * getHeight is known, then starts one full height above and slides down over 300ms.
     */
    public void animateIn() {
        setVisibility(View.INVISIBLE);

        post(new Runnable() {

            @Override
            public void run() {
                int offset = getHeight();
                setTranslationY(-offset);
                setVisibility(View.VISIBLE);
                animate().translationYBy(offset).setDuration(300).start();
            }
        });

    }

    /**
     * Slides up by its height over 300ms. At the end it detaches the whole container, which drops
     * both the card and the dim backdrop.
     */
    public void animateOut() {

        animate().translationYBy(-getHeight()).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewGroup p = (ViewGroup) container.getParent();
                        if (p != null) {
                            p.removeView(container);
                        }
                    }

                }).start();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background is drawn first so that every child paints on top of it. Its bounds come
        // from onMeasure.
        currentBackground.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Dismisses as soon as any share starts, not when it finishes.
     */
    @Override
    public void onShareStart(SocialConfig.SocialType socialType) {
        dismissOnce();
    }

    @Override
    public void onShareResult(boolean b, SocialConfig.SocialType socialType) {
        if (b) {
            UMAnalyticsHelper.reportEvent(context, "My_Collection", "分享成功_成就动物");
        }
    }

    private void dismissOnce() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        animateOut();
    }

    /**
     * Unregistering here covers the case where the alert closes while a piece bitmap is still
     * being built.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each TypedValue2 posted while this view is
     * registered. Only a piece-bitmap event whose Long value matches the current commodity id
     * replaces the icon.
     */
    public void onEventMainThread(TypedValue2 event) {
        if (event.getType() == CommodityPieceManager.EventType.kPieceBitmapCreated) {
            long id = (Long) event.getValue();
            if (id == commodity.getId()) {
                loading.stopRotation();
                iconImage.setImageBitmap(pieceManager.getPiecesBitmap(id));
            }
        }
    }

    /**
     * Places children by hand around the horizontal center. The banner sits at the top, the rows
     * at the offsets that onMeasure prepared, the button row just under the background, and the
     * close button 12dp inside the background's top-right corner.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = (int) (getMeasuredWidth() / 2.0f);
        layoutCentered(banner, x, 0);

        layoutCentered(bottomBar, x, layout.top.top);
        layoutCentered(descriptionText, x, layout.bottom.top);
        layoutCentered(priceRow, x, layout.buttons.top);
        layoutCentered(countRow, x, layout.footer.top);
        layoutCentered(buttonRow, x, currentBackground.getBounds().bottom);

        int margin = DeviceUtils.dpToPx(12, context);
        int closeX = currentBackground.getBounds().right
                - closeButton.getMeasuredWidth() - margin;
        int closeY = (currentBackground.getBounds().top + margin);
        closeButton.layout(closeX, closeY,
                closeX + closeButton.getMeasuredWidth(),
                closeY + closeButton.getMeasuredHeight());

        // When the shortage line shows, both buttons move down 15dp to make room, and the shortage
        // text takes the button row's top.
        if (shortageText.getVisibility() == View.VISIBLE) {
            int delta = DeviceUtils.dpToPx(15, context);
            actionButton.setTranslationY(delta);
            posterButton.setTranslationY(delta);
            layoutCentered(shortageText, x,
                    buttonRow.getTop());
        } else {
            actionButton.setTranslationY(0);
            posterButton.setTranslationY(0);
        }

    }

    /**
     * Called by the buyer list after each refresh. The sold line hides for an empty list or for
     * one fixed commodity id.
     */
    @Override
    public void onListUpdate() {
        soldText.setVisibility(View.VISIBLE);
        if (buyList.itemCount() < 1
                    ||commodity.getId() == 247260945455118L) {
            soldText.setVisibility(View.GONE);
        }

        if (buyList.itemCount() < 1) {
            buyersLayout.setVisibility(View.GONE);
        } else {
            buyersLayout.setVisibility(View.VISIBLE);
            // A missing user record falls back to an empty URL, so the default avatar shows.
            UserInfo userInfo = buyList.getUser(buyList.itemAt(0).getUid());
            AppHolder.getInstance().getImageLoader().displayCircleWithDefault(userInfo != null?userInfo.avatarStr():"", firstAvatar, R.drawable.default_avatar);

            // With one buyer only the first avatar shows. With two, the second shows too, and the
            // more icon appears only when the server reports further buyers. Every case opens the
            // full bought list on tap.
            if (buyList.itemCount() < 2) {
                secondAvatar.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);
                buyersLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "查看成就获得点击");
                        CommodityBuyListActivity.Companion.openBoughtList(getContext(), commodity.getId());
                    }
                });
            } else {
                secondAvatar.setVisibility(View.VISIBLE);
                UserInfo secondUserInfo = buyList.getUser(buyList.itemAt(1).getUid());
                AppHolder.getInstance().getImageLoader().displayCircleWithDefault(secondUserInfo != null?secondUserInfo.avatarStr():"", secondAvatar, R.drawable.default_avatar);
                if (!buyList.hasMore()) {
                    moreIcon.setVisibility(View.GONE);
                    buyersLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "查看成就获得点击");
                            CommodityBuyListActivity.Companion.openBoughtList(getContext(), commodity.getId());
                        }
                    });
                } else {
                    buyersLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "查看成就获得点击");
                            CommodityBuyListActivity.Companion.openBoughtList(getContext(), commodity.getId());
                        }
                    });
                    moreIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sizes the view to the chosen background's intrinsic width, and to its height plus the banner
     * overlap plus the button row. Whatever the parent asks for is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int orientation = getResources().getConfiguration().orientation;
        int buttonVisibleHeight = DeviceUtils.dpToPx(546f, context);

        // Reset to normal on every pass, then switched to unsellable when the commodity needs it.
        // This keeps background and offsets paired.
        currentBackground = normalBackground;
        layout = normalLayout;
        int bgWidth = currentBackground.getIntrinsicWidth();
        int bgHeight = currentBackground.getIntrinsicHeight();
        if (commodity!= null && commodity.isUnsellable()) {
            currentBackground = unsellableBackground;
            layout = unsellableLayout;
            bgWidth = currentBackground.getIntrinsicWidth();
            bgHeight = currentBackground.getIntrinsicHeight();
        }

        // The background starts 81/114 of the banner height below the top, so the banner overlaps
        // it. A 228px banner gives bannerTop 162.
        int bannerTop = (int)((banner.getMeasuredHeight() / 114f) * 81f);
        int bottomBarHeight = bgHeight + bannerTop;
        int maxWidth = bgWidth;

        measureView(banner, bgWidth, bottomBarHeight);
        bottomBar.measure(MeasureSpec.makeMeasureSpec(bgWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bottomBarHeight, MeasureSpec.AT_MOST));
        measureView(descriptionText, maxWidth, bottomBarHeight);
        measureView(priceRow, maxWidth, bottomBarHeight);
        measureView(countRow, maxWidth, bottomBarHeight);
        measureView(buttonRow, maxWidth, bottomBarHeight);
        measureView(shortageText, maxWidth, bottomBarHeight);
        // Re-measures the button row at the exact background width, replacing the AT_MOST
        // measurement taken just above.
        buttonRow.measure(MeasureSpec.makeMeasureSpec(bgWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bgHeight, MeasureSpec.AT_MOST));
        measureView(closeButton, maxWidth, bottomBarHeight);

        currentBackground.setBounds(0, bannerTop, maxWidth, bottomBarHeight);
        // scale(1) resets each offset to its base before the translate by the background top.
        // Without it, the shift would pile up on every measure pass. For example, 36dp at density
        // 2 plus a 162px top gives a bottom bar at 234px.
        layout.scale(1);
        layout.translate(currentBackground.getBounds().top);
        setMeasuredDimension(maxWidth, bottomBarHeight + buttonRow.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public BuyCommodityAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BuyCommodityAlert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Blinks the glow three times by alpha over 1200ms, then hides it for good.
     */
    private void flashHide() {

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(glowImage, "alpha",
                new float[]{1f, 0f, 1f, 0f, 1f, 0f});

        alphaAnim.setDuration(1200);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                glowImage.setVisibility(View.GONE);
            }
        });
        alphaAnim.start();
    }

    /**
     * Scales the icon through overshoot and undershoot keyframes on both axes at once over 700ms.
     * When it ends, it shows the glow, starts its blink and plays the coin sound.
     */
    private void bounceIcon() {
        final AnimatorSet bounceAnimationSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconImage, "scaleX",
                new float[]{1f, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconImage, "scaleY",
                new float[]{1f, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f});
        bounceAnimationSet.setDuration(700);
        bounceAnimationSet.play(scaleXAnim).with(scaleYAnim);
        bounceAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnimationSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                glowImage.setVisibility(View.VISIBLE);
                flashHide();
                SoundPlayer.play(getContext(), R.raw.coin_sound);
            }
        });
        bounceAnimationSet.start();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size. It is filled with tint and then the source
     * is drawn over it, so tint shows only where the source is transparent or translucent. The
     * input bitmap is left unchanged.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int tint) {
        Canvas canvas = null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        canvas.drawColor(tint);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return output;
    }

    /**
     * Sends one buy request at a time. The flag and the disabled button both clear when the
     * request finishes, whatever the result.
     */
    private void exchangeCommodity() {
        if (exchanging) {
            return;
        }

        JSONObject post = new JSONObject();
        try {
            post.put("commodityid", commodity.getId());
        } catch (JSONException e) {
        }

        exchanging = true;
        XCProgressHUD.show((Activity) getContext());
        actionButton.setClickable(false);

        ServerHelper.post("/base/growthsystem/commodity/buy", post,
                new HttpTask.Listener() {

                    @Override
                    public void onTaskFinish(HttpTask task) {
                        XCProgressHUD.dismiss((Activity) getContext());
                        exchanging = false;
                        actionButton.setClickable(true);

                        // On success, the user data is updated from ext.expinfo before the local
                        // commodity is marked bought. If the response lacks those objects, the
                        // JSONException skips every later step, so the view keeps its unbought
                        // state and no success toast appears.
                        if (task.m_result._succ) {

                            UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "兑换成功");
                            if (commodity.isDiscount()) {
                                UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "特价成就兑换成功");
                            }
                            // Reports one event when pieceCount is exactly 4 and another for every
                            // other count.
                            if (pieceCount == 4) {
                                UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "碎片攒齐兑换动物");
                            } else {
                                UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "碎片未齐兑换动物");
                            }

                            try {
                                JSONObject vipStatusJson = task.m_result._data.getJSONObject("ext")
                                        .getJSONObject("expinfo");
                                if (userInfo != null) {
                                    userInfo.applyConfig(vipStatusJson);
                                }

                                commodity.setIsBought(true);
                                commodity.setSellCount(commodity.getSellCount() + 1);
                                // Re-running setCommodity redraws the card in the bought state,
                                // loads the on image and refreshes the buyer list.
                                setCommodity(commodity);

                                // Once bought, the icon comes from the on image URL, so
                                // piece-bitmap events are no longer needed.
                                EventBus.getDefault().unregister(BuyCommodityAlert.this);
                                bounceIcon();

                                // track id
                                TypedValue2 event = new TypedValue2(CommodityEvent.ExchangeSuc);
                                event.setValue(commodity.getId());
                                EventBus.getDefault().post(event);

                                // Asks the random-commodity manager to fetch its list again after
                                // the purchase.
                                RandomBuyCommodityManager.instance().getRandomCommodityList();

                                ToastUtil.show(getContext().getString(R.string.exchange_success));
                            } catch (JSONException ex) {
                            }

                        } else {
                            UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "兑换失败");
                            ToastUtil.show(task.m_result.errMsg());
                        }
                    }
                });
    }

    /**
     * Binds every visible part of the card to the commodity and resets the optional parts first,
     * so repeated calls after a purchase start clean. A null commodity is ignored and the previous
     * state stays.
     */
    private void setCommodity(Commodity commodity) {
        if (commodity == null) {
            return;
        }
        this.commodity = commodity;

        pieceCountText.setVisibility(View.GONE);
        shortageText.setVisibility(View.GONE);
        discountTag.setVisibility(View.GONE);
        nameText.setText(commodity.getName());
        if (pieceCount > 0 && !this.commodity.isBought()) {
            pieceCountText.setVisibility(View.VISIBLE);
            pieceCountText.setText(String.valueOf(pieceCount));
        }

        long delta = commodity.getDelta();

        long balance = userInfo != null ? userInfo.getExpireTime() : 0;

        boolean shortelOfCoins = isShortOfCoins();
        if (shortelOfCoins) {
            shortageText.setVisibility(View.VISIBLE);
            // Shows how many coins are missing. For example, delta 50 with balance 30 displays 20.
            shortageText.setText(getContext().getString(R.string.shortage_format, delta - balance));
        }


        // Icon source by state: bought uses the on image URL, zero pieces the off image, and
        // otherwise a bitmap composed by the piece manager. That bitmap is taken from the manager
        // at once if ready, or else requested while this view listens on the EventBus.
        if (commodity.isBought()) {
            AppHolder.getInstance().getImageLoader()
                    .loadImage(commodity.getOnImageUrl(), new ImageLoadListener() {

                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String path) {
                            loading.stopRotation();
                            if (bitmap != null && success) {
                                iconImage.setImageBitmap(bitmap);
                            }
                        }
                    });

        } else if (pieceCount == 0) {
            AppHolder.getInstance().getImageLoader()
                    .displayImage(commodity.getOffImageUrl(), iconImage, new ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String path) {
                            loading.stopRotation();
                        }
                    });
        } else {
            Bitmap bitmap = pieceManager.getPiecesBitmap(commodity.getId());
            if (bitmap != null) {
                loading.stopRotation();
                iconImage.setImageBitmap(bitmap);
            } else {
                EventBus.getDefault().register(BuyCommodityAlert.this);
                pieceManager.makePieceBitmap(commodity);
            }
        }
        // The coin price line is filled only for commodities that are sellable and not
        // share-based; for the rest the price text is left untouched.
        if (!commodity.isUnsellable() && !commodity.isShareWXCircle()) {
            priceText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.coin_icon, 0, 0, 0);
            String tagText;
            if (this.commodity.isBought()) {
                tagText = String.valueOf(commodity.getRawPrice());
                priceText.getPaint().setFlags(priceText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (this.commodity.isDiscount()) {
                tagText = String.valueOf(commodity.getRawPrice());
                // This replaces all paint flags with strike-through and anti-alias only, unlike
                // the bought branch, which clears only the strike bit.
                priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                tagText = String.valueOf(this.commodity.getDelta());
            }
            priceText.setText(tagText);
        }
        banner.setImageDrawable(getResources().getDrawable(R.drawable.normal_banner));
        Drawable iconBg = null;
        if (commodity.isUnsellable() || commodity.isShareWXCircle()) {
            iconBg = context.getResources().getDrawable(R.drawable.unsellable_icon_bg);
            banner.setImageDrawable(getResources().getDrawable(R.drawable.unsellable_banner));
        } else if (commodity.isDiscount()) {
            iconBg = context.getResources().getDrawable(R.drawable.discount_tag_bg);
        } else {
            iconBg = context.getResources().getDrawable(R.drawable.normal_icon_bg);
        }
        iconImage.setBackground(iconBg);

        if (!this.commodity.isBought() && commodity.isDiscount()) {
            discountTag.setVisibility(View.VISIBLE);
        }

        String soldFormat = getResources().getString(R.string.sold_format);
        soldText.setText(String.format(soldFormat, commodity.getSellCount()));
        if (commodity.getId() == 247260945455118L) {
            soldText.setVisibility(View.GONE);
        }
        if (this.commodity.isBought() && !TextUtils.isEmpty(commodity.getPosterPic())) {
            posterButton.setVisibility(View.VISIBLE);
            posterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMAnalyticsHelper.reportEvent(getContext(), "Share_Event", "成就页成就弹窗生产海报按钮");
                    generatePoster();
                    dismissOnce();
                }
            });
        } else {
            posterButton.setVisibility(View.GONE);
            posterButton.setOnClickListener(null);
        }
        descriptionText.setText(commodity.getDescription());
        int buttonPadding = DeviceUtils.dpToPx(15, getContext());
        actionButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Button label precedence: bought, then unsellable, then short of coins (not discounted),
        // then discounted with its price and 38dp padding, then share, then buy. The click handler
        // chooses its branch in a different order.
        if (commodity.isBought()) {
            actionButton.setText(R.string.bought_text);
            actionButton
                    .setBackgroundResource(R.drawable.bought_button);
        } else if (commodity.isUnsellable()) {
            actionButton.setText(R.string.unsellable_text);
            actionButton
                    .setBackgroundResource(R.drawable.action_button);
        } else if (shortelOfCoins && !commodity.isDiscount()) {
            actionButton.setText(R.string.coin_short_text);
            actionButton
                    .setBackgroundResource(R.drawable.action_button);
        } else if (commodity.isDiscount()) {
            actionButton.setText(getContext().getString(R.string.discount_price_format, commodity.getDelta()));
            int horizontalPadding = DeviceUtils.dpToPx(38, getContext());
            actionButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            actionButton
                    .setBackgroundResource(R.drawable.action_button);
        } else if (commodity.isShareWXCircle()) {
            actionButton.setText(R.string.share_text);
            actionButton
                    .setBackgroundResource(R.drawable.action_button);
        } else {
            actionButton.setText(R.string.buy_text);
            actionButton
                    .setBackgroundResource(R.drawable.action_button);
        }

        // The list listener is registered only once, but refresh runs on every call, so the
        // avatars update after a purchase.
        if (buyList == null) {
            buyList = new CommodityBuyList(commodity.getId());
            buyList.registerOnListUpdateListener(this);
            buyList.setLimit(2);
        }
        buyList.refresh();
    }

    private void setPieceCount(int pieceCount) {
        this.pieceCount = pieceCount;
    }

    /**
     * Routes within the app when a route is set. With no route, the commodity's route text is
     * shown as a toast instead.
     */
    private void openRoute(Commodity commodity) {
        if (!TextUtils.isEmpty(commodity.getRoute())) {
            Router.getInstance().route((Activity) context, commodity.getRoute());
        } else {
            ToastUtil.show(commodity.getRouteText());
        }
    }

    private void setPieceManager(CommodityPieceManager manager) {
        this.pieceManager = manager;
    }
}
