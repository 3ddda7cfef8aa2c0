/*
 * Shows an in-window dialog of up to four recommended book covers over the current activity and
 * opens a book's detail screen when a cover is tapped. The static show method checks its input,
 * inflates the dialog layout into the activity's root view and then calls bindBooks. bindBooks
 * looks up the views, loads the covers and stores each book model as its view's tag, which onClick
 * reads back. Close taps and cover taps both dismiss the dialog and report analytics events.
 */
package com.obvalia.daltenix.main.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.ui.BookCornerImageView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppContextHolder;
import app.util.DoubleTapListener;
import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

public class BookRecomendDlg extends NewStandardDlg implements View.OnClickListener {

    private BookCornerImageView firstBookView;
    private BookCornerImageView secondBookView;
    private BookCornerImageView thirdBookView;
    private BookCornerImageView fourthBookView;

    private ImageView closeButton;

    public BookRecomendDlg(@NonNull Context context) {
        super(context);
    }

    public BookRecomendDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookRecomendDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by bindBooks and used by onClick to launch the detail screen; it is the parent activity
     * when show moved up to one.
     */
    private Activity activity;

    private void bindBooks(Activity activity, List<RecommendBookModel> books) {
        this.activity = activity;
        closeButton = findViewById(ResourceIdsNine.imgClose);
        firstBookView = findViewById(ResourceIdsNine.imgBook1);
        secondBookView = findViewById(ResourceIdsNine.imgBook2);
        thirdBookView = findViewById(ResourceIdsNine.imgBook3);
        fourthBookView = findViewById(ResourceIdsNine.imgBook4);
        DoubleTapListener.create().attachTo(closeButton);
        DoubleTapListener.create().attachTo(firstBookView);
        DoubleTapListener.create().attachTo(secondBookView);
        DoubleTapListener.create().attachTo(thirdBookView);
        DoubleTapListener.create().attachTo(fourthBookView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMAnalyticsHelper.reportEvent("recommend_alert", "click_close");
            }
        });

        BookCornerImageView[] views = new BookCornerImageView[] {
                firstBookView,
                secondBookView,
                thirdBookView,
                fourthBookView
        };

        // Only the first four books are shown, one per cover view. For example, a list of six
        // fills all four views and ignores the last two, while a list of two fills only the first
        // and second views.
        int bookCount = Math.min(books.size(), 4);
        // A corner radius of 12 dp converted to pixels, applied to all four corners of each shown
        // cover.
        int radius = DeviceUtils.dpToPx(12.0F, AppContextHolder.getAppContext());
        for (int i=0; i<bookCount; i++) {
            RecommendBookModel model = books.get(i);
            views[i].setVisibility(View.VISIBLE);
            views[i].setCornerRadii(radius, radius, radius, radius);
            views[i].setOnClickListener(this);
            AppHolder.getInstance().getImageLoader().displayWithPlaceholder(model.getCover().tiny, views[i], DrawableIds.bookCoverPlaceholder);
            // The tag is how onClick finds which book was tapped, since every cover shares this
            // dialog as its click listener.
            views[i].setTag(model);
        }
        UMAnalyticsHelper.reportEvent("recommend_alert", "visit");
    }

    /**
     * Returns false without showing anything for a null or empty list, a destroyed activity or a
     * missing root view. Once those checks pass it returns true; an exception while inflating or
     * binding is printed rather than thrown.
     */
    public static boolean show(Activity activity, List<RecommendBookModel> books) {
        if (books == null || books.size() <= 0) {
            return false;
        }

        if (BaseActivity.isDestroy(activity)) {
            return false;
        }

        // For an activity embedded in a parent, the dialog is attached to the parent's root view
        // instead.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup rootView = ActivityUtil.getRootView(activity);
        if (rootView == null) {
            return false;
        }

        try {
            // Inflated with attachToRoot set to false and then added with addView, so the layout
            // params come from rootView. The layout's root must be a BookRecomendDlg, or the cast
            // throws into the catch.
            BookRecomendDlg dlg = (BookRecomendDlg) LayoutInflater.from(activity).inflate(ResourceIdsSeven.dlgBookRecommend, rootView, false);
            dlg.setDimissOnTouch(false);
            rootView.addView(dlg);
            dlg.bindBooks(activity, books);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void handleScreenChange(Activity activity) {

    }

    @Override
    public void onClick(View v) {
        // The tag was set by bindBooks. The dialog is dismissed before the detail screen is
        // launched, and the book id is reported as a string parameter. Any exception here is
        // printed rather than propagated.
        try {
            RecommendBookModel model = (RecommendBookModel) v.getTag();
            dismiss();
            DalteNixDetailActivity.launchForVip(activity, model.isVip(), model.getBookId(), 0, 0L);
            Map<String, String> params = new HashMap<>(1);
            params.put("book_id", "" + model.getBookId());
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "recommend_alert", "click_book", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
