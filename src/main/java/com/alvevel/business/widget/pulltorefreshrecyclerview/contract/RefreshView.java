/*
 * Contract for a refreshing view that accepts a header, footer and callback, and can cancel a
 * query.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview.contract;

public interface RefreshView<T> {
    void setHeader(RefreshHeader header);

    void setFooter(RefreshFooter footer);

    void setCallback(RefreshCallback callback);

    void cancelQuery();

    /**
     * Declares no methods, so it only marks a type.
     */
    interface RefreshHeader {
    }

    interface RefreshFooter {

    }

    interface RefreshCallback {

    }
}
