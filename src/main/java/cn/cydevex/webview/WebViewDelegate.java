/*
 * Callbacks the hosting activity forwards to a web view delegate, plus a factory method that
 * WebViewManager calls on its registered prototype.
 */
package cn.cydevex.webview;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public interface WebViewDelegate extends WebViewFragment.WebViewCallback {

    /**
     * 获取webview fragment
     */
    WebViewFragment getFragment();

    /**
     * Builds the delegate for one activity and its fragment; attachDelegate calls it on every
     * attach.
     */
    WebViewDelegate newInstance(FragmentActivity activity, WebViewFragment fragment);

    /**
     * 处理attahment返回的结果
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 按键事件
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
