/*
 * A compound view that shows a book cover with up to two corner bubbles and a mask, and derives
 * its height from its width. init sets the background, inflates the layout into this view and
 * binds the child fields. onMeasure uses the width from setWidth when one is set, and otherwise
 * the measure-spec width. It applies padding and a corner radius scaled to that width and forces
 * exact width and height. setBookHintConfig stores the bubble flags and posts updateBubbles, which
 * picks the images and visibility for both bubble slots.
 */
package com.obvalia.daltenix.base.ui;

import butterknife.ButterKnife;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.CornerImageView;
import com.obvalia.daltenix.base.model.DalteNix;

import core.AppConfig2;
import app.core.DrawableIds;
import app.image.ImageLoader2;
import app.service.bridge.ChannelConfigServiceLocator;

public class BookView extends ConstraintLayout {

    /**
     * Bubble flags copied from a DalteNix; a null source leaves every flag false. The constructors
     * never set showSecondBubble, so it stays true unless a caller changes it.
     */
    public static class HintConfig{
        public boolean vipBubble;
        public boolean newBubble;
        public boolean recordBubble;
        public boolean readBubble;
        public boolean showSecondBubble = true;
        public HintConfig(DalteNix dalteNix) {
            if(dalteNix == null) return;
            this.vipBubble = dalteNix.showVipBubble();
            this.newBubble = dalteNix.showNewBubble();
            this.recordBubble = dalteNix.showRecordBubble();
            this.readBubble = dalteNix.showReadBubble();
        }

        public HintConfig() {
        }
    }

    /**
     * Bound by ButterKnife in init; the methods below null-check them before use.
     */
    BookCornerImageView bookCover;
    CornerImageView bubbleView;
    CornerImageView secondBubbleView;
    ImageView maskView;
    private HintConfig hintConfig;

    /**
     * When true, onMeasure drops the top padding and keeps only the bottom.
     */
    private boolean showLevelTextLevel = false;

    /**
     * Width override from setWidth; 0 means the measure spec decides.
     */
    private int width;

