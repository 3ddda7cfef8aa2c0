/*
 * A bottom-anchored dialog that shows one commodity held in a CommodityBuyViewModel and lets the
 * user exchange it or, once bought, share it. setCommodity has to run before the view is created,
 * because onViewCreated subscribes to the model's commodity and buyer-list streams and then calls
 * refreshViews to bind what is already loaded. A tap on the action button goes through onAction.
 * For an unbought item, requestExchange posts a buy request, and onExchangeResult marks the item
 * bought, hands it back to the model, plays a scale animation and posts an ExchangeSuc event. For
 * a bought item, shareAchievement opens a share menu and closes the dialog. The request and its
 * asynchronous result share the exchanging flag and hudActivity.
 */
package com.alvevel.commodity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.study.callback.ServiceRegistry;
import app.commodity2.CommodityBuyViewModel;
import app.config.VipService;
import app.image.ImageLoader2;
import res.R;
import app.util.AppContextHolder;
import app.util.TypedValue2;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.SoundPlayer;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.ChatMessageType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.share.ShareTarget;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.share.model.PalFishCard;
import com.alvevel.commodity.achievement.CommodityEvent;
import com.alvevel.commodity.model.Commodity;
import com.alvevel.commodity.model.CommodityBuyList;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.dialog.BaseDialog;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityExchangeFragment extends BaseDialog {


    @BindView(R.id.img_commodity)
    ImageView imgCommodity;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.tv_shell)
    TextView tvShell;

    @BindView(R.id.view_users)
    UsersView viewUsers;

    @BindView(R.id.tv_user_desc)
    TextView tvUserDesc;

    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.vg_content)
    View vgContent;

    private Unbinder unbinder;

    private CommodityBuyViewModel commodityModel;

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_commodity_exchange;
    }

    @Override
    protected int getDialogWidth() {
        // The width is the screen's shorter side, so in landscape the dialog keeps its portrait
        // width instead of spanning the long side.
        return DeviceUtils.getScreenShortSide(AppContextHolder.getAppContext());

    }

    @Override
    protected View getDialogView() {
        return null;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected void onConfigurationChange(Configuration newConfig) {

    }

    /**
     * Set when a buy request is posted and cleared when its result arrives while the view still
     * exists. requestExchange returns early while it is set, so repeated taps cannot post
     * duplicate requests.
     */
    private boolean exchanging;

    /**
     * The activity the progress HUD was shown on, so it can be dismissed after the view is gone.
     */
    private Activity hudActivity;

    /**
     * Bound to the action button. The choice between sharing and exchanging follows the
     * commodity's bought flag, the same flag bindCommodity uses to label the button.
     */
    @OnClick
    public void onAction() {

        Commodity commodity = commodityModel.getCommodity();
        if (commodity == null) {
            return;
        }
        if (commodity.isBought()) {
            shareAchievement();
        } else {
            requestExchange();
        }
    }

    /**
     * Bound to the inner content view and does nothing. Because a view with a click listener
     * consumes the tap, taps on the card do not reach the outer container that dismisses the
     * dialog.
     */
    @OnClick
    public void onContentClick() {

    }

    /**
     * Scales the image on both axes through 1.2, 0.8, 1.1 and 0.9 and back to 1.0 over 700 ms, a
     * dying wobble. The award sound plays only once the whole set has ended.
     */
    private void playExchangeAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(imgCommodity, "scaleX", new float[]{1f, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f});
        ObjectAnimator animY = ObjectAnimator.ofFloat(imgCommodity, "scaleY", new float[]{1f, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f});
        animatorSet.setDuration(700);
        animatorSet.play(animX).with(animY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SoundPlayer.play(getContext(), R.raw.new_award);
            }
        });
        animatorSet.start();
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source, filled with the colour, with the
     * source drawn on top at the origin. Transparent source pixels therefore show the colour: a
     * 100x100 icon on a clear background becomes a 100x100 icon on solid white. The source bitmap
     * is not drawn into.
     */
    public static Bitmap applyColorOverlay(Bitmap bitmap, int color) {
        Bitmap workingImg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(workingImg);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());

        return workingImg;
    }

    private void requestExchange() {
        UMAnalyticsHelper.reportEvent(getContext(), "Achievement_Page", "\u70b9\u51fb\u5151\u6362\u6210\u5c31");
        final Commodity commodity = commodityModel.getCommodity();
        // This check comes after the analytics report, so the click is counted even when the
        // request is skipped: an empty model, a detached fragment or a request already in flight.
        if (commodity == null || getContext() == null || exchanging) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commodityid", commodity.getId());
        } catch (JSONException e) {
        }

        exchanging = true;
        // The activity is remembered because the result can arrive after the view is torn down,
        // when getContext no longer reaches the activity that holds the HUD.
        hudActivity = (Activity) getContext();
        XCProgressHUD.show(hudActivity);
        // Disabling the button backs up the exchanging flag until onExchangeResult enables it
        // again.
        tvAction.setClickable(false);
        // The callback updates the commodity captured here, not whatever the model holds when the
        // response arrives.
        ServerHelper.post("/base/growthsystem/commodity/buy", jsonObject, task -> onExchangeResult(commodity, task));
    }

    /**
     * Appends the avatar of the buyer at position pos, but only when the list is that long and the
     * user info gives a non-empty avatar string. Missing users and empty avatars are skipped, so
     * the list can end up shorter than the number of positions asked for.
     */
    private void addBuyerAvatar(ArrayList avatars, CommodityBuyList buyList, int pos) {
        if (buyList.itemCount() > pos) {
            UserInfo userInfo = buyList.getUser(buyList.itemAt(pos).getUid());
            String avatar = "";
            if (userInfo != null) {
                avatar = userInfo.avatarStr();
            }
            if (!TextUtils.isEmpty(avatar)) {
                avatars.add(avatar);
            }
        }
    }

    private void onExchangeResult(Commodity commodity, HttpTask task) {
        // When the activity is destroyed or the views are unbound, the code only dismisses the HUD
        // on the remembered activity and still posts a successful exchange. Listeners such as
        // CommodityFragment learn of the purchase even though this dialog can no longer update.
        if (BaseActivity.isDestroy(getActivity()) || tvAction == null) {
            if (hudActivity != null && !BaseActivity.isDestroy(hudActivity)) {
                XCProgressHUD.dismiss(hudActivity);
            }
            if (task.m_result._succ) {
                postExchangeEvent(commodity.getId());
            }
            return;
        }
        XCProgressHUD.dismiss((Activity) getContext());
        exchanging = false;
        tvAction.setClickable(true);
        if (task.m_result._succ) {
            UMAnalyticsHelper.reportEvent(getContext(), "\u6210\u5c31\u9875", "\u5151\u6362\u6210\u529f");
            try {
                // Reads ext.expinfo from the response data and passes it to the VipService
                // registered under /profile/user, if one exists. If either object is absent, the
                // JSONException returns here, so the commodity is not marked bought and no
                // animation, toast or event follows.
                JSONObject js = task.m_result._data.getJSONObject("ext");
                JSONObject expjs = js.getJSONObject("expinfo");
                VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
                if (vipService != null) {
                    vipService.applyConfig(expjs);
                }
            } catch (JSONException e) {
                return;
            }
            // Counts the user as one more owner locally, so a sell count of 4 becomes 5 without a
            // refetch. The updated commodity is then passed back to the model.
            commodity.setIsBought(true);
            commodity.setSellCount(commodity.getSellCount() + 1);
            commodityModel.loadCommodity(commodity);
            playExchangeAnimation();
            ToastUtil.show(getContext().getString(R.string.exchange_success));
            postExchangeEvent(commodity.getId());
        } else {
            UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "\u5151\u6362\u5931\u8d25");
            ToastUtil.show(task.m_result.errMsg());
        }

    }

    /**
     * Wraps the id in a TypedValue2 of type ExchangeSuc. CommodityFragment reads the value as a
     * digit string to mark the matching list item bought.
     */
    private void postExchangeEvent(long commodityId) {
        TypedValue2 typedValue2 = new TypedValue2(CommodityEvent.ExchangeSuc);
        typedValue2.setValue(commodityId);
        EventBus.getDefault().post(typedValue2);
    }

    /**
     * A null tvName means the views have been unbound, so nothing is bound. A bought commodity
     * loads its on-image URL and any other loads its off-image URL. Each load callback re-reads
     * imgCommodity, so a bitmap that arrives after unbind is dropped.
     */
    private void bindCommodity(Commodity commodity) {
        if (commodity == null || tvName == null) {
            return;
        }
        if (commodity.isBought()) {

            AppHolder.getInstance().getImageLoader().loadImage(commodity.getOnImageUrl(), new ImageLoader2.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean succeeful, Bitmap bitmap, String url) {

                    if (succeeful && bitmap != null) {
                        ImageView img = CommodityExchangeFragment.this.imgCommodity;
                        if (img != null) {
                            img.setImageBitmap(bitmap);
                        }
                    }
                }
            });

        } else {

            AppHolder.getInstance().getImageLoader().loadImage(commodity.getOffImageUrl(), new ImageLoader2.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean succeeful, Bitmap bitmap, String url) {

                    if (succeeful && bitmap != null) {
                        ImageView img = CommodityExchangeFragment.this.imgCommodity;
                        if (img != null) {
                            img.setImageBitmap(bitmap);
                        }
                    }
                }
            });

        }

        tvName.setText(commodity.getName());
        tvDesc.setText(commodity.getDescription());
        tvShell.setText(String.valueOf(commodity.getPrice()));
        if (commodity.isBought()) {
            tvAction.setText(R.string.action_share);
        } else {
            tvAction.setText(R.string.action_exchange);

        }

        // The owner line is the sell count followed by a localised suffix, for example 12 plus the
        // suffix. A count of zero hides the line.
        if (commodity.getSellCount() != 0) {
            String ownerSuffix = getResources().getString(R.string.commodity_owner_suffix);
            String desc = commodity.getSellCount() + ownerSuffix;
            tvUserDesc.setText(desc);
            tvUserDesc.setVisibility(View.VISIBLE);
        } else {
            tvUserDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Collects avatars for at most the first four buyers, fewer when the list is shorter or
     * avatars are missing. Whether the row shows depends on the commodity's sell count, not on how
     * many avatars were found.
     */
    private void bindBuyers(CommodityBuyList buyList) {
        if (buyList == null || viewUsers == null) {
            return;
        }
        ArrayList<String> avatars = new ArrayList<>();
        addBuyerAvatar(avatars, buyList, 0);
        addBuyerAvatar(avatars, buyList, 1);
        addBuyerAvatar(avatars, buyList, 2);
        addBuyerAvatar(avatars, buyList, 3);
        if (commodityModel != null && commodityModel.getCommodity() != null && commodityModel.getCommodity().getSellCount() > 0) {
            viewUsers.setData(avatars);
            viewUsers.setVisibility(View.VISIBLE);
        } else {
            viewUsers.setVisibility(View.GONE);
        }
    }

    /**
     * The share image is the displayed drawable drawn over white. If no BitmapDrawable is set, the
     * cast or lookup exception is swallowed and a null image is passed to the share module.
     */
    private void shareAchievement() {
        final Commodity commodity = commodityModel.getCommodity();
        if(commodity == null) {
            return;
        }
        Activity activity = (Activity) getContext();
        UMAnalyticsHelper.reportEvent(activity, "Achievement_Page", "\u70b9\u51fb\u5206\u4eab\u6210\u5c31");
        // The title embeds the commodity name and is reused as the card's title, subtitle and link
        // text.
        final String shareTitle = "快来看看我的成就「" + commodity.getName() + "」，一起读星帆绘本收获新成就吧！";
        final String shareDesc = "读星帆绘本获得海洋成就，伙伴鱼、海底神龙、大白鲨、海精灵各种萌物在等着你呢~快来读绘本吧！";

        Bitmap commodityImage = null;
        try {
            commodityImage = ((BitmapDrawable) imgCommodity.getDrawable()).getBitmap();
        } catch (Exception e) {
        }
        try {
            if (commodityImage != null) {
                commodityImage = applyColorOverlay(commodityImage, Color.WHITE);
            }
        }catch (Exception e) {

        }
        PalFishCard palFishCard ;

        try {
            // The in-app link wraps the share URL, encoded as UTF-8, in a /web?url= route. Every
            // Java runtime supports UTF-8, so the fallback to an empty card does not run in
            // practice.
            palFishCard = new PalFishCard(shareTitle, shareTitle, AppHolder.getInstance().getAccount().getAvatarUrl(), commodity.getShareUrl(), shareTitle, "/web?url=" + URLEncoder.encode(commodity.getShareUrl(), "utf-8"), shareDesc, commodity.getOnImageUrl());
        } catch (UnsupportedEncodingException e) {
             palFishCard = new PalFishCard();
        }
        ViewModuleShare viewModuleShare = new ViewModuleShare(activity);
        viewModuleShare.setWebPageInfoDefault(shareTitle, shareDesc, commodity.getShareUrl(), commodityImage, commodity.getOnImageUrl());
        // In-app chat receives the card as JSON inside a link message.
        viewModuleShare.setShareContent(new ShareTarget(ChatMessageType.kPalFishLink, palFishCard.toJsonShare().toString()));
        viewModuleShare.setShareCallback(new WebBridge.ShareListener() {
            @Override
            public void onShareStart(SocialConfig.SocialType type) {

            }

            @Override
            public void onShareResult(boolean succeeful, SocialConfig.SocialType type) {
                if(succeeful) {
                    UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "\u5206\u4eab\u6210\u529f_\u6210\u5c31\u52a8\u7269");
                }
            }
        });
        viewModuleShare.showShareMenu("", true);
        // The dialog closes as soon as the share menu opens. The share result is reported through
        // the callback above, not through this dialog.
        dismiss();

    }

    /**
     * Bound to the outer container, so a tap outside the content card closes the dialog.
     */
    @OnClick
    public void onClickContainer() {
        dismiss();
    }


    /**
     * Binds the model's current values once. Later changes arrive through the observers registered
     * in onViewCreated.
     */
    private void refreshViews() {
        if (commodityModel == null) {
            return;
        }
        Commodity commodity = commodityModel.getCommodity();
        bindCommodity(commodity);
        CommodityBuyList commodityBuyList = commodityModel.getBuyList();
        bindBuyers(commodityBuyList);
    }

    /**
     * Creates a new model on every call, replacing any earlier one. If it is never called,
     * onViewCreated's subscription throws inside its try block, and refreshViews returns without
     * binding.
     */
    public void setCommodity(Commodity commodity) {
        commodityModel = new CommodityBuyViewModel();
        commodityModel.loadCommodity(commodity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and bindCommodity, bindBuyers and onExchangeResult rely
        // on those nulls to detect a torn-down view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        try {
            // The fragment is passed as the owner of both subscriptions, and each callback casts
            // the emitted value back to its model type.
            commodityModel.observeCommodity(this, commodity -> {
                bindCommodity((Commodity) commodity);
            });
            commodityModel.observeBuyList(this, commodityBuyList -> {
                bindBuyers((CommodityBuyList) commodityBuyList);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshViews();
        // Sets the bottom slide animation on the dialog's window after the content is bound.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.dialog_bottom_animation;
            window.setAttributes(params);
        }
    }


    /**
     * Adds the dialog with commitAllowingStateLoss, so it can be shown after the host has saved
     * its state, where a normal commit would throw IllegalStateException. If reflection fails, the
     * error is swallowed and both flags keep their current values.
     */
    public void showAllowingLoss(FragmentManager manager, String tag) {

        // Set DialogFragment's private show flags so it behaves as if show() had been called
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {

        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
