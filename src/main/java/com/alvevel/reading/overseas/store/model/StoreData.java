/*
 * Pairs a StoreExt settings block with a StoreEnt group list, and each has a read-only getter.
 */
package com.alvevel.reading.overseas.store.model;

public class StoreData {

    private StoreExt ext;
    private StoreEnt ent;

    public StoreEnt getEnt() {
        return ent;
    }

    public StoreExt getExt() {
        return ext;
    }
}
