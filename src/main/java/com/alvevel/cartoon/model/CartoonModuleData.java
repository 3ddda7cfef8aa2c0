/*
 * Serializable module record with an index, id, type code, title and list of entries.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;
import java.util.List;

public class CartoonModuleData implements Serializable {
    public long index;
    public long module_id;
    public int module_type;
    public String title;
    public List<ModuleInfoData> info;
}
