/*
 * Paged query list built on XCQueryList and wired to this app's server the same way as
 * BaseRecyclerViewQueryList. It uses the shared HttpEngine, builds the ServerHelper URL from a
 * subclass suffix, adds the common header info, and shows a toast for non-empty errors. It also
 * skips the base class's duplicate-item check for every item.
 */
package com.alvevel.business.server;

import android.text.TextUtils;

import cn.cydevex.data.list.XCQueryList;

import com.alvevel.business.app.AppHolder;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONObject;

/**
 * 封装好的服务器返回的分页数据 请求需要分页类型的时 可以使用该接口
 */
public abstract class QueryList<T>
        extends XCQueryList<T> {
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

    /**
     * 判断一个item是否已经在列表中，此处不做判断
     *
     * @param item 数据
     * @return 始终返回false
     */
    @Override
    protected boolean alreadyContainsItem(T item) {
        return false;
    }

    @Override
    protected void handleQueryErrorResult(String errMessage) {
        if(!TextUtils.isEmpty(errMessage)) {
            ToastUtil.show(errMessage);
        }
    }
}
