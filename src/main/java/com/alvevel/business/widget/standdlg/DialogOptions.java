/*
 * Serializable display flags that DialogManager puts into a dialog's arguments under
 * "byDialogModel"; every flag except mIsShowImmediately defaults to true.
 */
package com.alvevel.business.widget.standdlg;

import java.io.Serializable;

public class DialogOptions implements Serializable {
    public boolean mIsCancelableBack = true; //back 返回能不能把对话框关闭
    public boolean mIsCancelOutside = true; //点击对话框外面是否关闭
    public boolean mIsNeedBlueBack = true; //是否要在对话框后面加上一层蓝色
    public boolean mIsBlurredStatusBar = true; //是否要文字内容变成模糊
    /**
     * DialogManager sets this to true on its immediate path; on the queued path it stays as the
     * caller gave it.
     */
    public boolean mIsShowImmediately = false; //是否立即显示
    private String mCurrentActivityName;


    public DialogOptions() {

    }


    public String getmCurrentActivityName() {
        return mCurrentActivityName;
    }

    public void setCurrentActivityName(String mCurrentActivityName) {
        this.mCurrentActivityName = mCurrentActivityName;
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
