/*
 * Contract for main-page dialogs: a show check, the show itself, and a priority.
 */
package com.alvevel.reading.overseas.card.dlg

interface IMainGuideDlg {
    fun needShowDlg(): Boolean
    fun showDlg()
    fun getPriority(): Int
}
