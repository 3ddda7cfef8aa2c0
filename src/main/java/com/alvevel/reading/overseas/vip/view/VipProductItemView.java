/*
 * Renders one VIP plan option inflated from overseas_vip_product_item, with the same fields and
 * setters as the horizontal card. setItemSelected marks the plan container selected and shows the
 * check icon. setPrice and setPriceHtml switch between a three-part price (label, amount,
 * "/period") and a single HTML price view. Each of the two hides the views the other uses. The
 * sales badge is visible only while it has text.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DoubleTapListener;

import cn.cydevex.ui.DialogListeners;

import com.alvevel.reading.overseas.R;

public class VipProductItemView extends RelativeLayout {

    private ImageView mIvPlanSelected;
    private ConstraintLayout mLlPlan;
    private TextView mTvPlan;
    private TextView mTvPlanDes;
    private TextView mTvPlanMoneyNum;
    private TextView mTvSalse;
    private TextView mTvMoneyTime;
    private TextView mTvMoneyLabel;
    private TextView mTvMoney;

    public VipProductItemView(Context context) {
        this(context, null);
    }

    public VipProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is merged under this view as its root, so the ids below are resolved within
        // the inflated item.
        LayoutInflater.from(getContext()).inflate(R.layout.overseas_vip_product_item, this);
        mIvPlanSelected = findViewById(R.id.iv_plan_selected);
        mLlPlan = findViewById(R.id.ll_plan);
        mTvPlan = findViewById(R.id.tv_plan);
        mTvPlanDes = findViewById(R.id.tv_plan_des);
        mTvPlanMoneyNum = findViewById(R.id.tv_plan_money_num);
        mTvSalse = findViewById(R.id.tv_plan_sales);
        mTvMoneyTime = findViewById(R.id.tv_plan_money_week);
        mTvMoneyLabel = findViewById(R.id.tv_plan_money_label);
        mTvMoney = findViewById(R.id.tv_plan_money);

        DoubleTapListener.create().attachTo(this);
    }

    public void setItemSelected(boolean itemSelected) {
        // The selected flag on the container drives its drawable state, and the check icon follows
        // the same flag.
        mLlPlan.setSelected(itemSelected);
        mIvPlanSelected.setVisibility(itemSelected ? VISIBLE : GONE);
    }

    public void setPlanDes(String des) {
        mTvPlanDes.setText(des);
    }

    public void setPlanTitle(String title) {
        mTvPlan.setText(title);
    }

    /**
     * Label, amount and period are shown together while mTvMoney is hidden; a period of "month" is
     * displayed as "/month".
     */
    public void setPrice(String priceLabel, String price, String periodStr) {
        mTvMoneyLabel.setText(priceLabel);
        mTvMoneyTime.setText("/" + periodStr);
        mTvPlanMoneyNum.setText(price);

        mTvMoney.setVisibility(GONE);
        mTvMoneyLabel.setVisibility(VISIBLE);
        mTvMoneyTime.setVisibility(VISIBLE);
        mTvPlanMoneyNum.setVisibility(VISIBLE);
    }

    /**
     * priceHtml is passed through DialogListeners.setHtml into mTvMoney, and the three parts used
     * by setPrice are hidden.
     */
    public void setPriceHtml(String priceHtml){
        DialogListeners.setHtml(mTvMoney, priceHtml);
        mTvMoney.setVisibility(VISIBLE);
        mTvMoneyLabel.setVisibility(GONE);
        mTvMoneyTime.setVisibility(GONE);
        mTvPlanMoneyNum.setVisibility(GONE);
    }

    /**
     * Visibility is decided from emptiness first; when the badge is hidden, its stale text stays
     * in the view but is not shown.
     */
    public void setSalseText(String salseText) {
        boolean visible = !TextUtils.isEmpty(salseText);
        mTvSalse.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            mTvSalse.setText(salseText);
        }
    }
}
