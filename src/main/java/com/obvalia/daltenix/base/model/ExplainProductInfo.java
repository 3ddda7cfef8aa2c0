/*
 * Gson-mapped flags saying whether an explanation product exists and whether it is finished. The
 * product id comes from the "productid" key.
 */
package com.obvalia.daltenix.base.model;

import com.google.gson.annotations.SerializedName;

public class ExplainProductInfo {
    @SerializedName("productid")
    public long productId;

    public boolean hasExplainProduct;

    public boolean finishExplainProduct;
}
