package lansavia.adapter

import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.lansavia.model.QuizListBoardResponse
import com.alvevel.lansavia.view.UserBoardItemView

class UserRankAdapter(private val info: QuizListBoardResponse.UserRankData) : RecyclerDataAdapter(
    UserBoardItemView::class.java
) {
    override fun bindItemHolder(itemView: View?, position: Int, customSize: Int) {
        bindUserRank(itemView as UserBoardItemView?, position, customSize)
    }

    fun bindUserRank(itemView: UserBoardItemView?, position: Int, customSize: Int) {
        itemView?.apply {
            avatar = info.avatar
            // Rows built here are never marked as the current user.
            setIsMyself(false)
            userName = info.name
            // Rank is one-based, so position 0 displays 1 and position 4 displays 5.
            num = position + 1
            startNum = info.starCount
            costTime = info.duration
            showDividerLine = true
        }
    }
}
