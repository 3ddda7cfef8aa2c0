/*
 * Binds one CardCartoon to a CartoonItemView, setting the cartoon as the view's tag, the shared
 * click listener, a lock state, a play-count text and a cover. setCartoon swaps the data, and the
 * view shows the change only on the next bindView.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.ItemBinder
import app.study.callback.ServiceRegistry
import com.alvevel.business.service.profile.IReadProfileService
import app.cartoon.ad.CartoonAdHelper
import com.alvevel.reading.overseas.card.model.CardCartoon
import com.alvevel.reading.overseas.card.view.CartoonItemView

class CartoonAdapter(
    data: CardCartoon,
    private val activity: BaseActivity,
    private val itemClickListener: View.OnClickListener
) : ItemBinder<CartoonItemView>(CartoonItemView::class.java, 1) {
    private var cartoon: CardCartoon = data
    private val profileService: IReadProfileService = ServiceRegistry.getObject("/profile/user") as IReadProfileService

    override fun bindView(view: CartoonItemView?, position: Int, type: Int) {
        if (view == null) {
            return
        }

        view.tag = cartoon
        view.setOnClickListener(itemClickListener)
        // Locked only when the cartoon is flagged locked, the user is not VIP, and CartoonAdHelper
        // has not marked its tvid as shown; any one of these clears the lock.
        view.setIsLock(
            cartoon.islock
                    && !profileService.isVip()
                    && !CartoonAdHelper.isShown(cartoon.tvid)
        )
        view.setViewNum(cartoon.playtimestr)
        view.setCover(cartoon.cover)
    }

    fun setCartoon(cartoon: CardCartoon) {
        this.cartoon = cartoon
    }
}
