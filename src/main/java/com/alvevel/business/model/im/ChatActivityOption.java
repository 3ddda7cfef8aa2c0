/*
 * Carries options for opening a chat screen: an arbitrary target object, whether to show history,
 * whether to ask for confirmation, which fragment to show first, and optional share content.
 * History starts shown, confirmation off, fragment index 0 and share content null; hideHistory and
 * enableConfirm only change these one way, since nothing sets them back.
 */
package com.alvevel.business.model.im;

import com.alvevel.business.share.ShareTarget;

public class ChatActivityOption {

    private Object mObject;
    private boolean showHistory = true;
    private boolean needConfirm = false;
    private int mFirstFragmentIndex = 0;
    private ShareTarget mContent = null;

    public void enableConfirm() {
        this.needConfirm = true;
    }

    public int getFirstFragmentIndex() {
        return mFirstFragmentIndex;
    }

    public void setFirstFragmentIndex(int index) {
        this.mFirstFragmentIndex = index;
    }

    public void setShareContent(ShareTarget content) {
        this.mContent = content;
    }

    public Object getObject() {
        return mObject;
    }

    public ShareTarget getShareContent() {
        return mContent;
    }

    public ChatActivityOption(Object obj) {
        this.mObject = obj;
    }

    public void hideHistory() {
        showHistory = false;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public boolean isShowHistory() {
        return showHistory;
    }
}
