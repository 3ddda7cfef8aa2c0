/*
 * Builds and drives the header of a product detail screen: it inflates one layout, looks up its
 * child views once, wires their click handlers, and later fills them from a DalteNixProduct.
 * Avatar, follow, book, like and title clicks do nothing until bindData has run, because onClick
 * returns early while product or author is still null, and the collect button gets its handler
 * only from bindCollect. Like, follow and collect clicks call out to shared managers and services,
 * and the like and follow callbacks update the header's views only if the hosting activity is not
 * destroyed. The context passed in is cast to Activity and, for sharing, to ProductDetailActivity,
 * so it must be one.
 */
package com.obvalia.daltenix.detail.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.util.DateFormatUtils;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;

import com.airbnb.lottie.RenderMode;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.widget.InteractImageView;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.DalteNixProductLikeManager;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.learn.controller.ScoreManager;
import com.obvalia.daltenix.learn.ui.end.ScoreTextView;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.playlist.controller.CollectionHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.core.R;
import app.core.ShareHelper;

import action.ActionDispatcher;

import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import app.service.bridge.CapabilityServiceLocator;
import app.service.bridge.ChannelConfigServiceLocator;

import app.config.ItemService;

/**
 * Acts as the one click listener for the avatar, follow button, book view, like count and title;
 * the share button, collect button and root view get their own listeners.
 */
class ProductDetailHeader implements View.OnClickListener {
    public interface ReplyListener {
        void onReplyButtonClick();
    }

    /**
     * Set by bindData and null until then; onClick and the share handler check it before acting.
     */
    private DalteNixProduct product;

    private final View rootView;
    private final Context context;

    private ImageView avatarView;
    private TextView nameText;
    private ImageView vipIcon;
    private TextView timeText;
    private TextView followButton;

    private BookView bookView;
    private TextView titleText;
    private TextView levelText;

    private ScoreTextView scoreView;
    private TextView playCountText;
    private TextView likeText;
    private TextView replyText;
    private TextView shareRewardText;
    private View replyArea;
    private View noReplyHint;
    private InteractImageView collectButton;
    private InteractImageView shareButton;
    private LottieFixView likeAnimation;

    /**
     * Author and book are taken from the product in bindData; the click handlers read them, and
     * follow state is changed on author directly.
     */
    private UserInfo author;
    private DalteNix book;

    private ReplyListener listener;

    ProductDetailHeader(Context context) {
        this.context = context;
        // Inflated with no parent, so the layout's root layout params are not applied here; the
        // caller places the view returned by getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.daltenix_detail_header, null);
        // bindViews must run before setupListeners, which dereferences every field it looks up.
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        avatarView = rootView.findViewById(R.id.imvAvatar);
        nameText = rootView.findViewById(R.id.tvName);
        vipIcon = rootView.findViewById(R.id.imvVip);
        timeText = rootView.findViewById(R.id.tvTime);
        followButton = rootView.findViewById(R.id.tvFollow);
        bookView = rootView.findViewById(R.id.bookView);
        scoreView = rootView.findViewById(R.id.tvScore);
        titleText = rootView.findViewById(R.id.tvTitle);
        playCountText = rootView.findViewById(R.id.tvPlayCount);
        likeText = rootView.findViewById(R.id.tvLiked);
        levelText = rootView.findViewById(R.id.tvLevel);
        replyText = rootView.findViewById(R.id.tvTitleReply);
        collectButton = rootView.findViewById(R.id.imvCollection);
        shareButton = rootView.findViewById(R.id.imvShare);
        likeAnimation = rootView.findViewById(R.id.liked);
        replyArea = rootView.findViewById(R.id.llReply);
        noReplyHint = rootView.findViewById(R.id.tvNoReplyHint);
        shareRewardText = rootView.findViewById(R.id.tv_share_reward);
    }

