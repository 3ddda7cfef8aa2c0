/*
 * Fills in one horizontal VIP plan card inflated from overseas_vip_product_item_hor. Callers set
 * the title, description, sale badge, selection state and a price. The price area has two modes
 * that exclude each other: plain parts from setPrice, or a single HTML string from setPriceHtml.
 * Each call hides the views of the other mode, so whichever ran last decides what shows. Every
 * child view is looked up once in the constructor and kept in a field.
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

public class VipProductHorItemView extends RelativeLayout {

    private ImageView mIvPlanSelected;
    private ConstraintLayout mLlPlan;
    private TextView mTvPlan;
    private TextView mTvPlanDes;
    private TextView mTvPlanMoneyNum;
    private TextView mTvSalse;
    private TextView mTvMoneyTime;
    private TextView mTvMoneyLabel;
    private TextView mTvMoney;

    public VipProductHorItemView(Context context) {
        this(context, null);
    }

    public VipProductHorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipProductHorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout directly under this RelativeLayout,
        // so every findViewById below searches that inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.overseas_vip_product_item_hor, this);
        mIvPlanSelected = findViewById(R.id.iv_plan_selected);
        mLlPlan = findViewById(R.id.ll_plan);
        mTvPlan = findViewById(R.id.tv_plan);
        mTvPlanDes = findViewById(R.id.tv_plan_des);
        mTvPlanMoneyNum = findViewById(R.id.tv_plan_money_num);
        mTvSalse = findViewById(R.id.tv_plan_sales);
        mTvMoneyTime = findViewById(R.id.tv_plan_money_week);
        mTvMoneyLabel = findViewById(R.id.tv_plan_money_label);
        mTvMoney = findViewById(R.id.tv_plan_money);

        // The DoubleTapListener is attached to the whole card rather than to one child view.
        DoubleTapListener.create().attachTo(this);
    }

    /**
     * Setting selected on the plan container changes its drawable state, so state-list backgrounds
     * can switch. The check icon is GONE rather than INVISIBLE, so it takes no space while the
     * card is unselected.
     */
    public void setItemSelected(boolean itemSelected) {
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
     * For example, setPrice("$", "9.99", "week") shows "$", "9.99" and "/week" side by side and
     * hides the HTML price view.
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
     * The three views used by setPrice stay hidden until setPrice is called again.
     */
    public void setPriceHtml(String priceHtml){
        DialogListeners.setHtml(mTvMoney, priceHtml);
        mTvMoney.setVisibility(VISIBLE);
        mTvMoneyLabel.setVisibility(GONE);
        mTvMoneyTime.setVisibility(GONE);
        mTvPlanMoneyNum.setVisibility(GONE);
    }

    /**
     * A null or empty text hides the badge and leaves its old text in place, because text is
     * written only when it is non-empty.
     */
    public void setSalseText(String salseText) {
        boolean visible = !TextUtils.isEmpty(salseText);
        mTvSalse.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            mTvSalse.setText(salseText);
        }
    }
}
