/*
 * Provides a reusable input row with an optional phone-zone prefix, a clear button, an inline
 * error hint and an optional "get code" button with a 60-second countdown. XML attributes set its
 * initial visibility, hint, text and input type. Zone changes arrive over EventBus while the view
 * is attached. A code click only asks GetCodeStatusListener to send a code, and the caller must
 * then call startCountdown. The countdown runs by re-posting one Runnable on tvCodeStatus every
 * 500 ms until the time is used up or stopCountdown, also run on detach, removes it. The text and
 * cursor are saved in this view's own Bundle rather than by the EditText.
 */
package com.obvalia.login.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity

import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.DeviceUtils
import com.alvevel.overseas.FontHelper
import com.obvalia.login.LoginLayoutIds
import com.obvalia.login.LoginResourceIds
import com.obvalia.login.LoginStyleableIds
import com.obvalia.login.LoginViewIds
import com.obvalia.login.PhoneZoneHelper
import com.obvalia.login.model.ItemBean
import com.obvalia.login.selectzone.CountryZoneDialogFragment
import com.obvalia.login.selectzone.ZoneEventType
import com.obvalia.utils.dialog.SimpleDialog
import app.util.TypedValue2
import de.greenrobot.event.EventBus
import textutil.StringUtils

class NormalInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), TextWatcher, View.OnClickListener {

    private val zoneGroup: Group
    private val zoneText: TextView
    private val inputText: EditText
    private val clearButton: ImageView
    val tvCodeStatus: TextView
    private val errorText: TextView

    val inputBg: View
    var textChangedListener: TextChangedListener? = null

    var getCodeStatusListener: GetCodeStatusListener? = null

    /**
     * Set from elapsedRealtime when a countdown begins; that clock keeps counting in sleep and
     * ignores wall-clock changes.
     */
    private var lastSendTime = 0L
    /**
     * While true, the code button stays disabled whatever getCodeEnabled says; see
     * refreshCodeEnabled.
     */
    private var counting = false

    /**
     * Seconds left as computed by the latest tick; it can be 0 or negative after the countdown
     * ends.
     */
    var countdownSec = 0L
        private set

    private var getCodeEnabled = true
    /**
     * The same instance is posted and removed, which lets removeCallbacks in stopCountdown cancel
     * a pending tick.
     */
    private var countdownRunnable: Runnable? = null

    init {
        LayoutInflater.from(context).inflate(LoginLayoutIds.normalInputLayout, this, true)
        zoneGroup = findViewById<Group>(LoginViewIds.zoneGroupId)
        zoneText = findViewById<TextView>(LoginViewIds.zoneTextId)
        inputText = findViewById<EditText>(LoginViewIds.nickInputId)
        clearButton = findViewById<ImageView>(LoginViewIds.clearButtonId)
        tvCodeStatus = findViewById<TextView>(LoginViewIds.codeStatusId)
        errorText = findViewById<TextView>(LoginViewIds.errorHintId)
        inputBg = findViewById<View>(LoginViewIds.inputBgId)
        errorText.highlightColor = resources.getColor(android.R.color.transparent)
        errorText.movementMethod = LinkMovementMethod.getInstance()
        clearButton.visibility = View.GONE
        zoneText.setOnClickListener(this)
        clearButton.setOnClickListener(this)
        tvCodeStatus.setOnClickListener(this)
        inputText.addTextChangedListener(this)
        // The EditText does not save its own state, so the text and selection come back only
        // through onSaveInstanceState and onRestoreInstanceState below.
        inputText.isSaveEnabled = false

        val a = context.obtainStyledAttributes(attrs, LoginStyleableIds.normalInputView)
        setShowZone(a.getBoolean(LoginStyleableIds.showZone, false))
        setShowCode(a.getBoolean(LoginStyleableIds.showCode, false))
        setHint(a.getString(LoginStyleableIds.hint))
        setText(a.getString(LoginStyleableIds.text))
        // 0 means the attribute is absent, and the layout's own input type is kept.
        val inputType = a.getInteger(LoginStyleableIds.inputType, 0)
        if (inputType != 0) {
            setInputType(inputType)
        }
        a.recycle()
        // Built after the styled attributes are read. Each run ticks once and re-posts itself
        // while time remains.
        countdownRunnable = Runnable { scheduleTick(this) }
        // At this point counting is false and getCodeEnabled is true, so the code button starts
        // enabled.
        refreshCodeEnabled()
    }

