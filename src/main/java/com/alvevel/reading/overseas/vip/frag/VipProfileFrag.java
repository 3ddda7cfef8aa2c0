/*
 * Shows the VIP center list and reloads it on request. On first becoming visible, the fragment
 * registers with EventBus and starts a load through VipViewModel, and each VipCenterModel handed
 * to the observer goes to VipListView. A TypedValue2 event of type kUpdateVipProfile starts
 * another load, whose result arrives through the same observer.
 */
package com.alvevel.reading.overseas.vip.frag;

import android.view.View;

import app.util.TypedValue2;
import com.alvevel.business.app.LazyLoadFragment;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.event.OverseaEventType;
import com.alvevel.reading.overseas.vip.model.VipCenterModel;
import com.alvevel.reading.overseas.vip.view.VipListView;
import com.alvevel.reading.overseas.vip.viewmodel.VipViewModel;
import com.obvalia.data.UMAnalyticsHelper;

import de.greenrobot.event.EventBus;

import abconfig.AbConfigHelper;

public class VipProfileFrag extends LazyLoadFragment {

    private static final String K_CHANNEL = "channel";

    VipListView vipListView;
    private VipViewModel vipViewModel = new VipViewModel();

    @Override
    protected void onInitView(View rootView) {

        vipListView = rootView.findViewById(R.id.vipList);
    }


    @Override
    protected void onFragmentFirstVisible() {
        // Registering here rather than at creation means events arrive only after first
        // visibility; onDestroyView unregisters.
        EventBus.getDefault().register(this);

        initData();
    }

    @Override
    protected void onFragmentResume() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.os_frag_vip_profile;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // result unused here; VipCenterModel reads this config again when parsing
        AbConfigHelper.INSTANCE.getConfig("vip_center_1on1");
        vipViewModel.getVipCenterModel();
        // Every model the view model posts goes to updateView, including results of later reloads
        // triggered by onEventMainThread.
        vipViewModel.observeVipData(this, data -> {
            updateView(data);
        });
        vipViewModel.getVipData();
        UMAnalyticsHelper.reportEvent(getActivity(), "VIP", "进入VIP页");
    }

    /**
     * EventBus calls this on the main thread for each posted TypedValue2 while the fragment is
     * registered; other event types are ignored.
     */
    public void onEventMainThread(TypedValue2 data) {
        if (data.getType() == OverseaEventType.kUpdateVipProfile) {
            vipViewModel.getVipData();
        }
    }

    /**
     * A null model leaves the list as it was.
     */
    private void updateView(VipCenterModel centerModel) {
        if (centerModel == null) {
            return;
        }
        vipListView.setData(centerModel);
    }
}
