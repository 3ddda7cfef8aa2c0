/*
 * Builds the panel shown on leaving a quiz video, which offers save, share, quit and close. The
 * init block inflates the layout, sends every button's tap to the single onClick, and sizes text
 * and icons from the screen's short side. The host must set filePath before save or share is
 * tapped, and it supplies the two callbacks. Save, share and quit call onCloseListener, while the
 * close icon calls only onDismissListener. The state of the check icon picks the share option and
 * is reported to the tracker.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.DeviceUtils

import com.alvevel.lansavia.LansaViaTracker
import com.alvevel.lansavia.FeatureSwitch
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.QuizDialogHelper
import com.alvevel.lansavia.ViewIds

class QuizVideoExitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {

    private val tvQuitLabel: TextView by lazy { findViewById(ViewIds.tvQuitLabel) }
    private val ivQuit: TextView by lazy { findViewById(ViewIds.ivQuit) }
    private val ivSave: TextView by lazy { findViewById(ViewIds.ivSave) }
    private val tvCheck: TextView by lazy { findViewById(ViewIds.tvCheck) }
    private val ivCheck: ImageView by lazy { findViewById(ViewIds.ivCheck) }
    private val llCheck: LinearLayout by lazy { findViewById(ViewIds.llCheck) }
    private val ivShare: TextView by lazy { findViewById(ViewIds.ivShare) }
    private val vBg: View by lazy { findViewById(ViewIds.vBg) }
    private val ivClose: ImageView by lazy { findViewById(ViewIds.ivClose) }

    /**
     * Starts empty and is passed as-is to save and share, so the host must set it before those
     * buttons can be tapped.
     */
    var filePath: String = ""
    var onCloseListener: (() -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null

    init {
        inflate(context, LayoutIds.quizVideoExitView, this)
        ivSave.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        ivQuit.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        llCheck.setOnClickListener(this)
        // The check starts selected, so sharing uses the selected option unless the user taps the
        // check row.
        ivCheck.isSelected = true
        // When the switch is on, the row is hidden and can't be toggled, so share always passes
        // true.
        if (FeatureSwitch.isEnabled()) {
            llCheck.visibility = View.GONE
        }

        // Sizes scale with the screen's short side
        val screenShortSide = DeviceUtils.getScreenShortSide(context).toFloat()
        tvQuitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenShortSide * 0.032f)
        // With a short side of 1080 px, the label text is 34.56 px, the check icon is 32 px square
        // and the check text is 29.16 px.
        val checkImgWidth = (screenShortSide * 0.03f).toInt()
        ivCheck.layoutParams.width = checkImgWidth
        ivCheck.layoutParams.height = checkImgWidth
        tvCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenShortSide * 0.027f)

        val margin = DeviceUtils.dpToPx(12f, context)
        // With a 1080 px short side and a 12 dp margin of 36 px, the width is 103 + 36 = 139 px.
        // The height adds the margin again, giving 175 px, so the icon is taller than wide by one
        // margin.
        val closeImgWidth = (screenShortSide * 0.096f).toInt() + margin
        ivClose.layoutParams.width = closeImgWidth
        ivClose.layoutParams.height = closeImgWidth + margin
    }

    override fun onClick(v: View?) {
        if (v?.id == ViewIds.ivSave) {
            // Save closes the panel before it starts saving, but share closes it only after
            // sharing has started.
            onCloseListener?.invoke()
            QuizDialogHelper.saveVideoToAlbum(filePath)
            LansaViaTracker.reportVideoSaveClick()
        } else if (v?.id == ViewIds.llCheck) {
            ivCheck.isSelected = !ivCheck.isSelected
        } else if (v?.id == ViewIds.ivShare) {
            // Sharing needs an Activity from the view's context, and the !! throws if none is
            // found.
            val activity = ActivityUtil.getActivity(v.context)
            QuizDialogHelper.shareVideo(filePath, ivCheck.isSelected, activity!!)
            onCloseListener?.invoke()
            LansaViaTracker.reportVideoShareClick(ivCheck.isSelected)
        } else if (v?.id == ViewIds.ivQuit) {
            onCloseListener?.invoke()
            LansaViaTracker.reportVideoExitClick()
        } else if (v?.id == ViewIds.ivClose) {
            onDismissListener?.invoke()
            LansaViaTracker.reportVideoPopupCloseClick()
        }
    }
}