    /**
     * Does nothing unless the context resolves to a FragmentActivity. This view changes zoneText
     * only when a ZONE_SELECTED event reaches onEventMainThread.
     */
    private fun showZoneDialog() {
        val fragment = CountryZoneDialogFragment()
        val args = Bundle()
        fragment.arguments = args
        val activity = ActivityUtil.getActivity(context)
        if (activity is FragmentActivity) {
            fragment.showAllowingLoss(activity.supportFragmentManager, "SelectZoneDialogFragment")
        }
    }

    /**
     * The first tick is posted with no delay, so the label changes to "60S" on the next main-loop
     * pass. Counting is set before that pass runs, which disables the button right away.
     */
    private fun beginCountdown() {
        lastSendTime = SystemClock.elapsedRealtime()
        tvCodeStatus.post(countdownRunnable)
        counting = true
        refreshCodeEnabled()
    }

    private fun refreshCodeEnabled() {
        tvCodeStatus.isEnabled = !counting && getCodeEnabled
    }

    /**
     * Returns true while time remains. Example: 12,300 ms after the start, integer division gives
     * 12, so 60 - 12 = 48 and the label reads "48S". At 60,000 ms the result is 0, so counting
     * ends, the button is re-evaluated and the "get code" text returns.
     */
    private fun tickCountdown(): Boolean {
        var more = false
        val now = SystemClock.elapsedRealtime()

        countdownSec = COUNTDOWN_TIME - (now - lastSendTime) / 1000
        if (countdownSec <= 0) {
            counting = false
            refreshCodeEnabled()
            tvCodeStatus.setText(LoginResourceIds.getCodeText)
        } else {
            more = true
            tvCodeStatus.text = "${countdownSec}S"
        }

        return more
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


    override fun afterTextChanged(s: Editable?) {
        // Any edit, including clearing and restoring, shows or hides the clear button, notifies
        // the listener and hides a visible error hint.
        clearButton.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
        textChangedListener?.onInputChanged(this, s)
        if (this.errorText.visibility == View.VISIBLE) {
            this.errorText.visibility = View.GONE
        }
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    fun resetZone() {
        PhoneZoneHelper.loadDefaultZone(zoneText)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        super.dispatchRestoreInstanceState(container)
    }

    fun setText(text: CharSequence?) {
        inputText.setText(text)
    }

    fun isCodeEnabled(): Boolean {
        return tvCodeStatus.isEnabled
    }

    fun showKeyboardDelayed() {
        postDelayed({ showKeyboard(this) }, 200)
    }

    fun getText(): CharSequence? {
        return inputText.text?.let { StringUtils.trim(it) }
    }

    /**
     * Parsed back out of the displayed zone text, which onEventMainThread writes as domain
     * followed by zone code.
     */
    val zoneCode: String?
        get() = PhoneZoneHelper.extractZoneCode(zoneText)

    /**
     * The default font is applied again after each change, because setting an input type such as a
     * password type can change the EditText's typeface.
     */
    fun setInputType(int: Int) {
        inputText.inputType = int
        FontHelper.applyDefaultFont(inputText)
    }

    /**
     * Sends time 0 and an empty image code. showImageCodeDialog sends the later request with a
     * real time and the entered code. Neither starts the countdown.
     */
    fun requestVerifyCode() {
        getCodeStatusListener?.onNeedSendVerifyCode(0, "")
    }

    fun startCountdown() {
        beginCountdown()
    }

    /**
     * Does nothing unless the context resolves to a FragmentActivity. The time argument is passed
     * through unchanged to onNeedSendVerifyCode together with the code the user typed, and the
     * dialog then closes.
     */
    fun showImageCodeDialog(time: Long, pictureUrl: String?) {
        val activity = ActivityUtil.getActivity(context)
        if (activity is FragmentActivity) {
            val codeView = InputImageCodeView(activity)
            codeView.setPictureUrl(pictureUrl)
            val dialog = SimpleDialog.Builder(activity)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.75f)
                .setCancelable(false)
                .setDialogView(codeView)
                .setNeedBlurBackground(true)
                .setCancelableOutside(true)
                .setDialogHeightRatio(0.8f)
                .setDialogWidthRatio(1.0f)
                .show()
            // The listener is attached after show() returns. Clicks arrive later on the main
            // thread, so none are missed.
            codeView.setOnInputListener(object : InputImageCodeView.InputListener {
                override fun onInput(text: CharSequence) {
                    getCodeStatusListener?.onNeedSendVerifyCode(time, text.toString())
                    onClose()
                }

                override fun onClose() {
                    dialog.dismiss()
                }

            })
        }

    }

    /**
     * The button is enabled again only if setGetCodeEnable has not turned it off.
     */
    fun stopCountdown() {
        tvCodeStatus.removeCallbacks(countdownRunnable)
        counting = false
        tvCodeStatus.setText(LoginResourceIds.getCodeText)
        refreshCodeEnabled()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows attachment, so only attached instances receive zone events. Every
        // attached instance receives them.
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            LoginViewIds.zoneTextId -> {
                showZoneDialog()
            }

            LoginViewIds.clearButtonId -> {
                inputText.setText("")
            }

            LoginViewIds.codeStatusId -> {
                requestVerifyCode()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Detaching ends any countdown, so an attached-again view shows the "get code" text even
        // if 60 seconds have not passed.
        stopCountdown()
    }


    /**
     * greenrobot EventBus delivers to this method on the main thread. Events of other types, or
     * values that are not ItemBean, are ignored.
     */
    fun onEventMainThread(event: TypedValue2) {
        if (ZoneEventType.ZONE_SELECTED == event.type) {
            val data = event.value
            if (data is ItemBean) {
                zoneText.text = "${data.domain}${data.zoneCode}"
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Reads the Bundle written by onSaveInstanceState. setText here fires
            // afterTextChanged, so the listener sees the restored text.
            super.onRestoreInstanceState(state.getParcelable(SUPER_DATA))
            inputText.setText(state.getString(ET_STR))
            inputText.setSelection(state.getInt(ET_SELECTION_END))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(SUPER_DATA, super.onSaveInstanceState())
        bundle.putString(ET_STR, inputText.text.toString())
        bundle.putInt(ET_SELECTION_END, inputText.selectionEnd)
        return bundle
    }

    /**
     * The hint stays visible until the next text change hides it. Links in it are clickable
     * through the LinkMovementMethod set in init, and their press highlight is transparent.
     */
    fun setErrorHint(text: CharSequence?) {
        errorText.text = text
        errorText.visibility = View.VISIBLE
    }

    /**
     * During a countdown this only stores the flag, and it takes effect once counting ends.
     */
    fun setGetCodeEnable(enable: Boolean) {
        getCodeEnabled = enable
        refreshCodeEnabled()
    }

    fun setHint(text: CharSequence?) {
        inputText.hint = text
    }

    fun setShowCode(show: Boolean) {
        tvCodeStatus.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowZone(show: Boolean) {
        zoneGroup.visibility = if (show) View.VISIBLE else View.GONE
    }

    interface TextChangedListener {
        fun onInputChanged(view: NormalInputView, text: CharSequence?)
    }

    interface GetCodeStatusListener {
        fun onNeedSendVerifyCode(time: Long, imgCode: String)
    }

    companion object {
        private const val SUPER_DATA = "super_data"
        private const val ET_STR = "et_str"
        private const val ET_SELECTION_END = "et_selection_end"
        /**
         * Length of the countdown in seconds.
         */
        private const val COUNTDOWN_TIME = 60

        /**
         * The chain stops on the first tick that reports no time left, or earlier when
         * stopCountdown removes the pending post.
         */
        private fun scheduleTick(view: NormalInputView) {
            if (view.tickCountdown()) {
                // 每隔500毫秒再次执行一次任务
                view.tvCodeStatus.postDelayed(view.countdownRunnable, 500)
            }
        }

        /**
         * Called 200 ms after showKeyboardDelayed posts it, on the main thread.
         */
        private fun showKeyboard(view: NormalInputView) {
            DeviceUtils.showKeyboard(view.inputText, view.context)
        }
    }
}
