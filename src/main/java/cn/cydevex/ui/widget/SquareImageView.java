/*
 * Image view that measures itself as a square, taking one side length from the parent's measure
 * specs.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 正方形的ImageView
 * 
 */
public class SquareImageView extends ImageView {
	
	public SquareImageView(Context context) {
		super(context);
	}
	
	public SquareImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int w = View.MeasureSpec.getSize(widthMeasureSpec);
	    int h = View.MeasureSpec.getSize(heightMeasureSpec);

	    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
	    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

	    // When the modes differ, an UNSPECIFIED side copies the other side's size: width EXACTLY
	    // 200 with height UNSPECIFIED gives 200x200.
	    if (widthMode != heightMode) {
	        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
	        	w = h;
	        } else if (heightMode == View.MeasureSpec.UNSPECIFIED) {
	        	h = w;
	        }else{
	        	// Neither side is UNSPECIFIED here, so the smaller size wins: 300 and 200 give
	        	// 200x200.
	        	w = Math.min(w, h);
	        	h = w;
	        }
	    } else {
	        w = Math.min(w, h);
	        h = w;
	    }
	    // super.onMeasure is never called, so the drawable's own size does not affect the result.
	    setMeasuredDimension(w, h);
	}
}