    public BookView(Context context) {
        super(context);
        init();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackgroundDrawable(new BitmapDrawable(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.bookBackground)));
        LayoutInflater.from(getContext()).inflate(AppConfig2.bookView, this, true);
        ButterKnife.bind(this);
    }

    static void refreshBubbles(BookView bookView){
        bookView.updateBubbles();
    }

    /**
     * Height is a fixed multiple of the width, truncated; for example, width 100 gives (int)
     * 117.68 = 117.
     */
    public static int calcHeightForWidth(int width){
        return (int) (width * 1.1767956F);
    }

    /**
     * Scales against a reference width of 181, which gets a radius of 8. Example: width 362 gives
     * scale 2 and radius 16, side padding (int) 14.48 = 14, and vertical padding (int) (14*7/8 =
     * 12.25) = 12.
     */
    private void applyWidthPadding(int width){
        if(bookCover == null || width <= 0) return;
        float scale = (width * 1.f / 181);
        int radius = (int) (scale * 8);
        bookCover.setCornerRadii(radius, radius, radius, radius);

        int sidePadding = (int) (0.04 * width);
        int verticalPadding = (int) (sidePadding * 7.f / 8);
        if (showLevelTextLevel) {
            setPadding(sidePadding, 0, sidePadding, verticalPadding);
        } else {
            setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        }
    }

    /**
     * The first slot shows vip, else new, else hides. A record or read bubble then uses the
     * "Second" image in secondBubbleView if the first slot is filled. Otherwise it takes over
     * bubbleView with its plain image. Example: only recordBubble set gives bubbleView showing
     * recordBubble and secondBubbleView GONE. With showSecondBubble false, secondBubbleView keeps
     * whatever state it had.
     */
    private void updateBubbles(){
        if(secondBubbleView == null || hintConfig == null) return;
        boolean hasFirst = false;

        // The vip bubble also needs the channel config to allow virtual goods; otherwise the check
        // falls through to newBubble.
        if(hintConfig.vipBubble && ChannelConfigServiceLocator.getService().canShowVirtualGoods()){
            bubbleView.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.vipBubble));
            bubbleView.setVisibility(VISIBLE);
            hasFirst = true;
        }else if(hintConfig.newBubble){
            bubbleView.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.newBubble));
            bubbleView.setVisibility(VISIBLE);
            hasFirst = true;
        }else {
            bubbleView.setVisibility(GONE);
        }

        if(hintConfig.showSecondBubble){
            if(hintConfig.recordBubble){
                if(hasFirst){
                    secondBubbleView.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.recordBubbleSecond));
                    secondBubbleView.setVisibility(VISIBLE);
                }else {
                    bubbleView.setVisibility(VISIBLE);
                    secondBubbleView.setVisibility(GONE);
                    bubbleView.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.recordBubble));
                }
            }else if(hintConfig.readBubble){
                if(hasFirst){
                    secondBubbleView.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.readBubbleSecond));
                    secondBubbleView.setVisibility(VISIBLE);
                }else {
                    bubbleView.setVisibility(VISIBLE);
                    secondBubbleView.setVisibility(GONE);
                    bubbleView.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.readBubble));
                }
            }else {
                secondBubbleView.setVisibility(GONE);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ws = MeasureSpec.getSize(widthMeasureSpec);
        // A positive width set through setWidth takes priority over the parent's spec.
        ws = width > 0 ? width : ws;
        if(ws > 0){
            // Padding is set before super.onMeasure so the children are measured inside the new
            // padding.
            applyWidthPadding(ws);
            int hs = calcHeightForWidth(ws);
            super.onMeasure(MeasureSpec.makeMeasureSpec(ws, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(hs, MeasureSpec.EXACTLY));
            // Re-asserts the exact size after the layout's own measuring.
            setMeasuredDimension(ws, hs);
        } else {
            // A zero spec size with no override leaves normal ConstraintLayout measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaskWithListener(int maskRes, OnClickListener onClickListener){
        if(maskView != null){
            maskView.setImageResource(maskRes);
            maskView.setOnClickListener(onClickListener);
        }
    }

    public void setBookCover(String cover){
        if(bookCover == null) return;
        ImageLoader2 loader = AppHolder.getInstance().getImageLoader();
        try {
            // On OutOfMemoryError, the default cover resource is shown instead of the requested
            // one.
            loader.displayWithPlaceholder(cover, bookCover, DrawableIds.defaultBookCover);
        }catch (OutOfMemoryError e){
            AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.defaultBookCover, bookCover);
        }
    }

    public void setBookCoverBitmap(Bitmap bitmap){
        if(bookCover == null) return;
        if (bitmap == null) {
            // A null bitmap is replaced by the default cover, loaded at this view's current width
            // and height.
            bookCover.setImageBitmap(AppHolder.getInstance().getImageLoader().loadBitmap(DrawableIds.defaultBookCover, getWidth(), getHeight()));
        } else {
            bookCover.setImageBitmap(bitmap);
        }

    }

    public void setBookHintConfig(HintConfig config){
        hintConfig = config;
        // Posted, so the bubbles update on a later pass of the UI thread and read whatever
        // hintConfig holds by then; a second call before that run wins.
        post(new Runnable() {
            @Override
            public void run() {
                BookView.refreshBubbles(BookView.this);
            }
        });
    }

    public void setMask(int maskRes){
        if(maskView != null) maskView.setImageResource(maskRes);
    }

    public void setShowLevelTextLevel(boolean showLevelTextLevel) {
        // Takes effect at the next measure; this setter does not request a layout.
        this.showLevelTextLevel = showLevelTextLevel;
    }

    public void setWidth(int width) {
        this.width = width;
        // requestLayout makes onMeasure run again with the new width.
        requestLayout();
    }
}
