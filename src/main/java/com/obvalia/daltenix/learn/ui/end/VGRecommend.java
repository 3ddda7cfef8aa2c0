/*
 * ConstraintLayout for a recommendation block. After inflation it looks up five BookView children
 * and a title TextView by id. If the layout has no view with one of those ids, that field stays
 * null.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvalia.daltenix.base.ui.BookView;

import app.ids.ViewIds;
public class VGRecommend extends ConstraintLayout {

    private BookView firstBook;
    private BookView secondBook;
    private BookView thirdBook;
    private BookView fourthBook;
    private BookView fifthBook;

    private TextView titleText;

    public VGRecommend(Context context) {
        super(context);
    }

    public VGRecommend(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VGRecommend(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children exist only after inflation finishes, so the lookups go here rather than in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstBook = findViewById(ViewIds.first_book);
        secondBook = findViewById(ViewIds.second_book);
        thirdBook = findViewById(ViewIds.third_book);
        fourthBook = findViewById(ViewIds.fourth_book);
        fifthBook = findViewById(ViewIds.fifth_book);
        titleText = findViewById(ViewIds.title_text);
    }
}