    private void setupListeners() {
        collectButton.setInteractType(2);
        shareButton.setInteractType(2);

        // The like animation is loaded from the asset like.json; it is shown only when a like
        // succeeds and hidden again by the update listener below.
        likeAnimation.setRenderMode(RenderMode.HARDWARE);
        likeAnimation.setAnimation("like.json");

        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        bookView.setOnClickListener(this);
        bookView.setShowLevelTextLevel(true);

        // Posted so that it runs later on the UI thread's queue; width = long screen side × 0.35 /
        // 1.1767956018447876, e.g. 2000 px gives 700 / 1.1768 ≈ 594.8, truncated to 594.
        bookView.post(new Runnable() {
            @Override
            public void run() {
                bookView.setWidth((int) (DeviceUtils.getScreenLongSide(context) * 0.35 / 1.1767956018447876));
            }
        });

        likeText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        // Tapping empty header space dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.hideKeyboardForView(context, rootView);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing does nothing until bindData has supplied a product that has a book.
                if (null != product && null != product.getBook()) {
                    UMAnalyticsHelper.reportEvent(context, "Share_Event", "作品详情页作品右侧分享按钮");
                    // The context must be a ProductDetailActivity; it also receives the share
                    // start and share result callbacks.
                    final ViewModuleShare share = new ViewModuleShare((ProductDetailActivity) context);
                    final String shareTitle = context.getString(R.string.daltenix_share_module_title);
                    final String shareDesc = context.getString(R.string.share_illustration_description);
                    final String title;
                    // The title wording depends on whether the signed-in user wrote the product:
                    // own products use only the book title, others also include the author's name.
                    if (product.getAuthorId() == AppHolder.getInstance().getAccount().getUserId()) {
                        title = context.getString(R.string.share_my_illustration_title, product.getBook().getTitle());
                    } else {
                        title = context.getString(R.string.share_other_illustration_title, product.getAuthor().name(), product.getBook().getTitle());
                    }
                    ShareHelper.shareDalteNixProduct(share, shareTitle, product,
                            false, true, title, shareDesc, new WebBridge.ShareListener() {
                                @Override
                                public void onShareStart(SocialConfig.SocialType type) {
                                    ((ProductDetailActivity) context).onShareStart(type);
                                    // Only the kWeiXin and kWeiXinCircle types produce extra
                                    // analytics events; other types just notify the activity.
                                    if (type == SocialConfig.SocialType.kWeiXin) {
                                        UMAnalyticsHelper.reportEvent(context, "Share_Event",
                                                "绘本作品页分享弹框点击好友分享");
                                    } else if (type == SocialConfig.SocialType.kWeiXinCircle) {
                                        UMAnalyticsHelper.reportEvent(context, "Share_Event",
                                                "绘本作品页分享弹框点击朋友圈分享");
                                    }
                                }

                                @Override
                                public void onShareResult(boolean succeed, SocialConfig.SocialType type) {
                                    ((ProductDetailActivity) context).onShareResult(succeed, type);
                                }
                            },
                            (ProductDetailActivity) context,
                            SocialConfig.SocialType.kAll, 0, "index");
                }
            }
        });

        // setCompoundDrawables uses the drawable's own bounds, so they are first set to a 90 dp
        // square; the selector then shows above the text and follows likeText's selected state.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_selector);
        drawable.setBounds(0, 0, DeviceUtils.dpToPx(90.0f, context), DeviceUtils.dpToPx(90.0f, context));
        likeText.setCompoundDrawables( null, drawable, null, null);

        likeAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // When the animation reaches its end, the overlay is hidden and the like text is
                // marked selected, so a successful like shows as selected only after the animation
                // has played.
                if (animation.getAnimatedFraction() == 1.0f) {
                    likeAnimation.setVisibility(View.GONE);
                    if (!likeText.isSelected()){
                        likeText.setSelected(true);
                    }
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public View getReplyView() {
        return replyArea;
    }

    /**
     * Fills the header views from product and vipInfo and stores product, author and book for the
     * click handlers. vipInfo may be null, which takes the non-VIP branch. Each condition sets
     * both of its outcomes, so calling this again rebinds over the old values.
     */
    public void bindData(DalteNixProduct product, IVipInfo vipInfo) {
        avatarView.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);
        bookView.setVisibility(View.VISIBLE);

        // When the text is empty it is made INVISIBLE rather than GONE, so its space stays
        // reserved in the layout.
        if (!TextUtils.isEmpty(product.getSharerewardtext())) {
            shareRewardText.setVisibility(View.VISIBLE);
            shareRewardText.setText(product.getSharerewardtext());
        } else {
            shareRewardText.setVisibility(View.INVISIBLE);
        }

        author = product.getAuthor();
        book = product.getBook();
        this.product = product;
        nameText.setText(author.remark());
        // The follow button's selection, colour and label track author.isFollow(); the follow
        // callbacks in onClick repeat the same three settings.
        if (author.isFollow()) {
            followButton.setSelected(true);
            followButton.setTextColor(context.getResources().getColor(R.color.followed_text));
            followButton.setText(context.getString(R.string.academy_status_followed));
        } else {
            followButton.setSelected(false);
            followButton.setTextColor(context.getResources().getColor(R.color.follow_text));
            followButton.setText(context.getString(R.string.academy_status_follow));
        }

        // VIP styling needs all three: a non-null vipInfo, its VIP flag, and the channel allowing
        // virtual goods. The avatar is then drawn as a circle with a 2 dp border in the VIP name
        // colour.
        if (null != vipInfo && vipInfo.isVip() && ChannelConfigServiceLocator.getService().canShowVirtualGoods()) {
            vipIcon.setVisibility(View.VISIBLE);
            int vipBorderWidth = DeviceUtils.dpToPx(2, context);
            AppHolder.getInstance().getImageLoader().displayCircle(
                    author.avatarStr(), avatarView,
                    R.drawable.default_avatar, context.getResources().getColor(
                            R.color.vip_name),
                    vipBorderWidth);
            nameText.setTextColor(context.getResources().getColor(R.color.vip_name));
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
            AppHolder.getInstance().getImageLoader().displayWithPlaceholder(author.avatarStr(), avatarView, R.drawable.default_avatar);
            nameText.setTextColor(context.getResources().getColor(R.color.name_text));
        }
        // The score shows only when rank is above zero and the score is at least the recorded
        // minimum; e.g. rank 3 with score 50 and a minimum of 60 ends invisible, because the
        // second check overrides the first.
        if (product.getRank() > 0) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setScore(product.getScore());
        } else {
            scoreView.setVisibility(View.INVISIBLE);
        }
        if (product.getScore() < ScoreManager.getInstance().getRecordMinScore()) {
            scoreView.setVisibility(View.INVISIBLE);
        }
        // The 1000L literal makes the multiplication long, so the publish time is scaled by 1000
        // without int overflow before it is formatted.
        timeText.setText(DateFormatUtils.formatTime(this.product.getPublishTime() * 1000L));
        playCountText.setText(String.valueOf(this.product.getPlayCount()));
        likeText.setText(String.valueOf(this.product.getLikeCount()));
        if (this.product.isLiked()) {
            likeText.setSelected(true);
        } else {
            likeText.setSelected(false);
        }
        bookView.setBookCover(book.getCoverThumb());
        String title = book.getTitle();
        titleText.setText(title);

        // The reply count is the format argument of the reply title; a count of zero or less also
        // shows the no-reply hint.
        String replyTitle = context.getString(R.string.product_detail_reply_title, this.product.replyCount());

        replyText.setText(replyTitle);
        if (this.product.replyCount() <= 0) {
            noReplyHint.setVisibility(View.VISIBLE);
        } else {
            noReplyHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until bindData has set product and author.
        if (null == product || null == author) {
            return;
        }
        if (view.getId() == R.id.imvAvatar) {
            UMAnalyticsHelper.reportEvent(context, "Detail_Page", "点击作者头像");
            CapabilityServiceLocator.getService().openProfile(context, author.id());
        } else if (view.getId() == R.id.tvFollow) {
            // If no follow service is registered, the follow button does nothing. unfollow runs when
            // the author is already followed; follow runs when not.
            ItemService itemService = (ItemService) ServiceRegistry.getObject("/profile/follow");
            if (null != itemService) {
                if (author.isFollow()) {
                    itemService.unfollow(author.id(), new ResultCallback() {
                        @Override
                        public void callback() {
                            // The views are touched only if the activity is still alive when the
                            // request finishes.
                            if (BaseActivity.isDestroy((Activity) context)) {
                                return;
                            }
                            // The cached author flag is updated too, so the next tap calls follow
                            // instead of unfollow.
                            author.setFollow(false);
                            followButton.setSelected(false);
                            followButton.setText(context.getString(R.string.academy_status_follow));
                            followButton.setTextColor(context.getResources().getColor(R.color.follow_text));
                        }

                        @Override
                        public boolean errCallback(String s) {
                            return false;
                        }
                    });
                } else {
                    itemService.follow(author.id(), new ResultCallback() {
                        @Override
                        public void callback() {
                            if (BaseActivity.isDestroy((Activity) context)) {
                                return;
                            }
                            // The follow analytics event fires only after the request succeeds.
                            UMAnalyticsHelper.reportEvent(context, "Detail_Page", "点击关注");
                            author.setFollow(true);
                            followButton.setSelected(true);
                            followButton.setText(context.getString(R.string.academy_status_followed));
                            followButton.setTextColor(context.getResources().getColor(R.color.followed_text));
                            ToastUtil.showRes(R.string.followed);
                        }

                        @Override
                        public boolean errCallback(String s) {
                            return false;
                        }
                    });
                }
            }
        } else if (view.getId() == R.id.bookView) {
            UMAnalyticsHelper.reportEvent(context, "Detail_Page", "点击听绘本");
            DalteNixListenerActivity.startProduct((Activity) context, product.getProcutId(), 0);
        } else if (view.getId() == R.id.tvLiked) {
            // Taps are ignored while the like animation is playing.
            if (likeAnimation.isAnimating()){
                return;
            }
            // The current liked flag picks unlike or like; after success, the count text is
            // re-read from product.
            if (product.isLiked()) {
                DalteNixProductLikeManager.getInstance().unLike(product, new DalteNixProductLikeManager.OnRequestCallBack() {
                    @Override
                    public void onFailed(String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess() {
                        if (BaseActivity.isDestroy((Activity) context)) {
                            return;
                        }
                        // Unlike deselects at once, with no animation.
                        likeText.setSelected(false);
                        likeText.setText(String.valueOf(product.getLikeCount()));
                    }
                });
            } else {
                DalteNixProductLikeManager.getInstance().like(product, new DalteNixProductLikeManager.OnRequestCallBack() {
                    @Override
                    public void onFailed(String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess() {
                        if (BaseActivity.isDestroy((Activity) context)) {
                            return;
                        }
                        UMAnalyticsHelper.reportEvent(context, "Detail_Page", "点赞");
                        // Shows and plays the overlay; the update listener from setupListeners
                        // hides it and selects likeText when it ends.
                        likeAnimation.setVisibility(View.VISIBLE);
                        likeAnimation.playAnimation();
                        likeText.setText(String.valueOf(product.getLikeCount()));
                    }
                });
            }
        } else if (view.getId() == R.id.tvTitle) {
            UMAnalyticsHelper.reportEvent(context, "Detail_Page", "点击绘本来源");
            // Dispatches action 13 with the book; when the dispatcher reports it handled, the
            // book's detail screen is launched with its ID.
            ActionDispatcher.getInstance().dispatch(context, 13, book, new ActionDispatcher.ActionCallback() {
                @Override
                public void onHandled() {
                    DalteNixDetailActivity.launch(context, book.getBookId());
                }
            });
        }
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    /**
     * Updates only the play-count text and leaves product untouched.
     */
    public void setPlayCount(long playCount) {
        playCountText.setText(String.valueOf(playCount));
    }

    /**
     * Sets the collect icon from product and installs a click handler that toggles it; each call
     * replaces the previous handler, and the icon then changes only through the listener
     * callbacks.
     */
    public void bindCollect(final DalteNixProduct product) {
        int collectDrawableId = product.isCollect() ? R.drawable.icon_collected : R.drawable.icon_collect;
        collectButton.setImageResource(collectDrawableId);
        collectButton.setVisibility(View.VISIBLE);
        final CollectionHelper.CollectListener listener = new CollectionHelper.CollectListener() {
            @Override
            public void onCollectChanged(boolean collect) {
                // Success updates only the icon; a failure shows the error and leaves the icon as
                // it was.
                int collectDrawableId = collect ? R.drawable.icon_collected : R.drawable.icon_collect;
                collectButton.setImageResource(collectDrawableId);
            }

            @Override
            public void onCollectFailed(String error) {
                ToastUtil.show(error);
            }
        };
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is computed from product at click time rather than captured at
                // bind time, so each tap toggles against whatever the flag holds then.
                boolean collect = !product.isCollect();
                CollectionHelper.setProductCollect(product, collect, listener);
            }
        });
    }
}
