/*
 * Shows the product grid grouped by period together with an enroll prompt. onCreate builds the
 * dimensions before onCreateView inflates the layout and calls initViews, which wires the shared
 * RalveNoList into the adapter, starts the first page load and queries enrollment. Page loads
 * report back through onLoadComplete or onFailure, which end the refresh indicator and rebind the
 * adapter; the enrollment query reports through onHasEnroll or onHasNotEnroll, which rewrite the
 * prompt. The load and enrollment callbacks return early without touching views once the activity
 * is destroyed.
 */
package app.ralveno;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.ids.StringIds;
import app.text.SpanStyler;
import app.util.AppContextHolder;
import app.util.DateTimeUtils;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.BaseActivity;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.ralveno.model.RalveNoList;
import com.obvalia.daltenix.ralveno.model.RalveNoOperation;
import com.obvalia.daltenix.ralveno.ui.PullToRefreshStickyHeaderGridView;
import com.obvalia.daltenix.ralveno.ui.RalveNoEnrollActivity;
import com.obvalia.utils.toast.ToastUtil;

public class RalveNoFragment extends Fragment implements
        RalveNoList.OnListLoadCompleteListener,
        RalveNoOperation.OnQueryEnroll {
    private RalveNoDimens dimens;

    private PullToRefreshStickyHeaderGridView gridView;
    /**
     * The same instance is handed to the adapter and passed back through updateList, so loaded
     * pages appear once the adapter is told to redraw.
     */
    private final RalveNoList ralveNoList = new RalveNoList();
    private RalveNoAdapter adapter;
    private TextView enrollText;
    private View enrollContainer;

    public static RalveNoFragment newInstance() {
        return new RalveNoFragment();
    }

    private void loadNextPage() {
        // Passes this fragment as the listener, so results arrive through onLoadComplete or
        // onFailure.
        ralveNoList.loadNextPeriod(this);
    }


    private void showEnrollDate(long enrollDate) {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        String date = DateTimeUtils.formatWithPattern(enrollDate, "MM-dd");

        String desc = String.format(getString(StringIds.enrollDateFormat), date);
        // Highlights from '(' through ')' inclusive: with '(' at 5 and ')' at 11, start is 5 and
        // length 7.
        int start = desc.indexOf('(');
        int length = desc.indexOf(')') - start + 1;
        SpannableString string = SpanStyler.highlight(start, length, desc, DeviceUtils.spToPx(12, AppContextHolder.getAppContext()));
        enrollText.setText(string);
    }

    protected void initViews(View rootView) {
        gridView = rootView.findViewById(ResourceIdsNine.gridViewId);
        enrollText = rootView.findViewById(ResourceIdsNine.enrollTextId);
        enrollContainer = rootView.findViewById(ResourceIdsNine.enrollContainerId);

        // dimens must already exist here, which holds because onCreate runs before onCreateView.
        adapter = new RalveNoAdapter(getActivity(), ralveNoList, dimens);
        gridView.setAdapter(adapter);
        gridView.getRefreshableView().setPadding(dimens.padding, 0, dimens.padding, 0);
        gridView.getRefreshableView().setHorizontalSpacing(dimens.padding);
        gridView.getRefreshableView().setVerticalSpacing(dimens.padding);
        // Only pulling at the bottom edge is enabled, matching the loading of further pages at the
        // end.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last item is visible, no load is running and more
                // pages remain; setRefreshing comes first so later scroll events during the load
                // see isRefreshing and start no second load.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !gridView.isRefreshing()
                        && ralveNoList.hasMore()) {
                    gridView.setRefreshing();
                    loadNextPage();
                }
            }
        });
        // The first page is requested right away, with the indicator shown.
        gridView.setRefreshing();
        loadNextPage();

        enrollText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getActivity()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "Spotlight_Palfish", "我也要上高手秀点击");
                    RalveNoEnrollActivity.routeToEnrolledList(getActivity(), 1402);
                }
            }
        });
        enrollText.setText(StringIds.enrollPrompt);
        enrollText.setGravity(Gravity.CENTER);

        // Enrollment is queried here and again whenever refreshEnrollState is called.
        RalveNoOperation.queryHasEnroll(this);
    }

    public void refreshEnrollState() {
        RalveNoOperation.queryHasEnroll(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dimens = new RalveNoDimens();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIdsSeven.ralveNoFragmentLayout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onFailure(String err) {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        ToastUtil.show(err);
        // Pulling from the bottom is turned back on so the user can try again by pulling up.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.onRefreshComplete();
        adapter.updateList(ralveNoList);
    }

    @Override
    public void onHasEnroll() {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        enrollText.setText(getString(StringIds.enrolledPrompt));
        enrollText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        enrollText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onHasNotEnroll(long enrollEndTime) {
        showEnrollDate(enrollEndTime);
    }

    @Override
    public void onLoadComplete() {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        // With no more pages, pulling is turned off so a refresh only starts from code; otherwise
        // pulling from the bottom stays on.
        if (!ralveNoList.hasMore()) {
            gridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        } else {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        gridView.onRefreshComplete();
        adapter.updateList(ralveNoList);
        // Scroll by one pixel and back to make the grid lay out again
        gridView.scrollBy(0, -1);
        gridView.scrollBy(0, 1);
    }
}
