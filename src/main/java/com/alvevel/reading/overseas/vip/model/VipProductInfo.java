/*
 * Describes one VIP product offer together with the payment channels it can use. PaymentDlg reads
 * paychannels and the page route to choose between direct Google Pay, a routed page and the
 * channel dialog. PaymentDlg also stamps the host activity's channel onto the offer before paying.
 * Fields without setters are filled only by reflective mapping on their exact names, and equals
 * and hashCode compare two offers by content.
 */
package com.alvevel.reading.overseas.vip.model;

import java.util.List;
import java.util.Objects;

public class VipProductInfo {
    private String pricestr;
    private String productid;
    private boolean isfirstbuy;
    private boolean isselected;
    private String timetitle;
    private String descriptionstr;
    private String producttype;
    private String pricecode;
    private String sales;
    private String pretime;
    private String preunit;
    private String buttontitle;
    private boolean freetry;
    private String monthlydes;
    /**
     * When non-empty, PaymentDlg opens this route instead of paying or showing its dialog, unless
     * a config switch or the channel list sends it straight to Google Pay.
     */
    private String paychannel_page_route;

    /**
     * These three are set from code after the object is built; channel comes from
     * BaseActivity.getChannel in PaymentDlg.
     */
    private int payType;
    private String reportEvent;
    private String channel;

    /**
     * Null or empty makes PaymentDlg go straight to googlePay on its full path.
     */
    private List<PayChannel> paychannels;

    public String getButtontitle() {
        return buttontitle;
    }

    public String getChannel() {
        return channel;
    }

    public String getDescriptionstr() {
        return descriptionstr;
    }

    public String getMonthlydes() {
        return monthlydes;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * The getter uses camel case while the field keeps its snake_case name; only the field name
     * matters to reflective mapping.
     */
    public String getPaychannelPageRoute() {
        return paychannel_page_route;
    }

    public List<PayChannel> getPaychannels() {
        return paychannels;
    }

    public String getPretime() {
        return pretime;
    }

    public String getPreunit() {
        return preunit;
    }

    public String getPricecode() {
        return pricecode;
    }

    public String getPricestr() {
        return pricestr;
    }

    public String getProductid() {
        return productid;
    }

    public String getProducttype() {
        return producttype;
    }

    public String getReportEvent() {
        return reportEvent;
    }

    public String getSales() {
        return sales;
    }

    public String getTimetitle() {
        return timetitle;
    }

    public boolean isFreetry() {
        return freetry;
    }

    public boolean isIsfirstbuy() {
        return isfirstbuy;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMonthlydes(String monthlydes) {
        this.monthlydes = monthlydes;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPaychannelPageRoute(final String paychannel_page_route) {
        this.paychannel_page_route = paychannel_page_route;
    }

    public void setPaychannels(final List<PayChannel> paychannels) {
        this.paychannels = paychannels;
    }

    public void setPricestr(final String pricestr) {
        this.pricestr = pricestr;
    }

    public void setProductid(final String productid) {
        this.productid = productid;
    }

    public void setProducttype(final String producttype) {
        this.producttype = producttype;
    }

    public void setReportEvent(String reportEvent) {
        this.reportEvent = reportEvent;
    }


    /**
     * Compares the offer's listed content fields, leaving out reportEvent and channel, so
     * setChannel in PaymentDlg never changes equality. paychannels is compared with List.equals,
     * element by element and in order.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final VipProductInfo that = (VipProductInfo) o;
        return isfirstbuy == that.isfirstbuy && isselected == that.isselected && freetry == that.freetry && Objects.equals(pricestr, that.pricestr) && Objects.equals(productid, that.productid) && Objects.equals(timetitle, that.timetitle) && Objects.equals(descriptionstr, that.descriptionstr) && Objects.equals(producttype, that.producttype) && Objects.equals(pricecode, that.pricecode) && Objects.equals(sales, that.sales) && Objects.equals(pretime, that.pretime) && Objects.equals(preunit, that.preunit) && Objects.equals(buttontitle, that.buttontitle) && Objects.equals(monthlydes, that.monthlydes) && Objects.equals(paychannels, that.paychannels) && Objects.equals(paychannel_page_route, that.paychannel_page_route);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pricestr, productid, isfirstbuy, isselected, timetitle, descriptionstr, producttype, pricecode, sales, pretime, preunit, buttontitle, freetry, monthlydes, paychannels, paychannel_page_route, payType);
    }
}
