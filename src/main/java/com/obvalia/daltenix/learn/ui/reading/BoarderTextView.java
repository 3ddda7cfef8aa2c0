/*
 * Draws outlined text by rendering it twice, first as a bold stroke in borderColor and then as a
 * normal fill in the current text color, and it enlarges the measured size to fit the stroke. Both
 * passes share the view's single Paint, so onDraw() restores every paint setting it changed before
 * the second pass. With borderWidth at 0 it draws and measures like a plain text view.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class BoarderTextView extends AppCompatTextView{

    private int borderWidth;
    private int borderColor;

    public BoarderTextView(Context context) {
        super(context);
    }

    // Writes TextView's private mCurTextColor directly, then the paint color
    private void setTextColorUseReflection(int color){
        Field textColor;
        try {
            // Writing the field skips setTextColor(), which would ask for another draw from inside
            // onDraw(); if the field is missing or inaccessible, the error is printed and only the
            // paint color changes.
            textColor =  TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this,color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        getPaint().setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the stroked outline first, then the regular text on top
        if(borderWidth != 0){
            // Saved first, because getCurrentTextColor() reads the same field that the outline
            // pass overwrites.
            int currentTextColor=getCurrentTextColor();
            setTextColorUseReflection(borderColor);
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setFakeBoldText(true);
            getPaint().setStrokeWidth(borderWidth);
            super.onDraw(canvas);
            // Restores the real text colour, fill style, bold and stroke width before the second pass draws
            // the text over the outline.
            setTextColorUseReflection(currentTextColor);
            getPaint().setStyle(Paint.Style.FILL);
            getPaint().setFakeBoldText(false);
            getPaint().setStrokeWidth(0);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(borderWidth != 0){
            // Adds borderWidth on each side: with a borderWidth of 3, a 100 by 40 measurement
            // becomes 106 by 46.
            setMeasuredDimension(getMeasuredWidth() + borderWidth*2,getMeasuredHeight() + borderWidth*2);
        }
    }

    public BoarderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoarderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
