/*
 * A dialog builder whose title view is shown only when a non-empty title was set. build() installs
 * the layout and registers itself as the view-created listener. When the view is inflated, the
 * views are bound and the title is applied to them.
 */
package com.alvevel.cartoon.video.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvalia.utils.dialog.BaseDialog;
import com.obvalia.utils.dialog.CustomViewDialog;

import app.util.LayoutRes2;
import res.ResourceIds;
public class BYNoticeDialog extends BaseDialog.Builder implements CustomViewDialog.OnViewCreatedListener {
    @BindView(ResourceIds.tv_title)
    TextView tvTitle;
    @BindView(ResourceIds.tv_content)
    TextView tvDesc;
    @BindView(ResourceIds.tv_left)
    TextView tvLeft;
    @BindView(ResourceIds.tv_right)
    TextView tvRight;
    public String title;

    public BYNoticeDialog(Context context) {
        super(context);
    }

    @Override
    public BaseDialog build() {
        // The listener must be registered before super.build(), otherwise onViewCreated never runs
        // and the title is never shown.
        this.setOnViewCreatedListener(this);
        this.setLayoutRes(LayoutRes2.cartoon_by_dlg_notice);
        return super.build();
    }

    public BYNoticeDialog setNoticeTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * An empty or null title hides the view with GONE, so it takes no space in the layout.
     */
    private void refreshTitle() {
        if (TextUtils.isEmpty(this.title)) {
            this.tvTitle.setText("");
            this.tvTitle.setVisibility(View.GONE);
        } else {
            this.tvTitle.setText(this.title);
            this.tvTitle.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onViewCreated(final CustomViewDialog viewDialog, final View view, int layoutId) {
        // The binding has to happen first, because refreshTitle reads tvTitle, which is null until
        // the views are bound.
        ButterKnife.bind(this, view);
        final BaseDialog dialog = (BaseDialog) viewDialog;
        this.refreshTitle();
    }

    /**
     * setTitle is routed into the notice's own title field, so it only takes effect when the view
     * is created.
     */
    @Override
    public BaseDialog.Builder setTitle(String title) {
        return this.setNoticeTitle(title);
    }
}
