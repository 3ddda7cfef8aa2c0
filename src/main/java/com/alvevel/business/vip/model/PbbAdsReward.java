/*
 * Mutable holder for an ad reward: an int type (TYPE_BOOK 0 or TYPE_CARTOON_TV 1, not checked) and
 * a string id.
 */
package com.alvevel.business.vip.model;

public class PbbAdsReward {
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_CARTOON_TV = 1;
    private int type;
    private String typeId;

    public PbbAdsReward(int type, String typeId) {
        this.type = type;
        this.typeId = typeId;
    }

    /**
     * Leaves type 0, which equals TYPE_BOOK, and typeId null.
     */
    public PbbAdsReward() { }

    public int getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
