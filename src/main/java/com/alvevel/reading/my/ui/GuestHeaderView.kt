/*
 * Shows a sign-up header for users who are not logged in. The avatar and the title share one click
 * handler, which opens the account landing route and then reports a sign-up event.
 */
package com.alvevel.reading.my.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.ActivityUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import resource.R
import router.Router

class GuestHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var avatarView: ImageView? = null
    private var titleView: TextView? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_guest_header, this)
        // Both views are nullable, so a layout without these ids gets no click handling instead of
        // a crash.
        avatarView = findViewById(R.id.ivHeader)
        titleView = findViewById(R.id.tvEnterAccount)
        avatarView?.setOnClickListener(this)
        titleView?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        val params = JsonMap()
        // The landing route gets request code 17 and the just_login flag inside a JsonMap.
        params.put("request_code", 17)
        params.put("just_login", true)
        // `view!!` relies on Android passing the clicked view to onClick.
        Router.getInstance().openWithParams(ActivityUtil.getActivity(view!!.context), "/account/landing", params)
        UMAnalyticsHelper.reportEvent("Me_Page", "click_signup")
    }

    companion object {

    }
}
