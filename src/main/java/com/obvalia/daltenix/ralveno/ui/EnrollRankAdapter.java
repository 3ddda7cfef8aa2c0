/*
 * Fills ranking rows from an EnrollRankList: each EnrollRankInfo gives a rank, a member uid and a
 * product id, and the list is asked for the member's UserInfo, the product, the product's book,
 * the VIP info and the level. newView inflates and caches a RankViewHolder once per row, then for
 * each position binds the rank number and top-three tag, avatar, name and age, VIP styling, score,
 * like state, and book title and level. Like clicks go to a RankLikeClickListener, whose callbacks
 * update the button; row clicks open the product detail.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvevel.business.widget.DalteNixLikeButton;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.ralveno.model.EnrollRankInfo;
import com.obvalia.daltenix.ralveno.model.EnrollRankList;

import app.ui.base.AppInstance;
import app.service.bridge.CapabilityServiceLocator;
import app.service.bridge.ChannelConfigServiceLocator;
import app.config.ProfileConfigProvider;
import com.obvalia.image.UserInfo;
import app.core.ColorIds;
import app.util.DrawableRes2;
import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.StringRes;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DateFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnrollRankAdapter extends BaseListAdapter{

    /**
     * Same list given to the base class, kept typed for its lookups by uid, product id, book id
     * and level.
     */
    private final EnrollRankList rankList;

    public EnrollRankAdapter(Context context, EnrollRankList bookList) {
        super(context, bookList);
        this.rankList = bookList;
    }

    @Override
    protected View newView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder stored in the tag; a recycled row instead has its
        // title and name views request a new layout pass before fresh text is bound to them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.view_item_enroll_rank, parent, false);
            RankViewHolder holder = new RankViewHolder();
            holder.rankText = convertView.findViewById(ResourceIds.tvRank);
            holder.avatarImage = convertView.findViewById(ResourceIds.imvAuthor);
            holder.nameText = convertView.findViewById(ResourceIds.tvName);
            holder.vipIcon = convertView.findViewById(ResourceIds.ivVip);
            holder.ageText = convertView.findViewById(ResourceIds.tvAge);
            holder.titleText = convertView.findViewById(ResourceIds.tvTitle);
            holder.levelText = convertView.findViewById(ResourceIds.tvLevel);
            holder.scoreText = convertView.findViewById(ResourceIds.tvScore);
            holder.rankTagIcon = convertView.findViewById(ResourceIds.ivRankTag);
            holder.likeButton = convertView.findViewById(ResourceIds.tvLike);
            convertView.setTag(holder);
        } else {
            ((RankViewHolder) convertView.getTag()).titleText.requestLayout();
            ((RankViewHolder) convertView.getTag()).nameText.requestLayout();
        }
        final RankViewHolder holder = (RankViewHolder) convertView.getTag();
        // Items are read directly through the base class's list field with itemAt rather than
        // through getItem.
        final EnrollRankInfo rankInfo = (EnrollRankInfo) list.itemAt(position);
        final UserInfo memberInfo = rankList.getMemberInfo(rankInfo.getUid());
        // The product is dereferenced without a check, so every rank entry needs a product in the
        // list. memberInfo and dalteNix may be null.
        final DalteNixProduct product = rankList.getProduct(rankInfo.getProductId());
        final DalteNix dalteNix = rankList.getDalteNix(product.getBookId());
        holder.rankText.setText(String.valueOf(rankInfo.getRank()));
        if (memberInfo != null) {
            AppInstance.getInstance().getImageLoader().displayCircleWithDefault(memberInfo.avatarStr(),
                    holder.avatarImage, DrawableRes2.default_avatar);
            holder.nameText.setText(memberInfo.name());
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CapabilityServiceLocator.getService().openProfile(context, memberInfo.id());
                }
            });
            // The birthday value is multiplied by 1000L, so it is read as seconds and the local
            // holds milliseconds.
            long birthdaySec = memberInfo.getBirthday() * 1000L;
            // The age suffix is shown only when dayDiff for that time is below the configured
            // maximum age to show; otherwise the age text is emptied so a recycled row keeps no
            // earlier age.
            if (DateFormatUtils.dayDiff(birthdaySec) < ProfileConfigProvider.getConfig().getMaxAgeToShow()) {
                holder.ageText.setText(" • " + DateFormatUtils.formatRelative(context, birthdaySec));
            } else {
                holder.ageText.setText("");
            }
        }

        // Without member info the avatar, name, age and avatar click are cleared along with the VIP
        // icon and text colors.
        if (memberInfo == null){
            holder.avatarImage.setImageResource(DrawableRes2.default_avatar);
            holder.avatarImage.setOnClickListener(null);
            holder.nameText.setText("");
            holder.ageText.setText("");
            holder.vipIcon.setVisibility(View.GONE);
            holder.ageText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_50));
            holder.nameText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_50));
            holder.vipIcon.setOnClickListener(null);
        }else if (rankList.getVipInfo(memberInfo.id()).isVip() && ChannelConfigServiceLocator.getService().canShowVirtualGoods()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.ageText.setTextColor(ContextCompat.getColor(context, ColorIds.main_yellow));
            holder.nameText.setTextColor(ContextCompat.getColor(context, ColorIds.main_yellow));
            holder.vipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The purchase page is opened with a JSON argument holding a channel value; a
                    // JSONException from put is caught and only its stack trace printed.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("channel", 11);
                        CapabilityServiceLocator.getService().openPurchasePage(ActivityUtil.getActivity(EnrollRankAdapter.this.context), jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.vipIcon.setVisibility(View.GONE);
            holder.ageText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_50));
            holder.nameText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_50));
            holder.vipIcon.setOnClickListener(null);
        }
        holder.scoreText.setText(String.format(context.getString(StringRes.read_score_format), product.getScore()));
        // Like state and count are set on each bind, so a recycled button reflects this row's
        // product.
        holder.likeButton.setLiked(product.isLiked());
        holder.likeButton.setText(String.valueOf(product.getLikeCount()));
        // Ranks 1, 2 and 3 each get their own tag image and show it; any other rank, such as 4,
        // hides the tag.
        if (rankInfo.getRank() == 1){
            holder.rankTagIcon.setImageResource(DrawableRes2.rank_first);
            holder.rankTagIcon.setVisibility(View.VISIBLE);
        }else if (rankInfo.getRank() == 2){
            holder.rankTagIcon.setImageResource(DrawableRes2.rank_second);
            holder.rankTagIcon.setVisibility(View.VISIBLE);
        }else if (rankInfo.getRank() == 3){
            holder.rankTagIcon.setImageResource(DrawableRes2.rank_third);
            holder.rankTagIcon.setVisibility(View.VISIBLE);
        }else{
            holder.rankTagIcon.setVisibility(View.GONE);
        }
        // The book is looked up by the product's book id and may be missing, in which case both
        // level and title are emptied.
        if (dalteNix != null) {
            // The level comes from the rank list by the book's level value. If none is found, the
            // level text is cleared.
            Level level = rankList.getLevel(dalteNix.getLevel());
            if (level != null) {
                holder.levelText.setText(level.getName());
            } else {
                holder.levelText.setText("");
            }
            holder.titleText.setText(dalteNix.getTitle());
        } else {
            holder.levelText.setText("");
            holder.titleText.setText("");
        }
        // A new listener is made on each bind, capturing this row's product and holder so its
        // callbacks update this row's like button.
        holder.likeButton.setOnClickListener(new RankLikeClickListener(this, product, holder));
        // Clicking elsewhere on the row opens the product detail by the product's id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.open(context, product.getProcutId());
            }
        });

        return convertView;
    }

    /**
     * Caches the ten views looked up when a row is inflated; the private constructor limits
     * creation to the adapter, while the package-visible fields are read by the like callbacks.
     */
    class RankViewHolder {
        TextView rankText;
        ImageView avatarImage;
        ImageView vipIcon;
        TextView nameText;
        TextView ageText;
        TextView titleText;
        TextView levelText;
        TextView scoreText;
        ImageView rankTagIcon;
        DalteNixLikeButton likeButton;

        private RankViewHolder() {}
    }
}
