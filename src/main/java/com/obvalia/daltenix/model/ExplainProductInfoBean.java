/*
 * Wraps one nullable Long product id. Unboxing a null getProductid() into a long throws.
 */
package com.obvalia.daltenix.model;

import java.io.Serializable;

public class ExplainProductInfoBean implements Serializable {
    Long productid;

    public Long getProductid() {
        return productid;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }
}
