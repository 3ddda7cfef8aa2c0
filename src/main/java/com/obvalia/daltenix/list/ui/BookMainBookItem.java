/*
 * A book-cover tile: it inflates its layout, shows a cover image with mixed corner radii, a
 * difficulty letter and a VIP badge, and measures itself to a fixed cover ratio. bind fills these
 * from a RecommendBookModel and reports a show event. Tapping the cover reports a click and opens
 * the detail screen for that book.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.base.ui.BookCornerImageView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;

import app.util.DeviceUtils;
import app.core.R;

import java.util.HashMap;
import java.util.Map;

public class BookMainBookItem extends ConstraintLayout {
    private BookCornerImageView cornerImage;
    private TextView difficultyText;
    private ImageView vipBadge;

    private int cornerRadius;
    private int smallCornerRadius;
    private LevelBookSize bookSize;
    private int width;
    private long timestamp;
    private int themeId;

    public BookMainBookItem(Context context) {
        this(context, null);
    }

    public BookMainBookItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookMainBookItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_book_order_book_item, this, true);
        // Clipping is turned off so children may draw past the item's bounds and padding.
        setClipChildren(false);
        setClipToOutline(false);
        setClipToPadding(false);
        bookSize = new LevelBookSize(getContext());
        cornerImage = findViewById(R.id.cornerImage);
        difficultyText = findViewById(R.id.difficultyText);
        vipBadge = findViewById(R.id.vipBadge);

        // Two corners get the 4dp radius and two get the 10dp radius.
        cornerRadius = DeviceUtils.dpToPx(10F, getContext());
        smallCornerRadius = DeviceUtils.dpToPx(4F, getContext());
        cornerImage.setCornerRadii(smallCornerRadius, cornerRadius, cornerRadius, smallCornerRadius);

        // The default width is the shorter screen side scaled by 122/375, e.g. 1080 px gives 351.
        // The tag then records width and matching height as "351_431".
        width = (int) (DeviceUtils.getShorterSide(getContext()) * 122.0f / 375.0f);
        cornerImage.setTag(width + "_" + heightForWidth(width));
    }

    // cover aspect ratio 150:122
    public static int heightForWidth(int width) {
        // Truncates toward zero: 351 gives 431, from 431.56 before the cast.
        return (int) (width * 1.2295082F);
    }

    public void setDifficult(int difficult) {
        // 1 maps to 'A' and 2 to 'B'; 0 would give '@'.
        this.difficultyText.setText(String.valueOf((char) (difficult + (int) 'A' - 1)));
    }

    public void setBookCornerUrl(String url) {
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(url,cornerImage, R.drawable.book_cover_placeholder);
    }

    /**
     * Listeners go to the cover image, not the whole tile, and bind later replaces whatever was
     * set here.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        cornerImage.setOnClickListener(l);
    }

    public void setWidth(int width) {
        this.width = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Because init already sets width from the screen, the stored width normally wins over the
        // parent's size; only a width of 0 or less falls back to the parent spec.
        if (width > 0) {
            measureWidth = width;
        }
        if (measureWidth > 0) {
            int measureHeight = heightForWidth(measureWidth);
            super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
            // Set again after super so the tile keeps exactly the ratio-based size.
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void onBookClick(RecommendBookModel bookModel, View v) {
        UMAnalyticsHelper.reportEvent(getContext(), "Book_Gallery_Page", "点击绘本");
        Map<String, String> map = new HashMap<>(1);
        map.put("book_id","" + bookModel.getBookId());

        UMAnalyticsHelper.reportEvent(getContext(), "book", "click", map);
        // themeId and timestamp are the tile's own fields and are passed along with the VIP flag
        // and the book id.
        DalteNixDetailActivity.launchForVip(getContext(), bookModel.isVip(), bookModel.getBookId(), themeId, timestamp);

    }

    /**
     * getCover must not be null. parse always creates a Cover, but its tiny URL is null when the
     * JSON had no cover.
     */
    public void bind(RecommendBookModel model) {
        setBookCornerUrl(model.getCover().tiny);
        if (model.isVip()) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }

        char c = (char) (model.getDifficulty() + (int) 'A' - 1);
        difficultyText.setText(String.valueOf(c));

        // Replaced on each bind so a reused tile opens the book it currently shows.
        cornerImage.setOnClickListener(v -> onBookClick(model, v));

        Map<String, String> map = new HashMap<>(1);
        map.put("book_id","" + model.getBookId());

        // Sent on every bind, so rebinding the same book reports it again.
        UMAnalyticsHelper.reportEvent(getContext(), "book", "show", map);

    }
}
