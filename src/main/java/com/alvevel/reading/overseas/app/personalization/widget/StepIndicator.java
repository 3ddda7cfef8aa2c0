/*
 * A horizontal step indicator. setTotalNum builds its children as dot, line, dot, …, dot, and
 * setCurNum recolors them. Steps before the current one show as checked with a colored line, the
 * current step shows as focused, and later steps keep the default look. setTotalNum must run
 * before setCurNum, which only restyles existing children.
 */
package com.alvevel.reading.overseas.app.personalization.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alvevel.reading.overseas.R;

public class StepIndicator extends LinearLayout{
    private int mCurNum = 0;

    public StepIndicator(Context context){
        this(context,null);
    }

    public StepIndicator(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public StepIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this(context, attrs, defStyleAttr, 0);
    }

    public StepIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStlyleRes){
        super(context,attrs,defStyleAttr,defStlyleRes);
        setOrientation(HORIZONTAL);
    }

    /**
     * For example, with mCurNum 1, position 0 is checked, 1 is focused and 2 is default.
     */
    public int getDotImageRes(int pos){
        if(pos < mCurNum){
            return R.drawable.overseas_icon_step_view_checked;
        }else if(pos == mCurNum){
            return R.drawable.overseas_icon_step_view_focused;
        }
        return R.drawable.overseas_icon_step_view_default;
    }

    /**
     * Only lines after completed steps get the highlight color, and all others keep the same
     * default color that setTotalNum uses.
     */
    public int getLineColor(int pos){
        if(pos<mCurNum){
            return Color.parseColor("#96da14");
        }
        return Color.parseColor("#ebeff7");
    }

    public void setCurNum(int num){
        mCurNum = num;
        // Children alternate between dot and line, so i/2 maps dot k and the line after it to step
        // k; with 3 steps the children are dot0, line0, dot1, line1, dot2.
        for(int i=0;i<getChildCount();i++){
            View v = getChildAt(i);
            if(v instanceof  ImageView ){
                ((ImageView)v).setImageResource(getDotImageRes(i/2));
            }else{
                v.setBackgroundColor(getLineColor(i/2));
            }
        }
    }

    public void setTotalNum(int num){
        // Rebuilding clears any highlight from an earlier setCurNum, so it must be applied again.
        removeAllViews();
        for(int i=0;i<num;i++){
            ImageView imageView = new ImageView(getContext());
            int size = (int)getContext().getResources().getDimension(R.dimen.dp_15);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size,size);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.overseas_icon_step_view_default);
            addView(imageView);

            // 分割线
            if (i==num-1){
                // No line is added after the last dot, so num dots get num-1 lines, and 0 leaves
                // the view empty.
                break;
            }

            View lineView = new View(getContext());
            lineView.setBackgroundColor(Color.parseColor("#ebeff7"));
            int size2 = (int)getContext().getResources().getDimension(R.dimen.dp_2);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0,size2);
            // Zero width with weight 1 makes the lines share the free space equally between the
            // fixed-size dots.
            layoutParams2.weight = 1f;
            layoutParams2.gravity = Gravity.CENTER;
            addView(lineView,layoutParams2);
        }
    }
}
