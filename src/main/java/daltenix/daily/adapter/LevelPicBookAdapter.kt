/*
 * A single picture book becomes a level list item with its tiny cover and lock state. The adapter
 * is also that item's click listener: a click opens the book detail screen and reports an
 * analytics event.
 */
package daltenix.daily.adapter

import android.app.Activity
import android.view.View
import app.study.callback.ServiceRegistry
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.service.profile.IReadProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.daily.view.LevelPicBookItemView
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import com.obvalia.daltenix.model.PicBookInfo

class LevelPicBookAdapter(val bookInfo: PicBookInfo, private val activity: Activity) :
    RecyclerDataAdapter<LevelPicBookItemView>(LevelPicBookItemView::class.java, 1), View.OnClickListener {

    /**
     * Looked up once at construction; the cast throws if the path is unregistered or holds another
     * type.
     */
    private val userProfile = ServiceRegistry.getObject("/profile/user") as IReadProfileService

    override fun bindItemHolder(itemHolder: LevelPicBookItemView?, childPos: Int, groupPos: Int) {
        bindView(itemHolder as LevelPicBookItemView?, childPos, groupPos)
    }

    fun bindView(view: LevelPicBookItemView?, childPos: Int, groupPos: Int) {
        view?.let {
            view.setIcon(bookInfo.cover.tiny)
            view.setIsLocked(isLocked)
            // The whole item routes clicks to onClick, whatever the lock state.
            view.setOnClickListener(this)
        }
    }

    /**
     * Recomputed on each read: VIP users see nothing locked; for others, a book is locked exactly
     * when it is marked VIP-only.
     */
    val isLocked: Boolean
        get() {
            if (userProfile.isVip) {
                return false
            }
            return bookInfo.isIsvip
        }

    override fun onClick(v: View?) {
        DalteNixDetailActivity.launch(activity, bookInfo.bookid)
        UMAnalyticsHelper.reportEvent("Level_details", "点击绘本")
    }
}
