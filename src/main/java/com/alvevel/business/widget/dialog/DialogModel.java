/*
 * Serializable dialog options passed in arguments under "byDialogModel". BaseDialog reads the two
 * cancel flags, and DialogManager sets mIsShowImmediately so the dialog skips the queue callbacks.
 * Every flag starts true except mIsShowImmediately.
 */
package com.alvevel.business.widget.dialog;

import java.io.Serializable;

/**
 * 样式设置
 */
public class DialogModel implements Serializable {
    /**
     * Read and written only through its two accessors.
     */
    private String mCurrentActivityName;

    /**
     * 响应点击返回按钮事件是否允许关闭对话框
     */
    public boolean mIsCancelableBack = true;

    /**
     * 响应点击window外事件是否允许关闭对话框
     */
    public boolean mIsCancelOutside = true;

    /**
     * 是否需要对背景模糊处理
     */
    public boolean mIsNeedBlueBack = true;

    /**
     * 是否对状态栏模糊处理
     */
    public boolean mIsBlurredStatusBar = true;

    /**
     * 是否立即显示
     */
    public boolean mIsShowImmediately = false;

    public String getmCurrentActivityName() {
        return mCurrentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        mCurrentActivityName = currentActivityName;
    }

    public void setmIsBlurredStatusBar(boolean mIsBlurredStatusBar) {
        this.mIsBlurredStatusBar = mIsBlurredStatusBar;
    }

    public void setmIsCancelOutside(boolean mIsCancelOutside) {
        this.mIsCancelOutside = mIsCancelOutside;
    }

    public void setmIsCancelableBack(boolean mIsCancelableBack) {
        this.mIsCancelableBack = mIsCancelableBack;
    }

    public void setmIsNeedBlueBack(boolean mIsNeedBlueBack) {
        this.mIsNeedBlueBack = mIsNeedBlueBack;
    }
}
