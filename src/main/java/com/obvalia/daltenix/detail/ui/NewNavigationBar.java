/*
 * Builds a title bar with a left icon, a center title and two right icons, set up from XML
 * attributes and changed later through public setters. The constructor inflates and finds the
 * views, then reads the styled attributes, then applies them; applyAttributes must run after
 * initViews because it writes to the found views. Each right icon has a normal and an active
 * drawable, and the state setters switch between them. setImageOrHide is the shared rule for every
 * icon: a resource id of 0 hides the view, and any other id shows it.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.ResourceIds;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import com.alvevel.business.widget.InteractImageView;

public class NewNavigationBar extends ConstraintLayout {
    // 中间Title
    private TextView titleView;
    // 右一图标
    private InteractImageView right1Image;
    // 左侧图标
    private ImageView leftImage;
    // 右二的图标
    private InteractImageView right2Image;
    // 中间文字
    private String title;
    // 点击左侧图片的回调
    private OnClickListener leftClickListener;
    // 左侧图片的资源
    private int leftImageRes;
    // 点击右一图片的回调
    private OnClickListener right1ClickListener;
    // 点击右二图片的回调
    private OnClickListener right2ClickListener;
    // 右一的图标
    private @DrawableRes
    int right1ImageRes = 0;
    // 右二的图标
    private @DrawableRes
    int right2ImageRes = 0;
    // 右一修改后的图标
    private @DrawableRes
    int right1ActiveRes = 0;
    // 右二修改后的图标
    private @DrawableRes
    int right2ActiveRes = 0;

    public NewNavigationBar(Context context) {
        this(context, null);
    }

    public NewNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
        applyAttributes();
    }


    /**
     * 读取控件的属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // An absent image attribute defaults to 0, which setImageOrHide later treats as hide; an
        // absent title stays null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.NewNavigationBar);
        //  左侧图标的属性
        leftImageRes = typedArray.getResourceId(ResourceIds.NewNavigationBar_leftImg, 0);
        // 中间内容的属性
        title = typedArray.getString(ResourceIds.NewNavigationBar_title);
        // 右一image的属性
        right1ImageRes = typedArray.getResourceId(ResourceIds.NewNavigationBar_right1Img, 0);
        // 右二的图片
        right2ImageRes = typedArray.getResourceId(ResourceIds.NewNavigationBar_right2Img, 0);
        // 右一修改后的图
        right1ActiveRes = typedArray.getResourceId(ResourceIds.NewNavigationBar_right1ActiveImg, 0);
        // 右二修改后的图
        right2ActiveRes = typedArray.getResourceId(ResourceIds.NewNavigationBar_right2ActiveImg, 0);
        // The TypedArray must be recycled once reading is done, and nothing can be read from it
        // afterwards.
        typedArray.recycle();
    }

    /**
     * 应用属性
     */
    private void applyAttributes() {
        // 设置左侧的图标
        setImageOrHide(leftImage, leftImageRes);
        // A missing title makes the text INVISIBLE rather than GONE, so it still takes up its
        // space and setTitle can show it later.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(INVISIBLE);
        }
        // 设置右一的图标
        setImageOrHide(right1Image, right1ImageRes);
        // 设置右二的图标
        setImageOrHide(right2Image, right2ImageRes);
    }

    /**
     * 初始化全部的View
     */
    private void initViews(Context context) {
        // Attaching to this layout makes the inflated views children of the bar, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context)
                .inflate(ResourceIdsSeven.newNavigationBar, this, true);
        leftImage = findViewById(ResourceIdsNine.leftImg);
        titleView = findViewById(ResourceIdsNine.centerTitle);
        right1Image = findViewById(ResourceIdsNine.rightImg1);
        right2Image = findViewById(ResourceIdsNine.rightImg2);
        // 设置交互类型
        right1Image.setInteractType(2);
        right2Image.setInteractType(2);
    }

    /**
     * 设置图片资源
     *
     * @param image Image控件
     * @param imgId 图片id
     */
    private void setImageOrHide(ImageView image, @DrawableRes int imgId) {
        // Setting VISIBLE explicitly lets an icon hidden by an earlier id of 0 reappear when a
        // real id is set.
        if (imgId != 0) {
            image.setVisibility(VISIBLE);
            image.setImageResource(imgId);
        } else {
            image.setVisibility(GONE);
        }
    }

    /**
     * Exposes the title view so callers can style it directly, bypassing setTitle.
     */
    public TextView getCenterTitleTv() {
        return titleView;
    }

    public void hideRight1Image() {
        // This only hides the icon; any later image change through setImageOrHide with a nonzero
        // id shows it again.
        if (right1Image != null) {
            right1Image.setVisibility(GONE);
        }
    }

    /****************************************** 以下为外部调用的工具方法 ***************************************************************/

    /**
     * 设置左侧的图片资源
     *
     * @param res 传入的图片资源
     */
    public void setLeftImageRes(@DrawableRes int res) {
        setImageOrHide(leftImage, res);
    }

    /**
     * 设置点击回调
     *
     * @param listener listener
     */
    public void setOnLeftClick(final OnClickListener listener) {
        // The wrapper calls the listener captured in this call; calling again installs a new
        // wrapper, so only the latest listener runs.
        this.leftClickListener = listener;
        this.leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 设置点击右一图片的回调
     *
     * @param listener listener
     */
    public void setOnRightImg1Click(final OnClickListener listener) {
        // Wraps the listener the same way as setOnLeftClick, for the first right icon.
        this.right1ClickListener = listener;
        this.right1Image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 设置点击右二图片的回调
     *
     * @param listener listener
     */
    public void setOnRightImg2Click(final OnClickListener listener) {
        this.right2ClickListener = listener;
        this.right2Image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 设置右一的图片资源
     *
     * @param res 传入的图片资源
     */
    public void setRight1ImageRes(@DrawableRes int res) {
        setImageOrHide(right1Image, res);
    }

    /**
     * 设置右一图片的状态
     *
     * @param state 传入的状态
     */
    public void setRight1ImgState(int state) {
        // State 0 restores the normal drawable, which hides the icon if none was set. Any other
        // state switches to the active drawable only when one was set; otherwise the current image
        // and visibility stay. For example, with a normal drawable set and an active one of 0,
        // state 1 changes nothing.
        if (state == 0) {
            setImageOrHide(right1Image, right1ImageRes);
        } else {
            if (right1ActiveRes != 0) {
                setImageOrHide(right1Image, right1ActiveRes);
            }
        }
    }

    /**
     * 设置右二的图片资源
     *
     * @param res 传入的图片资源
     */
    public void setRight2ImageRes(@DrawableRes int res) {
        setImageOrHide(right2Image, res);
    }

    /**
     * 设置右二图片的状态
     *
     * @param state 传入的状态
     */
    public void setRight2ImgState(int state) {
        // Works like setRight1ImgState, using the second icon's own normal and active drawables.
        if (state == 0) {
            setImageOrHide(right2Image, right2ImageRes);
        } else {
            if (right2ActiveRes != 0) {
                setImageOrHide(right2Image, right2ActiveRes);
            }
        }
    }

    /**
     * 设置中间的标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // A null title is ignored, so the current text and visibility stay; any other value makes
        // the title visible, undoing the INVISIBLE set for a missing title attribute.
        if (null == title) {
            return;
        }
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }
}
