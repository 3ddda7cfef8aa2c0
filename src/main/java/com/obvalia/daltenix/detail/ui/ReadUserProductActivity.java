/*
 * Lists the signed-in user's products in a paged query list and swaps in an empty view with an add
 * button when the adapter has no rows. initData takes the user id from the account, and initViews
 * binds the list and queries the first page. registerListeners hooks the list's query-finish and
 * update callbacks so the empty state is recomputed after each change. A product-publish event
 * reloads the list.
 */
package com.obvalia.daltenix.detail.ui;

import android.view.View;
import android.widget.TextView;

import app.util.TypedValue2;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.DalteNixProductList;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.utils.toast.ToastUtil;

public class ReadUserProductActivity extends BaseActivity
        implements IQueryList.QueryFinishListener, BaseList.OnListUpdateListener {

    private QueryListView listView;
    private ProductListAdapter adapter;
    private DalteNixProductList productList;
    private View emptyView;
    private TextView addButton;

    private long userId;

    @Override
    protected int getLayoutResId() {
        return ResourceIdsSeven.q;
    }

    @Override
    protected void getViews() {
        listView = findViewById(ResourceIdsNine.k2);
        emptyView = findViewById(ResourceIdsNine.n5);
        addButton = findViewById(ResourceIdsNine.N3);
    }

    @Override
    protected boolean initData() {
        getIntent();
        userId = AppHolder.getInstance().getAccount().getUserId();

        // A user id of -1 makes initData return false.
        return userId != -1;
    }

    @Override
    protected void initViews() {
        // registerListeners dereferences productList, which is created only here, so it depends on
        // initViews having run first.
        productList = new DalteNixProductList(1, userId);
        adapter = new ProductListAdapter(this, productList);
        listView.bindQuery(productList, adapter);
        listView.disablePullFromStart();
        productList.queryMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerListeners() {
        productList.registerOnQueryFinishListener(this);
        productList.registerOnListUpdateListener(this);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDifficultyListActivity.open(ReadUserProductActivity.this);
            }
        });
    }

    @Override
    public void onEventMainThread(TypedValue2 typedValue) {
        super.onEventMainThread(typedValue);
        // A newly published product should appear, so the whole list is queried again instead of
        // an item being inserted.
        if (typedValue.getType() == ProductManager.ProductEvent.ProductPublishFinish) {
            productList.refresh();
        }
    }

    @Override
    public void onListUpdate() {
        updateEmptyState();
    }

    @Override
    public void onQueryFinish(boolean succ, boolean loadedAll, String hintMessage) {
        // A failed query keeps the current views as they are and only shows the hint message as a
        // toast.
        if (succ) {
            updateEmptyState();
        } else {
            ToastUtil.show(hintMessage);
        }
    }

    private void updateEmptyState() {
        // The adapter's count decides which view shows, so an empty first page hides the list and
        // shows the add-button view.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

}
