/*
 * Header for the current user's ranked entry. It inflates its own layout and starts pulled up out
 * of sight until bindProduct receives the owner, profile, VIP, book, product and level records.
 * bindProduct fills in the text and images and attaches handlers for the profile, the VIP purchase
 * page, the product detail, liking and sharing. It ends by clearing the padding. performShareClick
 * lets the hosting screen fire the share handler, which has an effect only after bindProduct has
 * attached it.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.ProfileConfigProvider;
import core.AppConfig2;
import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.core.ShareHelper;
import app.ids.StringIds;
import app.service.bridge.CapabilityServiceLocator;
import app.service.bridge.ChannelConfigServiceLocator;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DateFormatUtils;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.widget.DalteNixLikeButton;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.DalteNixProductLikeManager;
import com.obvalia.daltenix.base.model.ShareTypeForReport;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.ralveno.model.EnrollRankInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RalveNoEnrollHead extends LinearLayout {

    private TextView rankText;
    private ImageView avatarView;
    private TextView nameText;
    private TextView ageText;
    private ImageView vipIcon;
    private TextView bookTitleText;
    private TextView levelText;
    private TextView scoreText;
    private ImageView rankBadge;

    private TextView shareButton;

    private DalteNixLikeButton likeButton;

    public RalveNoEnrollHead(Context context) {
        super(context);
        bindViews();
    }

    public RalveNoEnrollHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public RalveNoEnrollHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        // The layout is inflated with attachToRoot false and then added, so the child gets its
        // layout params from this view; every constructor calls this method.
        View view = LayoutInflater.from(getContext()).inflate(AppConfig2.viewRalveNoEnrollHead, this, false);
        addView(view);
        rankText = view.findViewById(ResourceIdsNine.rankText);
        avatarView = view.findViewById(ResourceIdsNine.avatarImage);
        nameText = view.findViewById(ResourceIdsNine.nameText);
        ageText = view.findViewById(ResourceIdsNine.ageText);
        vipIcon = view.findViewById(ResourceIdsNine.vipIcon);
        bookTitleText = view.findViewById(ResourceIdsNine.bookTitleText);
        levelText = view.findViewById(ResourceIdsNine.levelText);
        scoreText = view.findViewById(ResourceIdsNine.scoreText);
        rankBadge = view.findViewById(ResourceIdsNine.rankBadge);
        likeButton = view.findViewById(ResourceIdsNine.likeButton);
        shareButton = view.findViewById(ResourceIdsNine.shareButton);

        // Pulled up until data is bound; bindProduct resets the padding
        setPadding(0, DeviceUtils.dpToPx(-140.0F, getContext()) - 20, 0, 0);
    }

    public void performShareClick() {
        // The null check covers a layout that has no share button.
        if (null != shareButton) {
            shareButton.performClick();
        }
    }

    public void bindProduct(EnrollRankInfo info, final UserInfo userInfo, IVipInfo vipInfo, DalteNix book,
                            final DalteNixProduct product, Level level) {
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(userInfo.avatarStr(), avatarView,
                DrawableIds.defaultAvatar);
        nameText.setText(userInfo.name());
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CapabilityServiceLocator.getService().openProfile(getContext(),
                        userInfo.id());
            }
        });
        // The birthday is multiplied by 1000 before dayDiff and formatting. The age text is shown
        // only while dayDiff is below the configured maximum; otherwise it is cleared.
        long birthday = userInfo.getBirthday() * 1000L;
        if (DateFormatUtils.dayDiff(birthday) < ProfileConfigProvider.getConfig().getMaxAgeToShow()) {
            ageText.setText(" • " + DateFormatUtils.formatRelative(getContext(), birthday));
        } else {
            ageText.setText("");
        }

        // The VIP icon shows only with a non-null VIP record, VIP status and a channel that allows
        // virtual goods. The hidden branch also drops the click listener, so a rebound header
        // keeps no earlier handler.
        if (vipInfo == null || !vipInfo.isVip() || !ChannelConfigServiceLocator.getService().canShowVirtualGoods()) {
            vipIcon.setVisibility(View.GONE);
            vipIcon.setOnClickListener(null);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMAnalyticsHelper.reportEvent(getContext(), "Picbook_Page", "VIP点击");
                    JSONObject channelData = new JSONObject();
                    try {
                        // If put throws a JSONException, the purchase page is not opened and
                        // nothing is reported.
                        channelData.put("channel", 11);
                        CapabilityServiceLocator.getService().openPurchasePage(ActivityUtil.getActivity(RalveNoEnrollHead.this), channelData);
                    } catch (JSONException e) {
                    }
                }
            });
        }

        rankText.setText(String.valueOf(info.getRank()));
        bookTitleText.setText(book.getTitle());
        scoreText.setText(String.format(getContext().getString(StringIds.scoreFormat), product.getScore()));
        likeButton.setLiked(product.isLiked());
        likeButton.setText(String.valueOf(product.getLikeCount()));
        // Rank picks the badge: 1, 2 and 3 each get their own image, and anything else, such as 4
        // or 0, hides it. Visibility is set to VISIBLE first, so a rebind after a hidden badge
        // shows it again.
        final long rank = info.getRank();
        rankBadge.setVisibility(View.VISIBLE);
        if (rank == 1) {
            rankBadge.setImageResource(DrawableIds.rankFirstBadge);
        } else if (rank == 2) {
            rankBadge.setImageResource(DrawableIds.rankSecondBadge);
        } else if (rank == 3) {
            rankBadge.setImageResource(DrawableIds.rankThirdBadge);
        } else {
            rankBadge.setVisibility(View.GONE);
        }
        levelText.setText(level.getName());
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent on every click, before the share result is known.
                UMAnalyticsHelper.reportEvent(getContext(), "Spotlight_Palfish", "分享我的作品成功");
                final Activity activity = ActivityUtil.getActivity(RalveNoEnrollHead.this);
                // When the view is not attached to an activity, there is no share.
                if (null == activity) {
                    return;
                }

                final ViewModuleShare viewModuleShare = new ViewModuleShare(activity);
                final String title = activity.getString(StringIds.shareTitle);
                final String imagePreview = activity.getString(StringIds.sharePreviewText);
                String detailString;
                // The user's own product gets the plain description; anyone else's product names
                // the author and the book title.
                if (product.getAuthorId() == AppHolder.getInstance().getAccount().getUserId()) {
                    detailString = activity.getString(StringIds.shareOwnProductDesc);
                } else {
                    detailString = activity.getString(StringIds.shareOtherProductDesc,
                            userInfo.name(), book.getTitle());
                }
                // Book, author and level are set into the product and book models right before
                // ShareHelper receives the product.
                product.setBook(book);
                product.setAuthor(userInfo);
                book.setLevelInfo(level);
                ShareHelper.shareDalteNixProduct(viewModuleShare, title, product, false, true, detailString, imagePreview, new WebBridge.ShareListener() {
                    @Override
                    public void onShareStart(SocialConfig.SocialType socialType) {

                    }

                    @Override
                    public void onShareResult(boolean shareSuccess, SocialConfig.SocialType socialType) {
                        // Only a successful share is reported, tagged with the report type for the
                        // chosen platform.
                        if (shareSuccess) {
                            ProductManager.reportShareStart(product, ShareTypeForReport.getSocialShareTypeForReport(socialType));
                        }
                    }
                }, null, SocialConfig.SocialType.kAll, 0, "index");
            }
        });
        // Tapping the header outside its buttons opens the product detail by product id.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.open(getContext(), product.getProcutId());      }
        });

        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like state is read from the product at click time. The button and the count
                // change only on success, with the count read back from the product; a failure
                // leaves the button as it was.
                if (product.isLiked()) {
                    DalteNixProductLikeManager.getInstance().unLike(product, new DalteNixProductLikeManager.OnRequestCallBack() {
                        @Override
                        public void onSuccess() {
                            likeButton.setLikedWithAnim(false);
                            likeButton.setText(Long.toString(product.getLikeCount()));
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                        }
                    });
                } else {
                    DalteNixProductLikeManager.getInstance().like(product, new DalteNixProductLikeManager.OnRequestCallBack() {
                        @Override
                        public void onSuccess() {
                            likeButton.setLikedWithAnim(true);
                            likeButton.setText(Long.toString(product.getLikeCount()));
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                        }
                    });
                }
            }
        });

        // Clearing the padding brings the header into view, and it runs last, after every field
        // and listener has been set.
        setPadding(0, 0, 0, 0);
    }
}
