/*
 * Lets a PtrFrameLayout ask whether a refresh may start, and report when one begins.
 */
package app.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface PtrRefreshChecker {

    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}
