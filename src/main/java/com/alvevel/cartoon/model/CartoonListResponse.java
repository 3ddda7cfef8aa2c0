/*
 * Serializable response wrapper whose nested ent object carries a list of media entries.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;
import java.util.List;

public class CartoonListResponse implements Serializable {
    public CartoonListEnt ent;
    public class CartoonListEnt implements Serializable {
        public List<MediaInfoData> media_infos;
    }
}
