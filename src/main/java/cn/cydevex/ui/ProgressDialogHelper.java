/*
 * Shows and hides a progress dialog view inside an activity's root layout, keyed by a view id so
 * one dialog per id is reused. showProgressDialog updates the message of an existing view with
 * that id. Otherwise it builds one through the factory, makes it fill the root, centers it and
 * adds it. hideProgressDialog hides the view with that id and removes it from its parent. Both
 * first resolve the activity to its root activity, so calls from a nested activity act on the same
 * layout.
 */
package cn.cydevex.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.dialog.BaseProgressDialogView;

import app.util.Logger2;

public abstract class ProgressDialogHelper {
    /**
     * dialog factory, used for create dialog
     */
    public interface ProgressDialogFactory {
        BaseProgressDialogView createDialog(Activity activity);
    }

    public static void hideProgressDialog(Activity activity, int dialogId) {
        if(activity == null) {
            return;
        }
        // The lookup must use the same root activity as showProgressDialog, or the dialog would
        // not be found.
        activity = ActivityUtil.getRootActivity(activity);
        //查找ID=dialogId的控件，然后隐藏显示
        BaseProgressDialogView dialog = (BaseProgressDialogView) findDialogById(activity, dialogId);
        if(dialog != null) {
            dialog.hide();
            //然后删除这个ID=dialogId的控件
            ViewGroup container = (ViewGroup) dialog.getParent();
            if (container != null) {
                container.removeView(dialog);//从父布局中删除这个ID=dialogId的控件。
            }
        }
    }

    /**
     * Callers cast the result, so the id must belong only to a BaseProgressDialogView.
     */
    private static View findDialogById(Activity activity, int dialogId) {
        return activity.findViewById(dialogId);
    }

    public static BaseProgressDialogView showProgressDialog(Activity activity, int dialogId,
                                                    ProgressDialogFactory factory, String content) {
        if(activity == null){
            return null;
        }
        activity = ActivityUtil.getRootActivity(activity);
        ViewGroup root = ActivityUtil.getRootView(activity);//获取根布局
        if (root == null) {
            Logger2.debug("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        //查找ID=dialogId的控件
        BaseProgressDialogView dialog = (BaseProgressDialogView)findDialogById(activity, dialogId);
        if(dialog != null){
            //找到了就直接更新文字
            dialog.setMessage(content);
            return dialog;
        }
        //如果没有ID=dialogId的控件，就调用ProgressDialogFactory.createDialog 新创建一个
        dialog = factory.createDialog(activity);
        // A factory that returns null means no dialog is shown, and nothing is added to the
        // layout.
        if(dialog == null){
            return null;
        }
        dialog.setMessage(content);
        root = ActivityUtil.getRootView(activity);

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        dialog.setLayoutParams(params);
        dialog.setId(dialogId);
        root.addView(dialog);//把这个控件加载进布局，然后show出来。
        dialog.show();
        return dialog;
    }
}
