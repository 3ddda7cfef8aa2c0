/*
 * Abstract callback base whose handlers are empty defaults, so a subclass overrides only the
 * clicks it needs.
 */
package com.obvalia.utils.dialog;

public abstract class DialogCallback {
    public void onOneImgDialogBgClickListener() {

    }
    /**
     * 关闭按钮点击回调
     */
    public void onCloseImgClickListener() {

    }
    /**
     * 取消按钮点击回调
     */
    public void onClickNegativeButtonListener(){

    }
}
