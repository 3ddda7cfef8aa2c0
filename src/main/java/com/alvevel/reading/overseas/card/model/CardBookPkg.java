/*
 * Models a book package: an id, a purchase state, several picture and colour strings, a list of
 * per-book entries, a list of all book ids and a VipProductInfo. Equality and hashing cover every
 * instance field and compare the nested lists element by element, so two packages built from the
 * same data are equal even when they are separate objects.
 */
package com.alvevel.reading.overseas.card.model;

import com.alvevel.reading.overseas.vip.model.VipProductInfo;

import java.util.List;
import java.util.Objects;

public class CardBookPkg {
    private List<Long> allbookids;
    private String backcolor;
    private List<CardBookInfo> bookinfos;
    private String label;
    /**
     * These are the values for state; a new instance starts at 0, which is STATE_DEFAULT, until
     * setState is called.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_PURCHASED = 1;
    private String pic;
    private String pic1;
    private String pic2;
    private String picv1;
    private long pkgid;
    private VipProductInfo productinfo;
    private int state;
    private String windowpic;

    /**
     * Lists compare in order through List.equals, so bookinfos holding the same CardBookInfo
     * values in a different order make two packages unequal; productinfo is compared with
     * VipProductInfo's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardBookPkg that = (CardBookPkg) o;
        return pkgid == that.pkgid && state == that.state && Objects.equals(pic, that.pic) && Objects.equals(bookinfos, that.bookinfos) && Objects.equals(allbookids, that.allbookids) && Objects.equals(windowpic, that.windowpic) && Objects.equals(productinfo, that.productinfo) && Objects.equals(picv1, that.picv1) && Objects.equals(pic1, that.pic1) && Objects.equals(pic2, that.pic2) && Objects.equals(backcolor, that.backcolor) && Objects.equals(label, that.label);
    }


    public List<Long> getAllbookids() {
        return this.allbookids;
    }

    public String getBackcolor() {
        return this.backcolor;
    }

    public List<CardBookInfo> getBookinfos() {
        return this.bookinfos;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPic() {
        return this.pic;
    }

    public String getPic1() {
        return this.pic1;
    }

    public String getPic2() {
        return this.pic2;
    }

    public String getPicv1() {
        return this.picv1;
    }

    public long getPkgid() {
        return this.pkgid;
    }

    public VipProductInfo getProductinfo() {
        return this.productinfo;
    }

    public int getState() {
        return this.state;
    }

    public String getWindowpic() {
        return this.windowpic;
    }

    /**
     * Must stay in step with equals, because a field added to one and not the other breaks
     * hash-based collections that hold packages.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pkgid, pic, bookinfos, allbookids, windowpic, productinfo, state, picv1, pic1, pic2, backcolor, label);
    }

    /**
     * The caller's list reference is stored as it is, so later changes to that list show through
     * getAllbookids and alter equality and the hash.
     */
    public void setAllbookids(List<Long> allbookids) {
        this.allbookids = allbookids;
    }

    public void setBackcolor(String backcolor) {
        this.backcolor = backcolor;
    }

    public void setBookinfos(List<CardBookInfo> bookinfos) {
        this.bookinfos = bookinfos;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPicv1(String picv1) {
        this.picv1 = picv1;
    }

    public void setPkgid(long pkgid) {
        this.pkgid = pkgid;
    }

    public void setProductinfo(VipProductInfo productinfo) {
        this.productinfo = productinfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWindowpic(String windowpic) {
        this.windowpic = windowpic;
    }

}
