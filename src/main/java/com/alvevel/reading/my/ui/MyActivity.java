/*
 * Drives the personal page: a header that switches between two views by login state, a VIP banner,
 * a sectioned icon grid and a purchased-book strip. initViews sets the header, banner and
 * sections. initData registers MineTabModel observers for account, tab info and package info, then
 * subscribes to the VIP service so onChanged can update the shell count. onResume calls refresh on
 * every return, which feeds those observers.
 */
package com.alvevel.reading.my.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.reading.overseas.R;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;

import app.ids.LayoutIds;
import router.Router;

import app.study.callback.ServiceRegistry;

import app.config.VipService;

import kotlin.Unit;

import model.MineTabModel;

/**
 * 我的
 */
public class MyActivity extends BaseActivity implements Observer {
    @BindView(R.id.imgSetting)
    ImageView imgSetting;
    @BindView(R.id.myHeadView)
    MyHeadView myHeadView;
    @BindView(R.id.guestHeaderView)
    GuestHeaderView mGuestHeaderView;
    @BindView(R.id.myVipView)
    MyVipView myVipView;
    @BindView(R.id.myItemContainerView)
    MyItemContainerView myItemContainerView;
    @BindView(R.id.purchaseBookList)
    BookHorListView mPurchaseBookList;

    /**
     * Looked up from a registry by path and may be null; every use checks for null first.
     */
    private VipService userProfile;
    private MineTabModel viewModel = new MineTabModel();

    @Override
    protected int getLayoutResId() {
        return LayoutIds.myActivity;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {
        if (AccountManager2.getInstance().isLogin()) {
            myHeadView.setVisibility(View.GONE);
            mGuestHeaderView.setVisibility(View.VISIBLE);
        } else {
            myHeadView.setVisibility(View.VISIBLE);
            mGuestHeaderView.setVisibility(View.GONE);
            myHeadView.refreshProfile();
        }
        myVipView.refreshVipStatus();
        // Each section is laid out in 3 columns.
        myItemContainerView.setSections(viewModel.getTabInfos(), 3);
    }

    @Override
    protected boolean initData() {
        // An account change reruns all of initViews, so the header, the VIP banner and the
        // sections are rebuilt together.
        viewModel.observeAccount(this, () -> {
            initViews();
            return Unit.INSTANCE;
        });

        viewModel.observeTabInfos(this, () -> {
            myItemContainerView.setSections(viewModel.getTabInfos(), 3);
            return Unit.INSTANCE;
        });

        viewModel.observePkgInfo(this, pkgInfoExt -> {
            // The strip is shown only for a non-null package with status 1; a null payload or any
            // other status hides it.
            if (pkgInfoExt != null && pkgInfoExt.pkginfo != null && pkgInfoExt.pkginfo.status == 1) {
                mPurchaseBookList.setVisibility(View.VISIBLE);
                mPurchaseBookList.setPkgId(pkgInfoExt.pkginfo.pkgId);
                mPurchaseBookList.setBookData(pkgInfoExt.pkginfo.bookInfo);
            } else {
                mPurchaseBookList.setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        });

        // The registry lookup is by string path and is cast to VipService; a wrong registration
        // would throw ClassCastException here.
        userProfile = (VipService) ServiceRegistry.getObject("/profile/user");
        if (userProfile != null) {
            userProfile.onStateChanged(this, this);
        }
        return true;
    }

    @Override
    protected void registerListeners() {

    }

    @OnClick
    public void clickSetting() {
        Router.getInstance().open(this, "/app/setting");
        UMAnalyticsHelper.reportEvent(this, "Me_Page", "点击设置");
    }

    /**
     * The argument is ignored; the shell text is read from userProfile's expire time instead.
     */
    @Override
    public void onChanged(Object o) {
        if (userProfile != null) {
            myHeadView.setShell(userProfile.getExpireTime());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userProfile != null) {
            userProfile.onAttach(this);
        }
    }

    @Override
    protected boolean isHomePage() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the data is reloaded each time the page
        // comes back.
        viewModel.refresh();
        UMAnalyticsHelper.reportEvent(this, "Me_Page", "进入我的页面");
    }
}
