/*
 * A lazily loaded home-page fragment that, when first shown, builds a header controller, two
 * book-row controllers (recent reading and recommended) and a theme list controller. It stacks the
 * first three as list headers above the theme rows and starts their loads under a progress
 * overlay. The theme list's callback does the rest: its parsed extension fills the recommended
 * row, may open one of two dialogs and may reveal the VIP view. Every resume refreshes the recent
 * row and the VIP view, so those paths must cope with controllers that are not yet created.
 */
package app.bookmain.ui

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ids.LayoutIds
import app.ids.StringIds
import app.core.ViewIds
import app.util.AppContextHolder
import app.util.DoubleTapListener
import app.study.callback.ServiceRegistry
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.LazyLoadFragment
import com.alvevel.business.service.profile.IReadProfileService
import com.google.gson.Gson
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.base.ui.SearchBookAndUserMoreActivity
import com.obvalia.daltenix.list.model.RecommendBookModel
import com.obvalia.daltenix.list.model.RecommendThemeModel
import com.obvalia.daltenix.main.controller.BookMainHeaderController
import com.obvalia.daltenix.main.controller.RecentReadingManager
import com.obvalia.daltenix.main.controller.RecommendBookController
import com.obvalia.daltenix.main.controller.ThemeListController
import com.obvalia.daltenix.main.controller.TrialVipHelper
import com.obvalia.daltenix.main.model.BookPopData
import com.obvalia.daltenix.main.ui.BookFreeSendDlg
import com.obvalia.daltenix.main.ui.BookMainBottomVipView
import com.obvalia.daltenix.main.ui.BookRecomendDlg
import org.json.JSONObject

class BookMainFragment : LazyLoadFragment() {

    lateinit var mThemeListCtr: ThemeListController

    lateinit var mRecentCtr: RecommendBookController

    lateinit var mRecomendCtr: RecommendBookController

    lateinit var mBookMainHeadTopCtr: BookMainHeaderController

    /**
     * Each view is found in rootView on first access, so it must not be read before rootView
     * exists; the !! throws if the layout lacks the id.
     */
    private val headLayout: ConstraintLayout by lazy {
        rootView.findViewById<ConstraintLayout>(ViewIds.head_layout)!!
    }

    private val ivClose: ImageView by lazy {
        rootView.findViewById<ImageView>(ViewIds.iv_close)!!
    }

    private val bottomLayout: ConstraintLayout by lazy {
        rootView.findViewById<ConstraintLayout>(ViewIds.bottom_layout)!!
    }

    private val vipView: BookMainBottomVipView by lazy {
        rootView.findViewById<BookMainBottomVipView>(ViewIds.vip_view)!!
    }

    private val listView: QueryListView by lazy {
        rootView.findViewById<QueryListView>(ViewIds.list_view)!!
    }

    private val footerLayout: ConstraintLayout by lazy {
        rootView.findViewById<ConstraintLayout>(ViewIds.footer_layout)!!
    }

    // The header is already refreshed on first show, so the first query refresh skips it
    private var isFirstLoad = true

    override fun getLayoutResId(): Int {
        return LayoutIds.fragment_book_main
    }

    override fun onInitView(view: View) {}

    override fun onFragmentResume() {}

