/*
 * Draws a vertical bar of the letters A to Z and reports which letter a finger is over.
 * dispatchTouchEvent maps the touch height to a letter. Only when the letter changes does it call
 * the listener and show the optional preview TextView, and it clears the highlight when the finger
 * lifts. onDraw lays the letters out in equal slots and bolds the touched one.
 */
package com.obvalia.login.selectzone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MyLetterSortView extends View {
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G","H","I","J","K",
    "L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private TextView letterTextView;
    /**
     * -1 means no letter is touched; any other value is an index into LETTERS.
     */
    private int touchedIndex = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        listener = onTouchingLetterChangedListener;
    }

    public MyLetterSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterSortView(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();

        // A snapshot of the previous index, so the comparison below uses the value from before
        // this event updates the field.
        final int touchedIndex = this.touchedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps height to a slot. With a 520-pixel view, y = 130 gives 130 / 520 * 26 = 6.5,
        // truncated to 6, which is "G". Touches above or below the view give indices outside 0 to
        // 25 and are ignored below.
        final int letterIndex = (int) (y / getHeight() * LETTERS.length);

        if (action == MotionEvent.ACTION_UP) {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            this.touchedIndex = -1;
            invalidate();
            if (null != letterTextView) {
                letterTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (touchedIndex != letterIndex && letterIndex >= 0 && letterIndex < LETTERS.length) {
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[letterIndex]);
                }

                if (letterTextView != null) {
                    letterTextView.setText(LETTERS[letterIndex]);
                    letterTextView.setVisibility(View.VISIBLE);
                }

                this.touchedIndex = letterIndex;
                invalidate();
            }
        }
        // Returning true without calling super consumes every event, so the view's own
        // onTouchEvent is never called and the whole gesture stays with this bar.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        // This is integer division, so a 520-pixel view gives 20 pixels per letter. Each letter's
        // baseline sits at the bottom of its slot, 20 * i + 20.
        final int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.parseColor("#999999"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(30);

            if (i == touchedIndex) {
                paint.setColor(Color.parseColor("#999999"));
                paint.setFakeBoldText(true);
            }

            final float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            final float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset clears the fake bold set for the touched letter, so the next letter starts
            // from the defaults set at the top of the loop.
            paint.reset();
        }
    }

    public void setTextView(TextView letterTextView) {
        this.letterTextView = letterTextView;
    }
}
