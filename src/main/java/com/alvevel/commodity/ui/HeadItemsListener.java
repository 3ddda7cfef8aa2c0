/*
 * An HTTP callback for the header entries. On a successful result that carries an "ent" object, it
 * replaces the CommodityHeadView items with the parsed "data" array and triggers a redraw through
 * refresh.
 */
package com.alvevel.commodity.ui;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

class HeadItemsListener implements HttpTask.Listener {
    final CommodityHeadView outer;

    HeadItemsListener(CommodityHeadView view) {
        outer = view;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            JSONObject entData = result._data.optJSONObject("ent");
            // With no "ent" object, the current items and the view stay unchanged.
            if (entData != null) {
                CommodityHeadView.getItems(outer).clear();
                JSONArray jsonItems = entData.optJSONArray("data");
                // A missing "data" array leaves the list empty, so refresh hides all four
                // containers.
                for (int i = 0; jsonItems != null && i < jsonItems.length(); i++) {
                    CommodityHeadView.CommodityHeadItem item = new CommodityHeadView.CommodityHeadItem();
                    // A non-object element gives null to parse, which adds an item with all-null
                    // fields.
                    item.parse(jsonItems.optJSONObject(i));
                    CommodityHeadView.getItems(outer).add(item);
                }
                CommodityHeadView.refresh(outer);
            }
        }
    }
}
