/*
 * Holds the product id, product type and channel string for one payment, set only through Builder.
 * BillingManager compares the type with "subs" and parses the channel into an int.
 */
package com.alvevel.overseas.pay.google;

public class PayProductInfo {
    public static final class Builder {
        private String productType;
        private String productId;
        private String channel;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Copies all three fields, so any setter not called leaves null; new PayProductInfo()
         * likewise has all three null.
         */
        public PayProductInfo build() {
            PayProductInfo payProductInfo = new PayProductInfo();
            payProductInfo.productType = this.productType;
            payProductInfo.productId = this.productId;
            payProductInfo.channel = this.channel;
            return payProductInfo;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }
    }

    /**
     * Channel stays a string here; startPay turns it into payChannel.
     */
    private String channel;
    private String productId;
    private String productType;

    public PayProductInfo() {
    }

    public String getChannel() {
        return this.channel;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductType() {
        return this.productType;
    }
}
