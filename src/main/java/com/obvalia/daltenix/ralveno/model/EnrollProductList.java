/*
 * Extends the base product list with one toggleable selected product and a message read from the
 * response's "msg" field. setSeleted records or clears the selection and notifies list listeners
 * each time, while getSelectedId reports the chosen product's id, or -1 when nothing is selected.
 */
package com.obvalia.daltenix.ralveno.model;

import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.DalteNixProductList;

import org.json.JSONObject;

public class EnrollProductList extends DalteNixProductList {
    private DalteNixProduct mSelectedProduct = null;
    private String mEmptyNotify = "";

    public EnrollProductList(int limit, long uid, int recordId) {
        super(limit, uid, recordId);
    }

    public String getEmptyNotice() {
        return mEmptyNotify;
    }

    public long getSelectedId() {
        return mSelectedProduct != null ? mSelectedProduct.getProcutId() : -1;
    }

    public DalteNixProduct getSelectedProduct() {
        return mSelectedProduct;
    }

    @Override
    protected void parseExtension(JSONObject node) {
        super.parseExtension(node);
        // optString returns an empty string when "msg" is absent, so getEmptyNotice never returns
        // null after parsing.
        mEmptyNotify = node.optString("msg");
    }

    /**
     * Choosing the product already selected (same id) clears the selection, and any other product
     * replaces it; e.g. selecting id 7 twice leaves the selection null and getSelectedId at -1.
     */
    public void setSeleted(DalteNixProduct product) {
        if (mSelectedProduct != null && mSelectedProduct.getProcutId() == product.getProcutId()) {
            mSelectedProduct = null;
            notifyListUpdate();
        } else {
            mSelectedProduct = product;
            notifyListUpdate();
        }
    }
}
