/*
 * Binds one picture-book cell, showing its tiny cover image and a lock badge, and handles taps on
 * it. A book counts as locked only when the current profile is not VIP and the book's own VIP flag
 * is set. A locked tap opens the member-center route with the book id in URI-encoded JSON ad
 * parameters. An unlocked tap opens the detail screen. Each branch logs its own analytics event.
 */
package com.obvalia.daltenix.daily.adapter

import android.app.Activity
import android.net.Uri
import android.view.View
import app.analytics.Analytics
import app.daltenix.ad.RewardAdHelper
import router.Router
import com.alvevel.business.recycler.ItemBinder
import app.study.callback.ServiceRegistry
import com.alvevel.business.service.profile.IReadProfileService
import com.alvevel.business.util.JsonConvertUtils
import com.obvalia.daltenix.daily.view.LevelPicBookItemView
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import com.obvalia.daltenix.model.PicBookInfo

class LevelBookAdapter(val bookInfo: PicBookInfo, private val activity: Activity) :
    ItemBinder<LevelPicBookItemView>(LevelPicBookItemView::class.java, 1), View.OnClickListener {

    private val profileService = ServiceRegistry.getObject("/profile/user") as IReadProfileService

    override fun bindView(binding: LevelPicBookItemView?, position: Int, mode: Int) {
        if (binding != null) {
            binding.setIcon(bookInfo.cover.tiny)
            binding.setIsLocked(isLocked);
            // The binder itself is the click target, so the tap handler works on this binder's
            // bookInfo, not on the position.
            binding.setOnClickListener(this)
        }
    }

    /**
     * Recomputed on every read, so bind and click each see the current VIP state: a VIP user gets
     * false even for a VIP book, and a non-VIP user gets the book's flag.
     */
    val isLocked: Boolean
        get(){
            if (profileService.isVip()) {
                return false
            }

            return bookInfo.isIsvip()
        }

    override fun onClick(v: View?) {
        if (isLocked) {
            val params = RewardAdHelper.RewardAdParams()
            params.bookId = bookInfo.bookid

            // Uri.encode escapes the JSON's quotes, braces and ampersands so the value stays a
            // single query parameter.
            val b64Str = Uri.encode(JsonConvertUtils.toJson(params))

            Router.getInstance().openUrl(
                activity, "/daltenix/membercenter?request_code=1235&showAd=true&adData=$b64Str&adUnitID="
                        + RewardAdHelper.getRewardVideoAdUnitId() + "&adType=0&adTypeId=${bookInfo.bookid}&channel=16"
            )

            Analytics.onEvent("Level_details", "点击上锁绘本跳转订阅页")
        } else {
            DalteNixDetailActivity.launch(activity, bookInfo.bookid)

            Analytics.onEvent("Level_details", "点击绘本")
        }
    }
}
