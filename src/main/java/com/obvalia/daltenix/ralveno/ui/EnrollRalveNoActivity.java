/*
 * Lets the current account's user pick one of their products and enroll it, then hands a result
 * back to the caller. initData builds the product list for the account before initViews binds it
 * to the list view and starts the first refresh; onQueryFinish then switches between the list with
 * its bottom bar and an empty notice. The bottom button checks for a selection, asks for
 * confirmation and sends the enroll request. On success it shows a dialog whose button choice goes
 * back as the need_share extra before the activity finishes.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import core.AppConfig2;
import app.core.ResourceIdsNine;
import app.ids.StringIds;
import com.obvalia.daltenix.ralveno.ui.EnrollProductAdapter;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NoTitleAlert;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.ralveno.model.EnrollProductList;
import com.obvalia.daltenix.ralveno.model.RalveNoOperation;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;

public class EnrollRalveNoActivity extends BaseActivity implements IQueryList.QueryFinishListener {

    /**
     * Account user id set in initData; it is reused as the member id of the enroll request.
     */
    private long memberId;
    private QueryListView queryList;

    private EnrollProductList productList;
    private TextView emptyNotice;

    private TextView enrollButton;
    private View listContainer;

    /**
     * Opens this screen through the router path and passes the request code as a route parameter
     * rather than through startActivityForResult.
     */
    public static void routeToEnroll(Activity activity, int requestCode) {
        JsonMap param = new JsonMap();
        param.put("request_code", requestCode);
        Router.getInstance().open(activity, "/ralveno/enroll", param);
    }

    /**
     * Starts this screen directly, so the caller's onActivityResult receives requestCode together
     * with the result set by the success dialog or by onBackPressed.
     */
    public static void startEnrollForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EnrollRalveNoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppConfig2.activityEnrollRalveNo;
    }

    @Override
    protected void getViews() {
        queryList = findViewById(ResourceIdsNine.enrollQueryList);
        emptyNotice = findViewById(ResourceIdsNine.emptyNoticeText);
        enrollButton = findViewById(ResourceIdsNine.bottomButton);
        listContainer = findViewById(ResourceIdsNine.bottomBar);
    }

    @Override
    protected void registerListeners() {
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen yet, a hint is shown and the handler stops before any dialog
                // or request.
                final DalteNixProduct product = productList.getSelectedProduct();
                if (null == product) {
                    ToastUtil.show(StringIds.selectProductTip);
                    return;
                }
                // A product without a book still gets a confirmation text, with a single space in
                // place of the title.
                String bookName = null == product.getBook() ? " " : product.getBook().getTitle();
                NoTitleAlert.show(EnrollRalveNoActivity.this, String.format(getString(StringIds.enrollConfirmFormat), bookName), new NoTitleAlert.QueryResultListener() {
                    @Override
                    public void onQueryResultClick(NoTitleAlert.NoTitleAlertStatus status) {
                        // Only the confirm choice goes on; any other status closes the prompt
                        // without sending a request.
                        if (NoTitleAlert.NoTitleAlertStatus.kConfirm == status) {
                            UMAnalyticsHelper.reportEvent(EnrollRalveNoActivity.this, "Spotlight_Palfish", "确定报名点击");
                            // The enroll request is keyed by memberId and the chosen product's id.
                            // Failure only shows a toast, so the screen stays open for another
                            // try.
                            RalveNoOperation.enrollRalveNo(memberId, product.getProcutId(), new RalveNoOperation.OnEnrollRalveNo() {
                                @Override
                                public void onEnrollFail() {
                                    ToastUtil.show(StringIds.enrollFailed);
                                }

                                @Override
                                public void onEnrollSucc() {
                                    SDAlertDlg alertDlg = SDAlertDlg.show(getString(StringIds.enrollSuccessTitle),
                                            getString(StringIds.enrollSuccessMessage), EnrollRalveNoActivity.this, new SDAlertDlg.OnAlertDlgClickListener() {
                                                @Override
                                                public void onAlertDlgClicked(boolean post) {
                                                    Intent result = new Intent();
                                                    result.putExtra("need_share", post);
                                                    setResult(RESULT_OK, result);
                                                    finish();
                                                }
                                            });

                                    // show can return null, so the confirm text is set only when a
                                    // dialog exists.
                                    if (null != alertDlg) {
                                        alertDlg.setConfirmText(getString(StringIds.enrollSuccessConfirm));
                                    }
                                }
                            });
                        }
                    }
                });

            }
        });
    }

    @Override
    protected boolean initData() {
        memberId = AppHolder.getInstance().getAccount().getUserId();
        // This must run before initViews, which binds this list to the adapter and refreshes it.
        productList = new EnrollProductList(5, memberId, 1);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK but with no data, so a caller that refreshes on OK still
        // refreshes, and need_share stays absent.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void initViews() {
        EnrollProductAdapter adapter = new EnrollProductAdapter(this, productList);
        queryList.bindQuery(productList, adapter);
        // The listener is registered before refresh so the first result reaches onQueryFinish.
        productList.registerOnQueryFinishListener(this);
        productList.refresh();

        enrollButton.setText(StringIds.confirmEnroll);
        enrollButton.setGravity(Gravity.CENTER);

        // The bottom bar stays hidden until a query finishes with at least one item.
        listContainer.setVisibility(View.GONE);
    }

    @Override
    public void onQueryFinish(boolean success, boolean isEmpty, String msg) {
        // The choice goes by item count, not by the success flag, so a failed query that leaves
        // earlier items still shows the list. With 0 items the notice shows the list's own empty
        // text.
        if (productList.itemCount() > 0) {
            emptyNotice.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            queryList.hideEmptyView();
        } else {
            emptyNotice.setVisibility(View.VISIBLE);
            emptyNotice.setText(productList.getEmptyNotice());
            listContainer.setVisibility(View.GONE);
            queryList.showEmptyView();
        }
    }
}
