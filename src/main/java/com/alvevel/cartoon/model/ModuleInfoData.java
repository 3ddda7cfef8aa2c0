/*
 * Serializable pair of one media record and one tag record.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;

public class ModuleInfoData implements Serializable {
    public MediaInfoData media_info;
    public TagInfoData tag_info;
}
