/*
 * Text view that shows a formatted score over a stamp drawable. setScore loads the stamp once and
 * sets the text. onDraw paints the stamp unrotated at the top-left, then rotates the canvas -20
 * degrees about the center before the text is drawn. The stamp and tilt appear only when a stamp
 * has been loaded and the score is above zero.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.DrawableIds;
import app.ids.StringIds;
public class ScoreTextView extends AppCompatTextView {

    private int score;
    private Drawable stamp;

    public ScoreTextView(Context context) {
        super(context);
    }

    public ScoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != stamp && score > 0) {
            stamp.draw(canvas);
            canvas.rotate(-20, getWidth() / 2, getHeight() / 2);
        }
        super.onDraw(canvas);
    }

    public void setScore(int score) {
        this.score = score;
        if (null == stamp) {
            stamp = getResources().getDrawable(DrawableIds.score_stamp);
            stamp.setBounds(0, 0, stamp.getIntrinsicWidth(), stamp.getIntrinsicHeight());
        }
        setText(getResources().getString(StringIds.score_value_format, score));
    }
}
