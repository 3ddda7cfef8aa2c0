/*
 * Shows an image verification code with a text box, a submit button and a close button, and passes
 * the result to one InputListener. The submit button stays disabled until the box holds at least
 * one character. A submit click passes the current text to onInput, and a close click calls
 * onClose. The listener is attached after construction through setOnInputListener, and clicks
 * before that are ignored. setPictureUrl loads the code image through the app's shared image
 * loader.
 */
package com.obvalia.login.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alvevel.business.app.AppHolder
import com.obvalia.login.LoginDrawableIds
import com.obvalia.login.LoginLayoutIds
import com.obvalia.login.LoginViewIds

class InputImageCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var inputListener: InputListener? = null
    private val closeView: ImageView
    private val codeInput: EditText
    private val submitButton: TextView
    private val codeImage: ImageView

    init {
        LayoutInflater.from(context).inflate(LoginLayoutIds.inputImageCodeLayout, this)
        closeView = findViewById<ImageView>(LoginViewIds.closeButtonId)
        codeInput = findViewById<EditText>(LoginViewIds.imageCodeInputId)
        codeImage = findViewById<ImageView>(LoginViewIds.imageCodeViewId)
        submitButton = findViewById<TextView>(LoginViewIds.confirmButtonId)
        submitButton.setBackgroundResource(LoginDrawableIds.confirmButtonBg)
        // Selected and enabled always change together, here and in afterTextChanged, so the
        // background drawable can track the enabled state through its selected state.
        submitButton.isSelected = false
        submitButton.isEnabled = false
        submitButton.setOnClickListener(this)
        closeView.setOnClickListener(this)
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null or empty Editable gives length 0, which disables submit; typing "a" gives
                // 1, which enables it; deleting it disables submit again.
                val enable = (s?.length ?: 0) > 0
                submitButton.isSelected = enable
                submitButton.isEnabled = enable
            }
        })
        codeInput.requestFocus()
    }

    override fun onClick(v: View?) {
        // Branches compare view ids, so only the two views that registered this listener act; any
        // other id is ignored.
        when (v?.id) {
            LoginViewIds.confirmButtonId -> {
                inputListener?.onInput(codeInput.text)
            }

            LoginViewIds.closeButtonId -> {
                inputListener?.onClose()
            }
        }
    }

    fun setPictureUrl(url: String?) {
        Log.e("zdzdzd", "setPictureUrl: $url")
        AppHolder.getInstance().imageLoader.load(url, codeImage)
    }

    interface InputListener {
        fun onInput(text: CharSequence)
        fun onClose()
    }

    fun setOnInputListener(listener: InputListener) {
        this.inputListener = listener
    }
}
