/*
 * Delays a fragment's real layout and setup until it first becomes visible, and turns Android's
 * several visibility signals into one pair of callbacks. onCreateView inflates a placeholder when
 * the fragment is lazy and not hinted visible; hide/show, the user-visible hint, resume/pause and
 * activity creation all funnel into updateVisibleState, which ignores repeats and any show while a
 * LazyLoadFragment parent is invisible. On the first visible change it inflates the real layout
 * into the placeholder and calls onInitView and onFragmentFirstVisible; each visible change then
 * calls onFragmentResume and each hidden one onFragmentPause, and pushes the state to visible
 * children. onDestroyView resets the first-visible flag so a recreated view is set up again.
 */
package com.alvevel.business.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ids.LayoutIds;
import app.util.Logger2;

import java.util.List;

/**
 * 如何使用：
 * 1、如果Fragment使用ViewPager管理,则重写{@link #onFragmentPause()} 或 {@link #onFragmentResume()}
 * 2、如果Fragment使用hide，show管理,则重写{@link #onHiddenChanged(boolean)}
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * Real layout passed to onInitView: set in onCreateView when not lazy, or to the filled
     * placeholder on first visibility.
     */
    protected View rootView = null; // 当前Fragment的根View

    /**
     * Placeholder returned by onCreateView while lazy and not hinted visible; null otherwise and
     * after onDestroyView.
     */
    protected View lazyView = null; // lazy加载的View

    /**
     * Set back to true in onDestroyView, so a recreated view runs initialisation again.
     */
    private boolean mIsFirstVisible = true; // 标记是否是第一次可见

    /**
     * Set at the end of onActivityCreated and cleared in onDestroyView; setUserVisibleHint does
     * nothing while false.
     */
    private boolean isViewCreated = false; // 标记onCreateView方法是否执行完

    private boolean currentVisibleState = false; // 标记当前Fragment可见状态，默认为false

    /**
     * 控制当前Fragment下的子Fragment 设置用户可见提示
     */
    private void dispatchChildVisibleState(boolean state) {

        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment child : fragmentList) {
                // Only children that would themselves be on screen are told; each child still
                // drops the call if its state already matches.
                if (child instanceof LazyLoadFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((LazyLoadFragment) child).updateVisibleState(state);
                }
            }
        }

    }

    /**
     * 更新Fragment可见状态
     */
    private void updateVisibleState(boolean isVisibleToUser) {

        // 1、将要对用户可见但父fragment不可见时直接 return
        // 2、当前用户可见状态值未发生更改时直接 return
        if ((isVisibleToUser && isParentInvisible()) || (currentVisibleState == isVisibleToUser)) {
            // For example, a child told true while its LazyLoadFragment parent is invisible stays
            // invisible, and a second true after true returns here with no callbacks.
            return;
        }

        // Stored before dispatching, so children calling isParentInvisible during dispatch already
        // see this fragment as visible.
        currentVisibleState = isVisibleToUser;
        // 当前Fragment可见
        if (isVisibleToUser) {

            // 1、当前Fragment为第一次加载
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                // 如果是懒加载，则在此处 设置lazy layout
                if (lazyView != null) {

                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    // With attachToRoot true, inflate returns the root passed in, so rootView
                    // becomes the placeholder holding the real layout; lazyView must be a
                    // ViewGroup for this cast.
                    rootView = inflater.inflate(getLayoutResId(), (ViewGroup) lazyView, true);

                    Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + " lazy inflate");
                }
                // 调用初始化控件方法
                Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + " initView");
                onInitView(rootView);
                // 数据懒加载 直接调用第一次可见方法
                Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + " 对用户第一次可见");
                onFragmentFirstVisible();
            }

            // 非第一次加载 数据不用再次懒加载

            // 发送用户可见消息
            Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + " 对用户可见");
            onFragmentResume();
            // Resume goes out before children are told, while pause goes to children first, so a
            // parent's visible period encloses its children's.
            dispatchChildVisibleState(true);

        } else { // 当前Fragment不可见

            // 发送用户不可见消息
            dispatchChildVisibleState(false);
            Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + " 对用户不可见");
            onFragmentPause();
        }
    }

    /**
     * 判断父Fragment是否可见
     */
    private boolean isParentInvisible() {
        // Only a LazyLoadFragment parent tracks visibility; any other parent counts as visible.
        Fragment parentFragment = getParentFragment();
        return parentFragment instanceof LazyLoadFragment
                && !((LazyLoadFragment) parentFragment).getCurrentVisibleState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (lazyView != null) {
            // The placeholder gets its own setup hook before the visibility check below, which may
            // fill it with the real layout.
            initLazyView(lazyView);
        }

        // Set before the check so setUserVisibleHint calls from now on take effect.
        isViewCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            updateVisibleState(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that has already been visible once, is shown, hinted visible and marked
        // invisible is resumed here; the first visibility is left to onActivityCreated or the
        // hint.
        if (mIsFirstVisible || isHidden() || currentVisibleState || !getUserVisibleHint()) {
            return;
        }
        updateVisibleState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentVisibleState && getUserVisibleHint()) { // 当前可见时才发送对用户不可见事件
            updateVisibleState(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) { // 如果isViewCreated=false 表示view还没有初始化完成
            if (isVisibleToUser && !currentVisibleState) {
                updateVisibleState(true);
            } else if (!isVisibleToUser && currentVisibleState) {
                updateVisibleState(false);
            }
        }
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The user-visible hint defaults to true, so only fragments marked not visible, as a pager
        // does, get the placeholder; isLazyLoad false always inflates the real layout at once.
        if (isLazyLoad() && !getUserVisibleHint()) {
            // 对用户不可见时并且支持lazy加载，不加载view
            Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + " lazyView create");
            lazyView = inflater.inflate(getLazyLayoutResId(), container, false);
            return lazyView;
        } else {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Together with the reset flag, this makes the next view pass redo lazy inflation and
        // first-visible setup.
        isViewCreated = false;
        lazyView = null;
        mIsFirstVisible = true;
    }

    /**
     * 当Fragment被hide和show时调用
     *
     * @param hidden true代表隐藏 false代表显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug(this.getClass().getSimpleName() + "  onHiddenChanged dispatchChildVisibleState  hidden " + hidden);

        // Both directions go through updateVisibleState, so a repeated show is ignored and a show
        // under an invisible LazyLoadFragment parent has no effect.
        if (hidden) {
            updateVisibleState(false);
        } else {
            updateVisibleState(true);
        }
    }

    /**
     * 给rootView 设置layout id
     *
     * @return layout id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化Control
     *
     * @param rootView rootView
     */
    protected abstract void onInitView(View rootView);

    /**
     * 是否支持lazy加载，默认为true 可重写为false不支持
     */
    protected boolean isLazyLoad() {
        // Returning false makes onCreateView inflate getLayoutResId directly, leaving lazyView
        // null.
        return true;
    }

    /**
     * 设置lazy状态layout id
     *
     * @return layout id
     */
    protected int getLazyLayoutResId() {
        // The layout must have a ViewGroup root, since the real layout is inflated into it.
        return LayoutIds.common_fragment_lazy_wrapper;
    }

    /**
     * 自定义lazy layout的初始化
     */
    protected void initLazyView(View lazyRootView) {
        Logger2.debug("LazyLoad: " + this.getClass().getSimpleName() + "  initLazyView: " + lazyRootView);
    }

    /**
     * 当Fragment第一次对用户可见时调用 可在此发送请求数据
     */
    protected abstract void onFragmentFirstVisible();

    /**
     * 当Fragment对用户可见时调用
     */
    protected abstract void onFragmentResume();

    /**
     * 当Fragment对用户不可见时调用
     */
    public void onFragmentPause() {

    }

    /**
     * 获取当前Fragment可见状态
     */
    private boolean getCurrentVisibleState() {
        // Read by child fragments in isParentInvisible.
        return currentVisibleState;
    }
}
