/*
 * Extends the dialog options with three public string fields, mPic, gtype and route, which stay
 * null until a caller assigns them.
 */
package com.alvevel.business.widget.dialog.model;

import com.alvevel.business.widget.standdlg.DialogOptions;

public class PicModelDlg extends DialogOptions {
    public String mPic;
    public String gtype;
    public String route;
}
