/*
 * Drives a paged query list to completion and reports the outcome on the default EventBus.
 * refreshConfigs starts from the first page, and each successful page triggers queryMore until
 * hasMore is false. Only then is kFetchConfigsSucc posted; any failed page posts kFetchConfigsFail
 * instead. getItems then snapshots all loaded items.
 */
package cn.cydevex.web;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;

import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter2 implements IQueryList.QueryFinishListener {

    private XCQueryList queryList;

    private OptionAdapter2(XCQueryList queryList) {
        this.queryList = queryList;
        this.queryList.registerOnQueryFinishListener(this);
    }

    static public OptionAdapter2 create(XCQueryList queryList) {
        return new OptionAdapter2(queryList);
    }

    public void refreshConfigs() {
        if (null == queryList) {
            TypedValue2 event = new TypedValue2(WebAssetsInitManager.WebEvent.kFetchConfigsFail);
            EventBus.getDefault().post(event);
        } else {
            queryList.refresh();
        }
    }

    /**
     * Builds a fresh list on each call, so callers can change it without touching the query list;
     * every item is cast to WebAssetConfig.
     */
    public List getItems() {
        List webAssetConfigs = new ArrayList<>();
        for (int i = 0; i < queryList.itemCount(); ++i) {
            webAssetConfigs.add((WebAssetConfig) queryList.itemAt(i));
        }

        return webAssetConfigs;
    }

    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String error) {
        if (success) {
            // Pages are chained here rather than by the caller, so a success event means every
            // page has loaded.
            if (queryList.hasMore()) {
                queryList.queryMore();
            } else {
                TypedValue2 event = new TypedValue2(WebAssetsInitManager.WebEvent.kFetchConfigsSucc);
                EventBus.getDefault().post(event);
            }
        } else {
            TypedValue2 event = new TypedValue2(WebAssetsInitManager.WebEvent.kFetchConfigsFail);
            EventBus.getDefault().post(event);
        }
    }
}
