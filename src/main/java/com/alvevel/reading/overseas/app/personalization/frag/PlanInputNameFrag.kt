/*
 * Collects a name through an EditText whose watcher cleans the input as it is typed and enables
 * Continue only when the name is not blank. On Continue, the trimmed name is written into the
 * host's shared PersonalizationData, the wizard advances, and the data is saved. refresh reloads
 * the stored name and hides the keyboard. Both refresh and onClick cast the host to
 * PersonalizationConfigActivity.
 */
package com.alvevel.reading.overseas.app.personalization.frag

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.personalization.PersonalizationConfigActivity
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper

class PlanInputNameFrag : PlanBaseFragment(), View.OnClickListener {
    private val tvContinue by lazy<AppCompatTextView> { mRootView.findViewById(R.id.tvContinue)!! }
    private val etName by lazy<AppCompatEditText> { mRootView.findViewById(R.id.etName)!! }
    override fun getLayoutResId(): Int = R.layout.overseas_fragment_plan_input_name

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvContinue.setOnClickListener(this)
        etName.addTextChangedListener(object : TextWatcher {
            // The limit is checked against the fully trimmed text, so surrounding spaces do not
            // count towards it.
            private val MAX_NAME_LENGTH = 20
            override fun afterTextChanged(text: Editable?) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }


            // For example, "  Anna" becomes "Anna", and a 25-character name keeps its first 20
            // characters. The cursor is moved to the end.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                text?.let { input ->
                    // Trim leading whitespace and cap the name at MAX_NAME_LENGTH characters
                    var name = input.toString()
                    var trimmedName = name.trim()
                    // Below the limit only leading whitespace is removed, so a trailing space
                    // typed between words survives; "Anna " stays as it is.
                    if (name.length != trimmedName.length) {
                        name = name.trimStart()
                    }
                    // Above the limit the cut is taken from the fully trimmed text, so trailing
                    // spaces are dropped as well.
                    if (MAX_NAME_LENGTH < trimmedName.length) {
                        name = trimmedName.substring(0, MAX_NAME_LENGTH)
                        trimmedName = name
                    }
                    try {
                        // setText fires this watcher again; the equality check ends that second
                        // pass, because the text is already normalised by then.
                        if (!TextUtils.equals(name, input.toString())) {
                            etName.apply {
                                setText(name)
                                setSelection(name.length)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Input of only spaces, such as "   ", leaves Continue disabled.
                    tvContinue.isEnabled = trimmedName.isNotEmpty()
                }
            }

        })
    }

    override fun refresh() {
        super.refresh()
        // Skips the reload when the fragment is detached, since the name comes from the host
        // activity.
        if (activity != null) {
            (activity as PersonalizationConfigActivity).apply {
                etName.setText(personalizationData.name)
                DeviceUtils.hideKeyboard(this@PlanInputNameFrag.activity)
                etName.setText(this.personalizationData.name)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvContinue -> {
                (activity as PersonalizationConfigActivity).apply {
                    // The text was already capped by the watcher and is trimmed here, so the stored name
                    // is at most 20 characters.
                    personalizationData.name = etName.text.toString().trim()
                    // Navigation runs before the save, so on the last page the create screen is
                    // opened before the name is saved.
                    toNextPage()
                    PersonalizationHelper.getInstance().savePersonalizationData()
                }
            }
        }

    }
}
