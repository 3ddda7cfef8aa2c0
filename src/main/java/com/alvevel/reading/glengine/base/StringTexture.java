/*
 * Draws a single line of text into a canvas-backed texture and uploads it. Setters store text,
 * size, color, alignment and background and return this for chaining. onDraw cuts the text to the
 * texture width with an ellipsis, centers its baseline vertically and places it by the layout
 * type. upload measures the size from the text when no positive size was given, so text and paint
 * settings must be set before uploading.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alvevel.reading.glengine.util.ResUtil;

/**
 * 字符串纹理
 * 
 */
public class StringTexture extends CanvasTexture {
    /**
     * 左右居中
     */
    public final static int TYPE_CENTER = 0;
    /**
     * 靠左
     */
    public final static int TYPE_LEFT = 1;
    /**
     * 靠右
     */
    public final static int TYPE_RIGHT = 2;

    /**
     * Defaults applied to the paint in init; mTextSize and mTextColor follow the setters so both
     * can be part of the texture names.
     */
    private final static float TEXT_SIZE = 16;
    private final static int TEXT_COLOR = Color.BLACK;
    private float mTextSize = TEXT_SIZE;
    private int mTextColor = TEXT_COLOR;

    private String mText;
    private int mLayoutType = TYPE_CENTER;// 排版方式,默认使用居中TYPE_CENTER
    /**
     * 0 means no background fill, and onDraw skips drawColor for it; 0 is fully transparent black,
     * so nothing visible is lost.
     */
    private int mBgColor = 0;

    private TextPaint mTextPaint;

    public StringTexture(int w, int h) {
        super(w, h);
        init();
    }

    public StringTexture(int w, int h, Bitmap.Config config) {
        super(w, h, config);
        init();
    }

    /**
     * A size of -1 makes upload measure width and height from the text.
     */
    public StringTexture() {
        super(-1, -1);
        init();
    }

    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(TEXT_SIZE);
    }

    @Override
    protected String createResName() {
        // mResId is set by setTextResId; for example the name "app:string/title" at 200x40 in
        // black size 16 gives "string/title200_40" + "16.0_-16777216".
        if (mResId > 0) {
            String method = ResUtil.getResources().getResourceName(mResId);
            String key = method.substring(method.indexOf(":") + 1) + mWidth + "_" + mHeight;
            return key + mTextSize + "_" + mTextColor;
        }

        // With no resource ID the method throws; since null is thrown, this arrives as a
        // NullPointerException, so callers without an ID must use upload(key) or uploadUseText.
        throw null;
    }

    @Override
    protected void onDraw(Canvas canvas, Bitmap glBmp) {
        float fontHeight, textLeft, textTop;
        // Text wider than the texture is cut at the end with an ellipsis before it is measured and
        // positioned.
        String text = TextUtils.ellipsize(mText, mTextPaint, mWidth, TextUtils.TruncateAt.END).toString();
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        fontHeight = fontMetrics.descent - fontMetrics.ascent;
        float textWidth = (float) Math.ceil(mTextPaint.measureText(text));

        // 字符基线从哪里开始,默认是在中间,保证侧边留空是平均的
        textTop = (mHeight - fontHeight) / 2 - fontMetrics.ascent; // 把text画在中间

        // With width 200 and textWidth 80, center gives 60 and right gives 120; any unknown type
        // falls through to the left edge.
        switch (mLayoutType) {
            case TYPE_CENTER:
                textLeft = (mWidth - textWidth) / 2;
                break;
            case TYPE_LEFT:
            default:
                textLeft = 0;
                break;
            case TYPE_RIGHT:
                textLeft = mWidth - textWidth;
                break;
        }

        if (mBgColor != 0) {
            canvas.drawColor(mBgColor);
        }

        canvas.drawText(text, textLeft, textTop, mTextPaint);
    }


    public StringTexture setBgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    public StringTexture setLayoutType(int layoutType) {
        mLayoutType = layoutType;
        return this;
    }

    public StringTexture setText(String text) {
        mText = text;
        return this;
    }

    /**
     * The color goes to the paint for drawing and is also kept for building texture names.
     */
    public StringTexture setTextColor(int textColor) {
        this.mTextColor = textColor;
        this.mTextPaint.setColor(textColor);
        return this;
    }

    /**
     * 根据资源ID获取字符
     */
    public StringTexture setTextResId(int strId) {
        mText = ResUtil.getResources().getString(strId);
        // Recording the ID lets createResName build a name from the string resource.
        mResId = strId;
        return this;
    }

    public StringTexture setTextSize(float textSize) {
        this.mTextSize = textSize;
        this.mTextPaint.setTextSize(textSize);
        return this;
    }

    /*
     * 以特征识别名上传 若你要自定义纹理名称,而不是由资源ID方式识别 请使用这个方法
     */
    @Override
    public CanvasTexture upload(String key) {
        // 计算字符串所占像素宽度和高度 自行设定值除外
        if (mWidth <= 0 || mHeight <= 0) {
            // Height is truncated to int and width rounded up; this class does not reset these
            // fields, so later uploads keep the first measured size.
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            mHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
            mWidth = (int) Math.ceil(mTextPaint.measureText(mText));
        }
        return super.upload(key);
    }
    /*
     * 以mText(text)为特征识别名上传
     */
    public StringTexture uploadUseText() {
    	// The key joins text, size and color, e.g. "Hello" at 16 in black gives
    	// "Hello16.0_-16777216", so the same text in another style gets its own texture.
    	return (StringTexture)upload(mText+mTextSize+"_"+mTextColor);
    }
}
