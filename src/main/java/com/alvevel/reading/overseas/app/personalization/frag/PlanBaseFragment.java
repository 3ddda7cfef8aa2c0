/*
 * Base fragment that inflates a subclass layout and stays subscribed to the default EventBus from
 * attach to detach. It cancels HttpTask requests tagged with itself when its view goes. It runs
 * lazyLoad once, and refresh each time, when the fragment is both resumed and marked visible.
 * onResume and setUserVisibleHint share mIsLazyLoaded, so whichever first sees both conditions
 * does the one-time load.
 */
package com.alvevel.reading.overseas.app.personalization.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvalia.network.HttpTask;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;

public abstract class PlanBaseFragment extends Fragment {
    protected View mRootView = null;
    /**
     * Reset in onCreateView, so a recreated view gets its lazyLoad again.
     */
    private boolean mIsLazyLoaded = false;

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The empty onEventMainThread below gives every subclass a subscriber method, which
        // greenrobot EventBus requires at register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        mIsLazyLoaded = false;
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view's lifetime rather than onDestroy, so each view teardown cancels this
        // fragment's tagged requests.
        HttpTask.cancelAll(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TypedValue2 typedValue) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a page that is already visible when it resumes; pages hidden at that point are
        // loaded from setUserVisibleHint instead.
        if (!mIsLazyLoaded && getUserVisibleHint()) {
            mIsLazyLoaded = true;
            lazyLoad();
        }

        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed covers a hint set before the fragment is resumed; onResume then picks it up.
        if (isVisibleToUser && isResumed() && !mIsLazyLoaded) {
            mIsLazyLoaded = true;
            lazyLoad();
        }
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    public void refresh() {

    }

    public void lazyLoad() {

    }

    /**
     * Returning false leaves the back press unconsumed.
     */
    public boolean onBackPressed() {
        return false;
    }
}
