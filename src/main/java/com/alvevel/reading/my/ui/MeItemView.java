/*
 * Shows one menu entry as an icon, a title and an optional subtitle. Clicking it reports an
 * analytics event with the entry id and opens the entry's route through the router. ButterKnife
 * binds the child fields in onFinishInflate, so setData must run after inflation, as
 * MeItemContainer.addItemView does.
 */
package com.alvevel.reading.my.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.my.controller.MeTabManager;
import com.alvevel.reading.overseas.R;
import com.obvalia.data.UMAnalyticsHelper;

import app.ids.ColorIds;
import router.Router;

public class MeItemView extends ConstraintLayout {
    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.textTitleExtra)
    TextView textTitleExtra;
    @BindView(R.id.textLabel)
    ImageView textLabel;

    public MeItemView(Context context) {
        super(context);
    }

    public MeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields stay null until this runs; setData would fail on a view that was never inflated
        // from XML.
        ButterKnife.bind(this);
    }

    public void setData(final MeTabManager.MeTabIcon item){
        if (getContext() == null) return;
        AppHolder.getInstance().getImageLoader().displayImage(item.pic, imgIcon);
        textTitle.setText(item.name);
        textTitle.setTextColor(ContextCompat.getColor(getContext(), ColorIds.itemTitle));
        String subTitle = item.getSubName();
        // A null or empty subtitle is set to GONE so it takes no space; otherwise it is shown
        // again, since this view may be reused.
        if(TextUtils.isEmpty(subTitle)){
            textTitleExtra.setVisibility(View.GONE);
        }else{
            textTitleExtra.setVisibility(View.VISIBLE);
            textTitleExtra.setText(subTitle);
        }
        // Each call replaces the listener, so a click always uses the item from the latest
        // setData.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(getContext(), "Me_Page", item.id);
                Router.getInstance().open(ActivityUtil.getActivity(MeItemView.this), item.route);
            }
        });
    }
}
