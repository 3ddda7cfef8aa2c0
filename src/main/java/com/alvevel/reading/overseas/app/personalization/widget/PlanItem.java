/*
 * A custom plan row that inflates a layout with an icon, a label and a description, and starts
 * fully transparent. Callers fill in the texts and icon, then start the Animator from showAnim()
 * to slide the row up and fade it in.
 */
package com.alvevel.reading.overseas.app.personalization.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.cydevex.util.DeviceUtils;
import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.R;

public class PlanItem extends RelativeLayout{

    private TextView mTvLabel;
    private TextView mTvDes;
    private ImageView mImg;

    public PlanItem (Context context){
        this(context,null);
    }

    public PlanItem (Context context, AttributeSet attrs){
        this(context,attrs,-1);
    }

    public PlanItem (Context context, AttributeSet attrs, int defStyleAttr){
        this(context,attrs,defStyleAttr,-1);
    }

    public PlanItem (Context context, AttributeSet attrs, int defStyleAttr , int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.overseas_view_plan_item,this);
        mImg = findViewById(R.id.img);
        mTvLabel = findViewById(R.id.tv_label);
        mTvDes = findViewById(R.id.tv_des);

        // The row stays invisible until the animator from showAnim() runs.
        setAlpha(0);
    }

    public void setLabelText(String text){
        mTvLabel.setText(text);
    }
    /**
     * Colors only the first occurrence of keywords in des with a fixed highlight color; if
     * keywords is not found, the text is shown plain.
     */
    public void setDesText(String des,String keywords){
        SpannableString ss = new SpannableString(des);
        int begin = des.indexOf(keywords);
        if(begin >= 0){
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF9b37"));
            // EXCLUSIVE_INCLUSIVE means text later inserted at the span's end takes the color.
            ss.setSpan(span1, begin, begin+keywords.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mTvDes.setText(ss);
    }

    public void setIcon(@DrawableRes int res){
        AppHolder.getInstance().getImageLoader().displayResource(res,mImg);
    }

    public Animator showAnim(){
        AnimatorSet set = new AnimatorSet();
        // The offset is negative, so the row moves 20dp up from its laid-out position.
        float offset = DeviceUtils.dpToPx(20.0f,getContext()) * -1;
        set.playTogether(
                ObjectAnimator.ofFloat(PlanItem.this,"translationY",0,offset),
                ObjectAnimator.ofFloat(PlanItem.this,"alpha",0,1));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(500);
        // The set is returned unstarted, and the caller must call start() or combine it with other
        // animators.
        return set;
    }
}
