/*
 * Click callback that receives the standard dialog and the button constant passed for it.
 */
package com.alvevel.business.widget;

import com.alvevel.business.widget.standdlg.BaseStandardDialog;

public interface ButtonClickListener {
    void onClick(BaseStandardDialog dialog, int which);
}
