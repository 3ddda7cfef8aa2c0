/*
 * Binds one user's ranking row from a UserRankData entry: avatar, name, star count, time taken and
 * a divider line, always marked as not the current user.
 */
package lansavia.adapter

import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.lansavia.model.QuizListBoardResponse
import com.alvevel.lansavia.view.UserBoardItemView

class UserRankAdapter(private val info: QuizListBoardResponse.UserRankData) : RecyclerDataAdapter<UserBoardItemView>(
    UserBoardItemView::class.java
) {
    override fun bindItemHolder(itemView: UserBoardItemView?, position: Int, customSize: Int) {
        bindUserRank(itemView, position, customSize)
    }

    fun bindUserRank(itemView: UserBoardItemView?, position: Int, customSize: Int) {
        itemView?.apply {
            setAvatar(info.avatar)
            setIsMyself(false)
            setUserName(info.name)
            // Rank is one-based from the row position, so position 0 shows 1.
            setNum(position + 1)
            setStartNum(info.starCount)
            setCostTime(info.duration)
            setShowDividerLine(true)
        }
    }
}
