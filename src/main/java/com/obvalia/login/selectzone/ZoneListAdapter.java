/*
 * Feeds a ListView of ItemBean entries grouped by the first character of their sort letters. Each
 * row's type is derived from its position: the first entry of a letter group is a header row (type
 * 0, name only) and the rest are item rows (type 1, name plus zone code). setSelectedPosition
 * stores one selected position and refreshes the list, and getView enables only that item row and
 * disables every other item row.
 */
package com.obvalia.login.selectzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginViewIds;
import com.obvalia.login.model.ItemBean;

import java.util.List;

public class ZoneListAdapter extends BaseAdapter {
    private List items;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected, because no position matches it.
     */
    private int selectedPosition = -1;
    private Context context;

    public ZoneListAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.items = items;
    }

    /**
     * Scans from the start and returns the first index whose upper-cased first sort letter equals
     * the section char code, or -1 if none does. For example, with sort letters "a", "B", "b" and
     * section 'B' (66), index 0 gives 'A' and index 1 gives 'B', so the result is 1. The scan is
     * linear, so each call costs one pass over the list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // 注意字母先全部变为大写
            if (((ItemBean) items.get(i)).getSortLetters().toUpperCase()
                    .charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // The sort letters must be non-empty, or charAt(0) throws.
        return ((ItemBean) items.get(position)).getSortLetters().charAt(0);
    }

    /**
     * 设置下拉项为选定状态
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns one of two fixed ids, chosen by whether the sort letters equal the country name
        // ignoring case.
        ItemBean item = (ItemBean) items.get(i);
        return item.getSortLetters().equalsIgnoreCase(item.getCountyrName()) ? 999L : 666L;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, because ListView keeps recycled rows
        // per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows count as headers when they are the first of their letter group. For example, with
        // sort letters "A", "A", "B": position 1 has section 65, whose first position is 0, so it
        // is an item row; position 2 has section 66, whose first position is 2, so it is a header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            return 0;// 标题项布局
        } else {
            return 1;// 下拉项布局
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                convertView = inflater.inflate(LoginLayoutIds.layoutSlot19, parent, false);
                holder.nameView = convertView.findViewById(LoginViewIds.viewIdSlot4);
                holder.nameView.setText(((ItemBean) items.get(position))
                        .getCountyrName());
                convertView.setTag(holder);

            } else if (type == 1) {
                convertView = inflater.inflate(LoginLayoutIds.layoutSlot20, parent, false);
                holder.nameView = convertView.findViewById(LoginViewIds.viewIdSlot4);
                holder.nameView.setText(((ItemBean) items.get(position))
                        .getCountyrName());

                holder.codeView = convertView.findViewById(LoginViewIds.viewIdSlot21);
                holder.codeView.setText(((ItemBean) items.get(position))
                        .getZoneCode());

                convertView.setTag(holder);
            }

        } else {
            // A fresh row for the computed type is inflated in this branch as well, and the holder
            // read from the tag is refilled from that new row.
            holder = (ViewHolder) convertView.getTag();
            if (type == 0) {
                convertView = inflater.inflate(LoginLayoutIds.layoutSlot19, parent, false);
                holder.nameView = convertView.findViewById(LoginViewIds.viewIdSlot4);
                holder.nameView.setText(((ItemBean) items.get(position))
                        .getCountyrName());
                convertView.setTag(holder);

            } else if (type == 1) {
                convertView = inflater.inflate(LoginLayoutIds.layoutSlot20, parent, false);
                holder.nameView = convertView.findViewById(LoginViewIds.viewIdSlot4);
                holder.nameView.setText(((ItemBean) items.get(position))
                        .getCountyrName());

                holder.codeView = convertView.findViewById(LoginViewIds.viewIdSlot21);
                holder.codeView.setText(((ItemBean) items.get(position))
                        .getZoneCode());

                convertView.setTag(holder);
            }
        }


        // 设置下拉项为选中状态的颜色
        if (type == 1) {
            // Only item rows change state here, so header rows keep whatever enabled state their
            // layout gives them.
            if (position == selectedPosition) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's TextViews in the view tag; codeView is filled only for item rows.
     */
    static class ViewHolder {
        public TextView nameView;
        public TextView codeView;
    }
}
