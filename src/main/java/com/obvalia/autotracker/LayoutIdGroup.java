/*
 * Non-instantiable holder exposing two app layout resource ids as static fields.
 */
package com.obvalia.autotracker;

import com.alvevel.reading.overseas.R;

public final class LayoutIdGroup {
    private LayoutIdGroup() {
    }

    public static  int layoutIdA = R.layout.layout_dialog_user_vip_tip;

    public static  int layoutIdB = R.layout.layout_vip_open_vip;
}
