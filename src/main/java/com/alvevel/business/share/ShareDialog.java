/*
 * Shows a bottom sheet of share options. `show` sizes the dialog to the screen's portrait width
 * and height. When the dialog builds its layout, `setupContent` fills a horizontal list with one
 * labelled icon per `ShareOption` and wires up the cancel text. Tapping an option passes its type
 * to the `ShareDlg.ShareDlgListener` given to `show`, and cancel dismisses the dialog. On tablets,
 * `show` sets a side margin that `onCreateViewHolder` applies to each option view.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutIds;
import app.ids.StyleIds;
import app.ids.ViewIds;
import app.util.DeviceUtils;
import com.obvalia.utils.dialog.CustomDialog;
import com.obvalia.utils.dialog.SimpleDialog;

import java.util.List;

public class ShareDialog implements View.OnClickListener {
    private ShareDlg.ShareDlgListener listener;
    private CustomDialog dialog;
    private TextView cancelView;
    private RecyclerView recyclerView;
    /**
     * -1 means no extra margin; only the tablet branch of `show` sets it.
     */
    private int marginPx = -1;

    /**
     * `options` must hold `ShareOption` objects, since `bindItem` casts each entry.
     */
    public void show(Context context, final boolean selectMode, ShareDlg.ShareDlgListener listener, final List options) {
        this.listener = listener;
        SimpleDialog.Builder b = new SimpleDialog.Builder(context)
                .setLayoutRes(LayoutIds.layout_share_dialog)
                .setDialogWidth(getSortedScreenSize(context).x)
                .setDialogHeight(getSortedScreenSize(context).y)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.7f)
                .setCancelable(true)
                .setAnimRes(StyleIds.share_dialog_anim)
                .setNeedBlurBackground(true)
                .setCancelableOutside(true)
                .setChildViewListener(new CustomDialog.OnBuildChildViewListener() {
                    @Override
                    public void onBuildChildView(CustomDialog dialog, View view, int layoutRes) {
                        setupContent(view, selectMode, options);
                    }
                });
        // Set before the dialog is shown so that option views created for it can read the margin.
        if (DeviceUtils.isTablet(context)) {
            marginPx = DeviceUtils.dpToPx(45.0f, context);
        }
        dialog = b.show();
    }

    /**
     * Returns the shorter real screen side as x and the longer as y, whatever the rotation. A
     * 2400x1080 landscape display gives (1080, 2400).
     */
    private Point getSortedScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.y > size.x ? size.x : size.y;
        int height = size.y > size.x ? size.y : size.x;
        return new Point(width, height);
    }

    /**
     * Runs from the dialog's child-view callback, once the dialog layout holding the list and the
     * cancel text has been inflated.
     */
    private void setupContent(View root, boolean selectMode, final List options) {
        recyclerView = root.findViewById(ViewIds.rv_share_options);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ShareOptionAdapter adapter = new ShareOptionAdapter(root.getContext(), options);
        recyclerView.setAdapter(adapter);

        cancelView = root.findViewById(ViewIds.tv_cancel);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tv_cancel) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private class ShareOptionAdapter extends RecyclerView.Adapter{
        private LayoutInflater inflater;

        private List options;


        ShareOptionAdapter(Context context, List options){
            this.inflater = LayoutInflater.from(context);
            this.options = options;
        }

        public void bindItem(ShareOptionHolder holder, int position) {
            holder.bind((ShareOption) options.get(position));
        }


        @NonNull
        @Override
        public ShareOptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View root = inflater.inflate(LayoutIds.layout_share_option_item, viewGroup, false);
            // Inflating with the parent gives the root the list's layout params, which carry
            // margins, so this cast holds.
            if (marginPx != -1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)root.getLayoutParams();
                params.leftMargin = marginPx;
                params.rightMargin = marginPx;
            }
            return new ShareOptionHolder(root);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ShareOptionHolder)viewHolder, position);
        }
    }

    private class ShareOptionHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        ShareOptionHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(ViewIds.tv_share_option);
        }

        /**
         * Puts the icon in the top drawable slot, above the label. A tap reports the option's type
         * to the listener stored by the most recent `show`.
         */
        public void bind(final ShareOption option) {
            labelView.setText(option.label);
            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, option.iconRes, 0, 0);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShareTypeSelected(option.type);
                }
            });
        }
    }

    public static class ShareOption {
        int type;
        int iconRes;
        String label;
        public ShareOption(int type, int iconRes, String label) {
            this.type = type;
            this.iconRes = iconRes;
            this.label = label;
        }
    }
}
