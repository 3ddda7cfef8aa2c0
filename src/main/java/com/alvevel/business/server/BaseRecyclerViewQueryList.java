/*
 * Base for paged list queries in the pull-to-refresh list widget that points them at this app's
 * server. It uses the shared app HttpEngine, builds URLs through ServerHelper from a path suffix
 * each subclass supplies, and adds ServerHelper's common header info. Non-empty error messages
 * from a failed query are shown as a toast, and empty or null ones are dropped.
 */
package com.alvevel.business.server;

import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.pulltorefreshrecyclerview.list.BYBaseQueryList;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONObject;

/**
 * 封装好的服务器返回的分页数据 请求需要分页类型的时 可以使用该接口
 */
public abstract class BaseRecyclerViewQueryList<T>
        extends BYBaseQueryList<T> {
    protected abstract String getQueryUrlSuffix();

    @Override
    protected HttpEngine getHttpEngine() {
        return AppHolder.getInstance().getHttpEngine();
    }

    @Override
    protected String getQueryUrl() {
        return ServerHelper.urlWithSuffix(getQueryUrlSuffix());
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject data) {
        ServerHelper.fillHeaderInfo(data);
    }

    @Override
    protected void handleQueryErrorResult(String errMessage) {
        if (!TextUtils.isEmpty(errMessage)) {
            ToastUtil.show(errMessage);
        }
    }
}
