/*
 * Base fragment that inflates a subclass-supplied layout and is registered with the default
 * EventBus from onAttach to onDetach. It cancels its HTTP tasks when the view or the fragment is
 * destroyed. lazyLoad runs once per created view, at the first moment the fragment is both resumed
 * and marked visible to the user, whichever of onResume or setUserVisibleHint brings that about.
 * refresh runs every time those two conditions hold in either callback.
 */
package com.alvevel.business.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvalia.network.HttpTask;

import app.util.Logger2;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import java.util.ConcurrentModificationException;

public abstract class BaseFragment extends Fragment {
    protected View mRootView = null;
    /**
     * Guards lazyLoad so it runs at most once per created view.
     */
    private boolean mIsLazyLoaded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Reset for each new view, so a fragment whose view is recreated loads lazily again.
        mIsLazyLoaded = false;
        return mRootView;
    }


    /**
     * 获得fragment的layout布局
     *
     * @return layout布局资源ID
     */
    public abstract int getLayoutResId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A ConcurrentModificationException here is only logged; the cancel in onDestroyView
            // does not catch it.
            HttpTask.cancelAll(this);
        } catch (ConcurrentModificationException e) {
            Logger2.debug(e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpTask.cancelAll(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handler for TypedValue2 events posted on the bus joined in onAttach; it does nothing unless
     * a subclass overrides it.
     */
    public void onEventMainThread(TypedValue2 typedValue) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers visibility being set before resume; setUserVisibleHint covers resume coming
        // first.
        if (!mIsLazyLoaded && getUserVisibleHint()) {
            mIsLazyLoaded = true;
            lazyLoad();
        }
        if (getUserVisibleHint()) {
            refresh();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps visibility changes made before the fragment is resumed from loading
        // early; onResume handles those.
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

    public void lazyLoad() {}

    public boolean onBackPressed() {
        return false;
    }
}
