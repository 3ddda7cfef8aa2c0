/*
 * Non-instantiable holder exposing seventeen app view id resources as static fields named resIdA
 * through resIdQ. The fields are not final, so assignments elsewhere in the program can change
 * them.
 */
package com.obvalia.autotracker;

import com.alvevel.reading.overseas.R;

public final class ResIdGroup {
    /**
     * The private constructor, with no instance members, leaves the class as a purely static
     * namespace.
     */
    private ResIdGroup() {
    }

    public static  int resIdA = R.id.fl_box_orange;

    public static  int resIdB = R.id.fl_box_fishflat;

    public static  int resIdC = R.id.fl_study;

    public static  int resIdD = R.id.fl_box;

    public static  int resIdE = R.id.iv_icon1;

    public static  int resIdF = R.id.room_talk_lock_view;

    public static  int resIdG = R.id.create_room_first;

    public static  int resIdH = R.id.fl_send_message;

    public static  int resIdI = R.id.fl_packets;

    public static  int resIdJ = R.id.iv_host_icon;

    public static  int resIdK = R.id.fl_reward_title;

    public static  int resIdL = R.id.create_room_grade_middle;

    public static  int resIdM = R.id.fl_follow_title;

    public static  int resIdN = R.id.fl_reward_icon;

    public static  int resIdO = R.id.fl_relax;

    public static  int resIdP = R.id.fl_fishflat;

    public static  int resIdQ = R.id.mean_talk_lock_view;
}
