/*
 * A plain row model for the zone list, holding a sort letter, country name, string code and dial
 * code. Letter header rows are built with the two-argument constructor, using the same letter for
 * both sort letter and name.
 */
package com.obvalia.login.model;

/**
 * 实体类
 */
public class ItemBean {

    private String sortLetters;
    private String countyrName;
    private String domain;
    private String zoneCode;

    public String getCountyrName() {
        return countyrName;
    }

    public String getDomain() {
        return domain;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setCountyrName(String countyrName) {
        this.countyrName = countyrName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * Leaves out the domain and zone code, so log lines show only the letter and the name.
     */
    @Override
    public String toString() {
        return "ItemBean{" +
                "sortLetters='" + sortLetters + '\'' +
                ", countyrName='" + countyrName + '\'' +
                '}';
    }

    public ItemBean(String sortLetters, String countyrName) {
        this.sortLetters = sortLetters;
        this.countyrName = countyrName;
    }

    public ItemBean() {
    }
}
