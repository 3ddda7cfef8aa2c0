/*
 * Overlay view of share buttons; each button reports a numeric share type to a ShareDlgListener
 * and then removes the view from its parent. onFinishInflate looks up the child views and hides
 * the third-party buttons when the platform restriction forbids third-party share. setShareItem
 * wires the click handlers and so must run after inflation, because it uses those views. A touch
 * that reaches the frame itself also dismisses it.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvevel.business.util.platfrom.PlatformRestrictionManager;

import app.ids.ViewIds;

/**
 * Buttons send codes 1, 2, 3, 5 and 7 for WeiXin, WeiXin circle, Sina, QQ and in-app share; the
 * listener decides what each code means.
 */
public class ShareDlg extends FrameLayout {

    private TextView weixinCircleButton;
    private TextView weixinButton;
    private TextView sinaButton;
    private TextView palfishButton;
    private TextView qqButton;
    private TextView cancelButton;
    private TextView titleView;

    private ShareDlgListener listener;

    public ShareDlg(Context context) {
        super(context);
    }

    public ShareDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareDlg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when already detached, so a second dismissal is harmless.
     */
    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(ShareDlg.this);
        }
    }

    public void setListener(ShareDlgListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.titleView = findViewById(ViewIds.shareTitle);
        this.weixinCircleButton = findViewById(ViewIds.shareWeixinCircle);
        this.weixinButton = findViewById(ViewIds.shareWeixin);
        this.sinaButton = findViewById(ViewIds.shareSina);
        this.palfishButton = findViewById(ViewIds.sharePalfish);
        this.qqButton = findViewById(ViewIds.shareQq);
        this.cancelButton = findViewById(ViewIds.shareCancel);

        //前置的第三方app分享限制 有下发修改下列分享入口
        if(PlatformRestrictionManager.getInstance().forbidThirdShare()){
            this.weixinCircleButton.setVisibility(GONE);
            this.weixinButton.setVisibility(GONE);
            this.sinaButton.setVisibility(GONE);
            this.qqButton.setVisibility(GONE);
        }
    }

    /**
     * Touches not consumed by child buttons reach this frame and dismiss it, and returning true
     * consumes them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        removeFromParent();
        return true;
    }

    /**
     * The palfish button is made visible only when requested; otherwise it keeps its layout
     * visibility. With no listener set, every button only dismisses.
     */
    public void setShareItem(boolean hasPalfishShare) {
        this.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });

        if (hasPalfishShare) {
            palfishButton.setVisibility(VISIBLE);
            palfishButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareTypeSelected(7);
                    }
                    removeFromParent();
                }
            });
        }

        this.weixinCircleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareTypeSelected(2);
                }
                removeFromParent();
            }
        });

        this.weixinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareTypeSelected(1);
                }
                removeFromParent();
            }
        });

        this.sinaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareTypeSelected(3);
                }
                removeFromParent();
            }
        });

        // QQ stays clickable when QQ is installed or the app config forces it; otherwise it is
        // hidden.
        if (QqShareManager.isQqInstalled(this.getContext()) || ShareConfigs.getConfig().showQQShare()) {
            this.qqButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareTypeSelected(5);
                    }
                    removeFromParent();
                }
            });
        } else {
            this.qqButton.setVisibility(GONE);
        }
    }

    /**
     * A null or empty title hides the title view.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    public interface ShareDlgListener {
        void onShareTypeSelected(int type);
    }
}
