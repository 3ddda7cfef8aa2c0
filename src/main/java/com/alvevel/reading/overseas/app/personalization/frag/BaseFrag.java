/*
 * Base fragment that inflates a layout chosen by the subclass and registers itself with the
 * default EventBus from attach to detach. It hands this fragment to NetTask.cancelAll when its
 * view is destroyed. It runs loadData at most once per created view, at the first moment the
 * fragment is both resumed and marked visible, whichever of onResume or setUserVisibleHint comes
 * second. It calls onVisible every time either path sees both conditions.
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

import app.network2.NetTask;

import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

public abstract class BaseFrag extends Fragment {
    protected View contentView = null;
    /**
     * Reset to false in onCreateView, so a recreated view loads its data again; it is set to true
     * before loadData runs.
     */
    private boolean dataLoaded = false;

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
        contentView = inflater.inflate(getLayoutResId(), container, false);
        dataLoaded = false;
        return contentView;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetTask.cancelAll(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the visibility hint was set before the fragment resumed;
        // setUserVisibleHint covers the reverse order.
        if (!dataLoaded && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
        if (getUserVisibleHint()) {
            onVisible();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    public void onVisible() {

    }

    /**
     * Default no-op handler; by greenrobot EventBus naming, subclasses override it to receive
     * TypedValue2 events on the main thread.
     */
    public void onEventMainThread(TypedValue2 eventMessage) {

    }
}
