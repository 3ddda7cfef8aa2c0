/*
 * Binds each user in the search results to a row with a bordered circular avatar and a name whose
 * keyword match is highlighted. A tap reports an analytics event and opens that user's profile
 * through the capability service. Rows are recycled through a holder kept in each view's tag, and
 * the keyword from setKeyword is read each time a row is bound.
 */
package com.obvalia.daltenix.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.core.ResourceIdsNine;
import app.service.bridge.CapabilityServiceLocator;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.SpanHighlighter;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;

class UserSearchAdapter extends BaseListAdapter {

    private String keyword;

    public UserSearchAdapter(Context context, BaseList data) {
        super(context, data);

    }

    @Override
    protected View newView(int i, View oldView, ViewGroup viewGroup) {
        final UserViewHolder holder;
        Context context = viewGroup.getContext();
        if (oldView == null) {
            holder = new UserViewHolder();
            oldView = LayoutInflater.from(this.context).inflate(LayoutIds.search_content_user_item, null);
            holder.setAvatar((ImageView) oldView.findViewById(ResourceIdsNine.ivAvatar));
            holder.setName((TextView) oldView.findViewById(ResourceIdsNine.tvName));
            oldView.setTag(holder);
        } else {
            holder = (UserViewHolder) oldView.getTag();
        }
        // Items must be UserInfo; any other type fails this cast.
        final UserInfo user = (UserInfo) this.getItem(i);
        // The avatar border is 1 dp converted to pixels, drawn in the avatar border color, with
        // the default avatar drawable passed along to the image loader.
        int strokeWidth = DeviceUtils.dpToPx(1, this.context);
        int strokeColor = context.getResources().getColor(ColorIds.avatarBorder);
        AppHolder.getInstance().getImageLoader().displayCircle(user.avatarStr(), holder.getAvatar(), DrawableIds.defaultAvatar, strokeColor, strokeWidth);
        holder.getName().setText(SpanHighlighter.highlight(this.context.getResources().getColor(ColorIds.searchHighlight), user.name(), keyword));

        // Reassigned on every bind, so a recycled row opens the profile of the user it now shows.
        oldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(UserSearchAdapter.this.context, "Main_Page", "搜索结果-点击用户");
                CapabilityServiceLocator.getService().openProfile(UserSearchAdapter.this.context, user.id());
            }
        });

        return oldView;
    }


    private class UserViewHolder {
        private ImageView avatar;
        private TextView name;

        public ImageView getAvatar() {
            return avatar;
        }

        public void setAvatar(ImageView avatar) {
            this.avatar = avatar;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
