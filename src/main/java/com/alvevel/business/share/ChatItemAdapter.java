/*
 * Backs the chat list used to pick share recipients. Each row of `items` shows an avatar, a
 * display name and a radio button, while `allItems` keeps the full list so `filterItems` can
 * narrow it and restore it. The checked chats live in `selectedItems`, which every row shares.
 * `setSelectMode` shows or hides the buttons and redraws the list. Tapping a row's click area
 * toggles its button, and the button's change listener updates `selectedItems` and tells the
 * `OnItemCheckListener`, but only when a listener has been set.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import cn.cydevex.ui.widget.PictureView;
import cn.weldalor.im.chat.ChatItem;
import cn.weldalor.im.chat.ChatType;
import com.obvalia.utils.toast.ToastUtil;
import notice.NoticeChatItem;

import java.util.ArrayList;

class ChatItemAdapter extends BaseAdapter {
    /**
     * The list being shown; `filterItems` replaces it with a new filtered list or with `allItems`
     * itself.
     */
    private ArrayList items;
    /**
     * Shallow copy of the constructor's list, so later changes to the caller's list do not reach
     * the filter source.
     */
    private ArrayList allItems;

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<ChatItem> selectedItems = new ArrayList<>();
    private boolean selectMode;
    private OnItemCheckListener listener;
    /**
     * True only while `getView` restores a recycled button's checked state, so that restore is not
     * taken for a user tap.
     */
    private boolean ignoreCheckEvents = false;


    public ChatItemAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList(items);
        this.inflater = LayoutInflater.from(context);
        selectMode = false;
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ChatItem) items.get(position)).chatId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View view = convertView;
        // Row views are recycled, and the holder's looked-up views travel with each view through
        // its tag.
        if (convertView == null) {
            holder = new ItemHolder();
            view = inflater.inflate(LayoutIds.layout_share_chat_item, null);
            holder.pictureView = view.findViewById(ViewIds.pv_chat_person_avatar);
            holder.titleView = view.findViewById(ViewIds.tv_chat_person_name);
            holder.checkBox = view.findViewById(ViewIds.rb_select_issue);
            holder.clickArea = view.findViewById(ViewIds.clickArea);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final ChatItem item = (ChatItem) items.get(position);

        // Clears avatar data a recycled row may still hold. Group-apply rows then get a fixed
        // icon, notice rows the icon from their `NoticeChatItem`, and all other rows load the chat
        // avatar.
        holder.pictureView.setData(null);
        if (item.chatType() == ChatType.kGroupApply) {
            holder.pictureView.setImageResource(DrawableIds.icon_share_new_friend);
        } else if (item.chatType() == ChatType.kNotice) {
            holder.pictureView.setImageResource(((NoticeChatItem)item).getIconRes());
        } else {
            holder.pictureView.setData(item.getAvatar(context));
        }
        holder.titleView.setText(item.getDisplayName(context));
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // At this point the button still carries the listener bound for its previous item, so
            // without the flag this `setChecked` would add or remove that other item.
            ignoreCheckEvents = true;
            holder.checkBox.setChecked(selectedItems.contains(item));
            ignoreCheckEvents = false;
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // At most 10 chats may be selected. With 10 selected, tapping an unchecked row shows a
        // toast, while tapping a checked row still unchecks it and drops the count to 9.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.size() >= 10 && !holder.checkBox.isChecked()) {
                    ToastUtil.showToast(StringIds.share_item_select_limit);
                } else {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });

        // Rebound on every `getView` call so the listener captures this position's item rather
        // than the one the recycled view last showed.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != listener && !ignoreCheckEvents) {
                    if (isChecked) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                    listener.onItemChecked(item, selectMode, isChecked);
                }
            }
        });

        return view;
    }

    public class ItemHolder {
        public TextView titleView;
        public PictureView pictureView;
        public RadioButton checkBox;
		public View clickArea;
    }

    /**
     * Returns the live list, so callers see later checks and unchecks.
     */
    public ArrayList<ChatItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public interface OnItemCheckListener {
        void onItemChecked(ChatItem item, boolean selectMode, boolean checked);
    }

    /**
     * An empty query restores the full list. Otherwise a chat matches when its lowercased name
     * starts with the lowercased query, or when any space-separated word of the name does. For
     * example, the query "li" does not match the start of "zhang li", but it matches the word
     * "li".
     */
    public void filterItems(String data){
        if (allItems == null) {
            allItems = new ArrayList(items);
        }

        if (TextUtils.isEmpty(data)) {
            items = allItems;
        } else {
            data = data.toLowerCase();
            int itemCount = allItems.size();

            ArrayList result = new ArrayList();
            for (int i=0; i < itemCount; i++) {
                ChatItem item = (ChatItem) allItems.get(i);
                String displayName = receiveData(item.getDisplayName(context));

                if (displayName.startsWith(data)) {
                    result.add(item);
                    continue;
                }

                // 判断首字母
                String[] pinyinItems = displayName.split(" ");
                for (String pinyin : pinyinItems) {
                    if (pinyin.startsWith(data)) {
                        result.add(item);
                        break;
                    }
                }
            }

            items = result;
        }

        notifyDataSetChanged();

    }

    /**
     * Maps a null display name to a single space and lowercases the name, so the matching in
     * `filterItems` never calls methods on null.
     */
    private String receiveData(String data){
        if (data == null){
            data = " ";
        }

        data = data.toLowerCase();

        return data;
    }
}
