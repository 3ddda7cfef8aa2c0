/*
 * Shows the VIP equity list fed by VipCenterViewModel. isDataValid subscribes bindModel to the
 * view model, triggers loadVipEquity and logs an analytics event. bindModel fills the list, wires
 * the subscribe button to presenter.subscribe with the "channel" extra, and for non-VIP users
 * schedules a one-time discount dialog one second later. Launching goes through Router with a URL
 * that carries the channel.
 */
package com.alvevel.reading.overseas.vip;

import android.app.Activity;
import android.content.Context;

import butterknife.BindView;

import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.vip.model.VipCenterModel;
import com.alvevel.reading.overseas.vip.view.VipDiscountDlg;
import com.alvevel.reading.overseas.vip.view.VipListView;
import com.alvevel.reading.overseas.vip.viewmodel.VipCenterViewModel;

import com.alvevel.business.app.BaseActivity;
import app.log.RouteParams;
import router.Router;
import base.kit.stat.Analytics;

import cn.cydevex.ui.ActivityUtil;

public class VipProfileActivity extends BaseActivity {
    @BindView(R.id.vipList)
    VipListView vipListView;

    private VipCenterViewModel presenter = new VipCenterViewModel();

    private Runnable discountRunnable = () -> {
        // The dialog runs a second after binding, and by then the activity may already be
        // destroyed.
        if (isDestroy(this)) {
            return;
        }

        new VipDiscountDlg().show(getSupportFragmentManager(), "discount_dlg");

        presenter.disableDiscountDialog();
    };

    /**
     * Resolves the context to an Activity; if none is found nothing opens. Otherwise it launches
     * with requestCode 0.
     */
    public static void launch(final Context context, int channel) {
        Activity activity = ActivityUtil.findActivity(context);
        if (activity == null) {
            return;
        }
        launchForResult(activity, channel, 0);
    }

    public static void launchForResult(Activity activity, int channel, int requestCode) {
        final RouteParams params = new RouteParams();
        params.put("request_code", requestCode);

        Router.getInstance().open(activity, String.format("/daltenix/membercenter?channel=%s", channel), params);
    }

    private void bindModel(VipCenterModel model) {
        if (model == null) {
            return;
        }

        vipListView.setData(model);

        vipListView.setOnSubscribeClick((view) -> presenter.subscribe(this, getIntent().getIntExtra("channel", 0)));

        if (presenter.shouldShowDiscountDialog() && !model.getVipInfo().isVip()) {
            // The flag is cleared before posting, so binding again does not queue a second dialog.
            presenter.disableDiscountDialog();
            vipListView.postDelayed(discountRunnable, 1000);
        }
    }

    @Override
    protected boolean isDataValid() {
        presenter.getVipCenterModel();

        presenter.observeVipCenter(this, model -> bindModel(model));

        presenter.loadVipEquity();

        Analytics.onEvent(this, "VIP", "进入VIP页");
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }
}
