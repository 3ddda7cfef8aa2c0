/*
 * Binds each Comment in a list to a recycled row that shows the avatar, name, an optional VIP
 * badge, a reply prefix, a text or voice body and a relative time. Views are looked up once per
 * inflated row and kept as the row's ViewHolder tag. Every branch sets the state of each view it
 * touches, so a reused row never shows values from an earlier comment. VIP styling needs both the
 * list's VIP check and the channel config's permission, and the list passed in must be a
 * ProductCommentList.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.service.bridge.CapabilityServiceLocator;
import app.service.bridge.ChannelConfigServiceLocator;
import app.util.DateTimeUtils;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.util.DeviceUtils;
import cn.weldalor.im.comment.Comment;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.voice.VoicePlayView;
import com.obvalia.daltenix.detail.model.ProductCommentList;

/**
 * 评论列表 Adapter
 */
class CommentListAdapter extends BaseListAdapter {

    public CommentListAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View newView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Inflation and view lookup happen only when no recycled row is offered.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(LayoutIds.itemComment, null);
            viewHolder.avatar = convertView.findViewById(ViewIds.imgAvatar);
            viewHolder.voicePlayView = convertView.findViewById(ViewIds.voicePlayView);
            viewHolder.name = convertView.findViewById(ViewIds.textName);
            viewHolder.vipIcon = convertView.findViewById(ViewIds.imgVip);
            viewHolder.replyText = convertView.findViewById(ViewIds.textReply);

            viewHolder.time = convertView.findViewById(ViewIds.textTime);
            viewHolder.content = convertView.findViewById(ViewIds.textContent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = (Comment) getItem(i);

        // A non-empty audio URI wins: the row shows the voice player with its length and hides the
        // text, even when text is also set.
        if (!TextUtils.isEmpty(comment.getAudio())) {
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.voicePlayView.setVisibility(View.VISIBLE);
            viewHolder.voicePlayView.bindDuration(comment.getAudio(), comment.getAudioLen());
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.voicePlayView.setVisibility(View.GONE);
            viewHolder.content.setText(comment.getText());
        }

        // The reply prefix needs both a non-zero replied value and a replied user. An English
        // locale gives "Reply to " + remark + ":".
        if (comment.getReplied() != 0 && comment.getRepliedUser() != null) {
            viewHolder.replyText.setVisibility(View.VISIBLE);
            viewHolder.replyText.setText((DeviceUtils.isChineseLanguage() ? "回复" : "Reply to ")
                    + comment.getRepliedUser().remark() + ":");
        } else {
            viewHolder.replyText.setVisibility(View.GONE);
        }
        if (null != comment.getSender()) {
            viewHolder.name.setText(comment.getSender().remark());
            // The listener is set again on each bind, so a recycled row opens the profile for its
            // current comment, using the comment's uid.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapabilityServiceLocator.getService().openProfile(context, comment.getUid());
                }
            });

            // This cast throws ClassCastException if the adapter was built with another BaseList
            // type.
            if (((ProductCommentList) list).isVip(comment.getSender().id())
                    && ChannelConfigServiceLocator.getService().canShowVirtualGoods()) {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
                // The avatar ring is 2 dp converted to pixels and drawn in the VIP name color
                // around the circular avatar.
                int strokeWidth = DeviceUtils.dpToPx(2.0f, context);
                AppHolder.getInstance().getImageLoader().displayCircle(comment.getSender().avatarStr(), viewHolder.avatar,
                        DrawableIds.defaultAvatar,
                        context.getResources().getColor(ColorIds.vipNameColor),
                        strokeWidth);
                viewHolder.name.setTextColor(context.getResources().getColor(ColorIds.vipNameColor));
            } else {
                viewHolder.vipIcon.setVisibility(View.GONE);
                AppHolder.getInstance().getImageLoader().displayWithPlaceholder(comment.getSender().avatarStr(), viewHolder.avatar,
                        DrawableIds.defaultAvatar);
                viewHolder.name.setTextColor(context.getResources().getColor(ColorIds.nameColor));
            }
        } else {
            // With no sender, the row is reset to the plain style with no name or profile link.
            viewHolder.vipIcon.setVisibility(View.GONE);
            viewHolder.name.setText("");
            viewHolder.name.setTextColor(context.getResources().getColor(ColorIds.nameColor));
            viewHolder.avatar.setImageResource(DrawableIds.defaultAvatar);
            viewHolder.avatar.setOnClickListener(null);
        }
        // The creation time in milliseconds is shown relative to the current time.
        viewHolder.time.setText(DateTimeUtils.formatRelativeTime(comment.getCreateTimeMillis()));
        return convertView;
    }

    /**
     * Holds one row's child views and is stored as the row's tag, so findViewById runs only when
     * the row is inflated.
     */
    class ViewHolder {
        public ImageView avatar;
        public VoicePlayView voicePlayView;
        public TextView name;
        public ImageView vipIcon;
        public TextView time;
        public TextView replyText;
        public TextView content;
    }
}
