/*
 * Serializable response wrapper whose ent holds the module list; the constants are the module_type
 * codes a module can carry.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;
import java.util.List;

public class CartoonMainResponse implements Serializable {
    public CartoonMainEnt ent;

    public static final int TYPE_MODULE_TOP_VIDEO = 100;
    public static final int TYPE_MODULE_IPS = 200;
    public static final int TYPE_MODULE_VIDEOS = 300;

    public class CartoonMainEnt implements Serializable {
        public List<CartoonModuleData> module_infos;
    }
}
