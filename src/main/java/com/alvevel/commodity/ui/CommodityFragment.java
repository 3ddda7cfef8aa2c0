/*
 * Shows the user's commodities in a paged grid fed by a CommodityList keyed to the account's user
 * id. onActivityCreated builds the list and adapter after onCreateView has bound gvCommodity, and
 * subscribes to EventBus. onDestroyView unsubscribes. Exchange events from the exchange dialog
 * either mark one item bought or trigger a refresh. The list also refreshes on resume and when the
 * fragment becomes visible, until one query succeeds. Hiding the fragment cancels any query in
 * progress.
 */
package com.alvevel.commodity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import res.R;
import app.util.TypedValue2;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.util.ListPaddingHelper;
import com.alvevel.commodity.achievement.CommodityEvent;
import com.alvevel.commodity.model.Commodity;
import com.alvevel.commodity.model.CommodityList;

import de.greenrobot.event.EventBus;

public class CommodityFragment extends Fragment implements IQueryList.QueryFinishListener {

    private AchievementListAdapter adapter;
    private ListPaddingHelper gridHelper;
    /**
     * Starts true and is cleared by the first successful query. After that, resuming or becoming
     * visible no longer refetches.
     */
    private boolean autoRefresh = true;

    @BindView(R.id.gv_commodity)
    QueryGridView gvCommodity;

    private Unbinder unbinder;

    private CommodityList commodityList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_achievement, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Both screen-size branches give 3 columns in portrait and 5 in landscape. Padding is 20dp on
     * every side, with 12dp between columns.
     */
    private void setupGrid() {

        Integer numColumns = null;
        if (DeviceUtils.isLargeScreen(getActivity())) {
            if (DeviceUtils.isPortrait(getActivity())) {
                numColumns = 3;
            } else {
                numColumns = 5;
            }
        } else {
            if (DeviceUtils.isPortrait(getActivity())) {
                numColumns = 3;
            } else {
                numColumns = 5;
            }
        }

        gvCommodity.getRefreshableView().setNumColumns(numColumns);
        int padding = DeviceUtils.dpToPx(20, getContext());
        gvCommodity.getRefreshableView().setPadding(padding, padding, padding, padding);
        gvCommodity.getRefreshableView().setHorizontalSpacing(DeviceUtils.dpToPx(12, getContext()));

        // Any earlier helper is unregistered first, so repeated calls through refreshGrid do not
        // leave two helpers listening to the same list.
        if (gridHelper != null) {
            gridHelper.unregisterQueryListener();
        }

        ListPaddingHelper.ListPaddingBuilder listPaddingBuilder = new ListPaddingHelper.ListPaddingBuilder(commodityList, gvCommodity);
        listPaddingBuilder.setTopPadding(DeviceUtils.dpToPx(30, getActivity()));
        int vSpace = padding;
        listPaddingBuilder.setLeftPadding(vSpace);
        // The top gets 30dp on top of the 20dp edge padding. The bottom padding is 20dp once no
        // more pages remain and 100dp while another page may load.
        listPaddingBuilder.setTopPadding(vSpace + DeviceUtils.dpToPx(30, getContext()));
        listPaddingBuilder.setRightPadding(vSpace);
        listPaddingBuilder.setNoMoreBottomPadding(vSpace);
        listPaddingBuilder.setLoadingBottomPadding(DeviceUtils.dpToPx(100, getActivity()));
        gridHelper = listPaddingBuilder.wrapper();
    }

    public void reloadAdapter() {
        if (adapter != null) {
            adapter.recycleImages();
        }
    }

    public void refreshGrid() {
        // Returns without doing anything before the grid is bound or after unbind.
        if (gvCommodity == null) {
            return;
        }
        setupGrid();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        autoRefresh = true;
        // The list is created only here, so refreshIfVisible and the hide path check it for null
        // in case they run earlier.
        commodityList = new CommodityList(AppHolder.getInstance().getAccount().getUserId());
        commodityList.registerOnQueryFinishListener(this);
        adapter = new AchievementListAdapter(getActivity(), commodityList);

        gvCommodity.setLoadMoreOnLastItemVisible(true);
        gvCommodity.bindQuery(commodityList, adapter);
        gvCommodity.disablePullFromStart();
        setupGrid();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the method's name. A digit-string value
     * marks that id bought in place: a value of 42L becomes "42" and then setBought(42). A null
     * value, or one with a sign or other character, falls back to a full refresh.
     */
    public void onEventMainThread(TypedValue2 typedValue2) {
        if (typedValue2.getType() == CommodityEvent.ExchangeSuc) {
            if (typedValue2.getValue() != null && isDigitsOnly(typedValue2.getValue().toString())) {
                commodityList.setBought(Long.parseLong(typedValue2.getValue().toString()));
            } else {
                commodityList.refresh();
            }
        }
    }

    /**
     * Scans from the end and returns false at the first non-digit. Character.isDigit accepts any
     * Unicode decimal digit, not only ASCII.
     */
    public boolean isDigitsOnly(String str) {
        int len = str.length();
        while (--len >= 0) {
            if (!Character.isDigit(str.charAt(len))) {
                return false;
            }
        }
        return true;

    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueryFinish(boolean succeeded, boolean hasMore, String errMsg) {
        if (succeeded) {
            autoRefresh = false;
        }
    }

    /**
     * Becoming visible refreshes only under the same conditions as onResume. Becoming hidden
     * cancels the list's query so a hidden page stops loading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfVisible();
        } else {
            if (commodityList != null) {
                commodityList.cancelQuery();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfVisible();
    }

    private void refreshIfVisible() {
        if (autoRefresh && getUserVisibleHint() && isResumed() && commodityList != null) {
            commodityList.refresh();
        }
    }

    public interface CommodityClickListener {
        void onCommodityClick(Commodity commodity);
    }
}
