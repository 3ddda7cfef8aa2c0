/*
 * Event kinds for the dictionary dialog, share tips and router updates.
 */
package com.obvalia.daltenix.learn.ui.common.model

enum class EventType {
    KEventShowDictionaryDlg,
    KEventDismissDictionaryDlg,
    KEventDismissShareTips,
    KEventUpdateRouter,
}
