/*
 * Shows the small-package dialog for the package id set through GuideDlgHelper, leaving both the
 * show check and the dialog itself to SmallPkgHelper.
 */
package com.alvevel.reading.overseas.card.dlg

import android.os.Handler
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper

class SmallPkgGuideDlg(val activity: BaseActivity) : IMainGuideDlg {

    var pkgId: Long? = 0

    override fun needShowDlg(): Boolean {
        return SmallPkgHelper.canShowSmallPkgDlg()
    }

    override fun showDlg() {
        // 延迟600毫秒后显示弹窗
        pkgId?.let {
            // Handler() binds to the calling thread's looper, so showDlg must run on a thread that
            // has one, such as the main thread. A null pkgId shows nothing, and errors inside the
            // delayed call are only printed.
            val handler = Handler()
            handler.postDelayed({
                try {
                    SmallPkgHelper.showSmallPkgDlg(activity, it, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 600)
        }
    }

    override fun getPriority(): Int {
        return 0
    }
}
