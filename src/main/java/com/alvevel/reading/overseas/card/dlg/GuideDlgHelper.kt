/*
 * Holds one instance of each main-page dialog for an activity and passes setup values on to them.
 * tryShowDlg shows at most one dialog: the daily prompt first, and the update hint only when the
 * daily prompt declines.
 */
package com.alvevel.reading.overseas.card.dlg

import com.alvevel.business.app.BaseActivity

class GuideDlgHelper(val activity: BaseActivity) {

    val dailyDlg = DailyStudyGuideDlg(activity)
    val smallPkgGuideDlg = SmallPkgGuideDlg(activity)
    val oneOnOneDlg = OneOnOneGuideDlg(activity)

    val updateDialog = UpdateHintDlg(activity)

    fun setCanShowDaily(show: Boolean?) {
        dailyDlg.setCanShowDlg(show)
    }

    fun setPkgId(pkgId: Long?) {
        smallPkgGuideDlg.pkgId = pkgId
    }

    fun tryShowDlg() {
        if (dailyDlg.needShowDlg()) {
            dailyDlg.showDlg()
        } else {
            if (updateDialog.needShowDlg()) {
                updateDialog.showDlg()
            }
        }
    }
}