    override fun onFragmentFirstVisible() {

        AccountManager2.getInstance().resetAuthFailTime()

        (activity as BaseActivity).let {
            // The overlay stays up until the theme list callback reports either a parsed extension
            // or a query error.
            XCProgressHUD.show(activity)

            this.mBookMainHeadTopCtr = BookMainHeaderController(it)

            mRecentCtr = RecommendBookController(it)
            // The recent row gets a fixed title here, while the recommended row's title arrives
            // later from the "agebooks" extension.
            mRecentCtr.setSource(1)
            mRecentCtr.setThemeName(getString(StringIds.recent_reading))

            mRecomendCtr = RecommendBookController(it)
            mRecomendCtr.setSource(2)

            mThemeListCtr = ThemeListController(it, listView)

            // The header views are added in this order, so the list shows header, then recent row,
            // then recommended row, all above the theme rows.
            listView.refreshableView.addHeaderView(
                mBookMainHeadTopCtr.rootLayout
            )
            listView.refreshableView.addHeaderView(mRecentCtr.rootView)
            listView.refreshableView.addHeaderView(mRecomendCtr.rootView)

            // Only pulling from the bottom end is enabled; there is no pull-down refresh gesture
            // on this list.
            listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        }

        // Because the header is refreshed here, isFirstLoad makes the first onQueryRefresh skip a
        // second header refresh.
        mBookMainHeadTopCtr.refreshContent()
        mThemeListCtr.refresh()
        // Resumed before first shown (a pager page): onResume had no row to fill yet.
        if (isResumed) {
            updateRecentBooks()
        }

        initViews()

        mThemeListCtr.setListener(object : ThemeListController.ThemeListCallback {
            override fun onExtensionParsed(extension: JSONObject, success: Boolean) {
                if (success) {
                    extension.optJSONObject("agebooks")?.let {
                        RecommendThemeModel().apply {
                            parse(it)
                            mRecomendCtr.setThemeName(this.title)
                            mRecomendCtr.updateBooks(this.bookinfos)
                        }
                    }

                    // The free-send popup is shown only if the recommendation dialog was not
                    // shown: either "firstagebooks" is absent or BookRecomendDlg.show returned
                    // false.
                    var dialogShow = false
                    extension.optJSONObject("firstagebooks")?.let {
                        RecommendThemeModel().apply {
                            parse(it)
                            dialogShow = BookRecomendDlg.show(
                                activity, this.bookinfos
                            )
                        }
                    }

                    val gson = Gson()
                    val popWindow = extension.optJSONObject("popwindow")

                    if (!dialogShow && popWindow != null) {
                        val popData = gson.fromJson(popWindow.toString(), BookPopData::class.java)
                        BookFreeSendDlg.show(activity, popData)
                    }

                    // The trial alert needs both the server flag and TrialVipHelper's local check.
                    // The VISIBLE set here can later be overridden by vipVisibilityAtrr on the
                    // next resume or profile change.
                    if (extension.optBoolean("isshowfirstdaytrialvip")) {
                        if (TrialVipHelper.isFirstDayTrialEnabled()) {
                            TrialVipHelper.showTrialAlert(activity)
                            vipView.visibility = View.VISIBLE
                        }
                    }
                }
                // This runs whether or not parsing succeeded, so the overlay is dismissed in both
                // cases.
                XCProgressHUD.dismiss(activity)
            }

            override fun onQueryError() {
                XCProgressHUD.dismiss(activity)
            }

            override fun onQueryRefresh() {
                // For example, the first refresh only clears the flag, and the second and later
                // refreshes reload the header content.
                if (!isFirstLoad) {
                    mBookMainHeadTopCtr.refreshContent()
                }
                isFirstLoad = false
            }
        })
        (ServiceRegistry.getObject("/profile/user") as IReadProfileService).addProfileListener(
            this@BookMainFragment
        ) {
            // Any profile change re-evaluates the VIP view. The listener is registered with this
            // fragment as its owner.
            vipVisibilityAtrr()
        }
    }

    private fun initViews() {

        DoubleTapListener.create().attachTo(headLayout)
        headLayout.setOnClickListener { onSearchClick(it) }
        ivClose.setOnClickListener { onBackClick(it) }

        // Adds status-bar padding to the bottom layout so its content is not drawn under the
        // status bar.
        StatusBarUtils.applyStatusBarPadding(context, bottomLayout)
    }

    private fun onSearchClick(view: View) {
        SearchBookAndUserMoreActivity.routeToMore(activity, 0, "")
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(), "Main_Page", "点击搜索"
        )
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * This runs on every resume, including before onFragmentFirstVisible. It therefore relies on
     * the guard in updateRecentBooks, and vipView is resolved lazily.
     */
    override fun onResume() {
        super.onResume()
        updateRecentBooks()

        vipVisibilityAtrr()

        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(), "Main_Page", "进入首页"
        )
    }

    private fun updateRecentBooks() {
        // Each recent book is copied into a RecommendBookModel with its id, difficulty, VIP flag
        // and tiny cover. An empty result passes an empty list to the row.
        RecentReadingManager.getRecentList { books ->
            val recentList = java.util.ArrayList<RecommendBookModel>()

            for (book in books) {
                recentList.add(
                    RecommendBookModel().apply {
                        this.bookId = book.bookId
                        this.difficulty = book.difficulty
                        this.isVip = book.isVip
                        this.cover = RecommendBookModel.Cover().apply {
                            this.tiny = book.coverTiny
                        }
                    })
            }

            // Without this check, a result that arrives before the controller is created would
            // access an uninitialized lateinit property and throw.
            if (this@BookMainFragment::mRecentCtr.isInitialized) {
                this@BookMainFragment.mRecentCtr.updateBooks(recentList)
            }
        }
    }

    private fun vipVisibilityAtrr() {

        // The view is shown only while a trial VIP is available and set to GONE otherwise, so it
        // takes no space when hidden.
        if (TrialVipHelper.isTrialVipAvailable()) {
            vipView.visibility = View.VISIBLE
        } else {
            vipView.visibility = View.GONE
        }
    }
}
