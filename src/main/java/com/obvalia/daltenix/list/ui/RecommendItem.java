/*
 * A recommended-book card: it shows a cover with equal 4dp corners inside a CardView, a difficulty
 * letter tinted with the book's color and a VIP badge. It measures itself to a fixed cover ratio,
 * with padding of 4% of its width. bind fills these from a RecommendBookModel and reports a show
 * event. A card tap reports a click and opens the detail screen with the scene and timestamp given
 * through withScene and withTimestamp, both 0 until set.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

public class RecommendItem extends ConstraintLayout {
    private BookCornerImageView cornerImage;
    private TextView difficultyText;
    private TextView vipBadge;
    private CardView cardView;
    private int cornerRadius;
    int defaultPadding = 12;
    private LevelBookSize bookSize;
    private int width;
    private long timestamp;
    /**
     * Both are set only through the fluent with methods and are passed to the detail screen on
     * click.
     */
    private int scene;
    public RecommendItem(Context context) {
        this(context, null);
    }

    public RecommendItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_book_item, this, true);
        setClipChildren(false);
        setClipToOutline(false);
        setClipToPadding(false);
        bookSize = new LevelBookSize(getContext());
        cornerImage = findViewById(R.id.cornerImage);
        difficultyText = findViewById(R.id.difficultyText);
        vipBadge = findViewById(R.id.vipBadge);
        cardView = findViewById(R.id.cardView);

        cornerRadius = DeviceUtils.dpToPx(4F, getContext());
    }

    // cover aspect ratio 60:49
    public static int heightForWidth(int width) {
        // Truncates toward zero: 200 gives 244, from 244.9 before the cast.
        return (int) (width * 1.2244898F);
    }

    /**
     * Skipped before the image view is found or for a non-positive width. Horizontal padding is 4%
     * of width and vertical padding 7/8 of that, both truncated: width 300 gives 12 and 10, width
     * 200 gives 8 and 7.
     */
    private void applyCornerAndPadding(int width) {
        if (cornerImage == null || width <= 0) {
            return;
        }
        cornerImage.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        int padding = (int) (width * 0.04);// 4%
        int paddingBottom = (int) (padding * 7f / 8f);
        setPadding(padding, paddingBottom, padding, paddingBottom);
    }

    public void setDifficult(int difficult) {
        // Difficulty 1 shows 'A' and 3 shows 'C'; 0 would show '@'.
        this.difficultyText.setText(String.valueOf((char) (difficult + (int) 'A' - 1)));
    }

    public void setBookCornerUrl(String url) {
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(url, cornerImage, R.drawable.book_cover_placeholder);
    }

    /**
     * Listeners go to the card view, and bind replaces whatever was set here.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        cardView.setOnClickListener(l);
    }

    public void setWidth(int width) {
        this.width = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // width is set only through setWidth, so by default the parent's width drives the size.
        // Padding is recomputed on every measure pass.
        if (width > 0) {
            measureWidth = width;
        }
        if (measureWidth > 0) {
            applyCornerAndPadding(measureWidth);
            cornerImage.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            int measureHeight = heightForWidth(measureWidth);
            // Height comes from the cover ratio and both specs are EXACTLY, so the card ignores
            // the height the parent offers.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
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
        DalteNixDetailActivity.launchForVip(getContext(), bookModel.isVip(),  bookModel.getBookId(), this.scene, this.timestamp);
    }

    public void bind(RecommendBookModel model) {
        setBookCornerUrl(model.getCover().tiny);
        if (model.isVip()) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }

        char c = (char) (model.getDifficulty() + (int) 'A' - 1);
        difficultyText.setText(String.valueOf(c));

        // An empty color leaves the current tint unchanged. parse gives "#000000" when the key is
        // absent, and a string that Color.parseColor cannot read throws IllegalArgumentException.
        if (!TextUtils.isEmpty(model.getColor())){
            difficultyText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(model.getColor())));
        }


        // Replaced on each bind so a reused card opens the book it now shows.
        cardView.setOnClickListener(v -> onBookClick(model, v));

        Map<String, String> map = new HashMap<>(1);
        map.put("book_id","" + model.getBookId());

        // Sent on every bind, so rebinding reports the same book again.
        UMAnalyticsHelper.reportEvent(getContext(), "book", "show", map);
    }

    /**
     * Returns this so calls chain, e.g. item.withScene(s).withTimestamp(t).
     */
    public RecommendItem withTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public RecommendItem withScene(int scene) {
        this.scene = scene;
        return this;
    }

    /**
     * vip标识是否可见
     */
    public void setVipVisible(boolean visible){
        // bind also sets the badge from the model, so a later bind overrides this.
        if (visible){
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(GONE);
        }
    }

}
