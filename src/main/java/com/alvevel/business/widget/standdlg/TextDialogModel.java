/*
 * Carries the title, message, button texts and colours, and button mode read by
 * TextStandardDialog.
 */
package com.alvevel.business.widget.standdlg;

public class TextDialogModel extends DialogOptions {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public int confirmTextColor;
    public int cancelTextColor;
    /**
     * True shows one full button instead of the confirm and second pair.
     */
    public boolean singleButton;
}
