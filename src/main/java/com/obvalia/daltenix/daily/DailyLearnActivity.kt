/*
 * Shows a learner's daily reading path as a paged list of books for one level, scrolls to the
 * current book and opens it, and keeps the highlight in step as lessons finish. loadDailyEntry
 * fetches the entry state (current level, current sequence and level list), builds the level
 * picker and asks the list to refresh. onPageOffsetDataAcquire, registered as the list's page
 * listener, then loads pages of books and asks for more while the current sequence is missing and
 * pages still return books. The flags firstLoad, needScroll and curItemFound carry state between
 * these callbacks, and loadDailyEntry resets them. Node-finish events go through updateDailyInfo,
 * which either patches the clicked row or calls getLessionNewInfo to move to the next lesson, or
 * reloads everything when the level has changed.
 */
package com.obvalia.daltenix.daily

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.AppContextHolder
import app.util.Logger2
import app.util.TypedValue2
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.BaseEventType
import com.alvevel.business.app.TabActivityResultListener
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.widget.OptionPopup
import com.alvevel.business.util.JsonConvertUtils
import com.google.gson.Gson
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.daltenix.daily.controller.DailyItemCtr
import com.obvalia.daltenix.daily.controller.DailyStudyConfig
import com.obvalia.daltenix.event.PbEvent
import com.obvalia.daltenix.model.DailyBookInfo
import com.obvalia.daltenix.model.DailyDataEnt
import com.obvalia.daltenix.perusal.model.Perusal
import de.greenrobot.event.EventBus
import org.json.JSONObject
import daltenix.daily.adapter.DailyBookAdapter
import daltenix.daily.adapter.DailyTopPlaceholderAdapter
import app.ids.DimenIds
import app.ids.LayoutIds
import viewholders.DailyStudyHolder

class DailyLearnActivity : BaseActivity(), PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener,
    TabActivityResultListener {

    /**
     * Assigned only when the entry request succeeds, so code that can run earlier, such as
     * highlightCurrentItem, checks isInitialized first.
     */
    lateinit var curDailyDataEnt: DailyDataEnt
    /**
     * The level whose books are requested and kept by the page filter; the entry response sets it
     * and the level picker changes it.
     */
    var curLevel = 0

    private var showBack = true
    /**
     * When true, the top view's more-course button closes this screen instead of opening the
     * evaluation page.
     */
    var fromH5 = false
        private set

    private var homePage = false

    lateinit var dailyItemCtr: DailyItemCtr

    /**
     * Set when a loaded page holds the book whose sequence equals curDailyDataEnt.cursequence;
     * while it stays false, non-empty pages trigger another onLoadMore.
     */
    var curItemFound = false

    var screenWidth = 0
        private set

    /**
     * Despite its name this holds the status bar height plus a top offset dimension, and it is
     * passed to the placeholder row.
     */
    var listWidth = 0
        private set
    /**
     * Set by a new-user-login event and consumed in onResume, which triggers a full reload.
     */
    private var needRefresh = false

    /**
     * One-shot flag: after the first scroll to the current book in a load cycle, later pages do
     * not scroll again.
     */
    var needScroll = true

    /**
     * While true, the next page request sends sequence -1 and the list gets a
     * DailyTopPlaceholderAdapter row in front; the first successful page clears it.
     */
    var firstLoad = true

    /**
     * Used only to copy a Perusal into a DailyBookInfo by a JSON round trip in updateDailyInfo.
     */
    private val gson = Gson()

    companion object Launcher {

        val ARG_SHOW_BACK = "showBack"
        val ARG_FROM_H5 = "isFromH5"
        var ARG_IS_HOME_PAGE = "isHomePage"
            private set

        // The channel value goes under the literal key "channel"; the other three flags go under
        // the ARG_ keys that initViews reads back.
        fun start(activity: Activity,showBack: Boolean,fromH5: Boolean,home_page: Boolean,channel: String?) {
            val intent = Intent(activity, DailyLearnActivity::class.java)
            intent.putExtra(ARG_SHOW_BACK,showBack)
            intent.putExtra(ARG_FROM_H5,fromH5)
            intent.putExtra(ARG_IS_HOME_PAGE,home_page)
            intent.putExtra("channel", channel)
            activity.startActivity(intent)
        }
    }

    override fun getViews() {
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return LayoutIds.activity_daily_learn
    }

    /**
     * Reads the launch flags with defaults (back shown, not from H5, not home page), sizes the
     * list, creates the controller that owns row clicks, and starts the first entry load.
     */
    override fun initViews() {
        showBack = intent.getBooleanExtra(Launcher.ARG_SHOW_BACK, true)
        fromH5 = intent.getBooleanExtra(Launcher.ARG_FROM_H5, false)
        homePage = intent.getBooleanExtra(Launcher.ARG_IS_HOME_PAGE, false)
        binding.studyTopView.setBackVisible(showBack)
        binding.studyTopView.moreCourseListener = View.OnClickListener {
            if (fromH5) {
                finish()
            } else {
                DailyStudyConfig.openEvaluateWeb(this@DailyLearnActivity)
            }
        }

        // The screen's short side is used as the width, so the value does not change with
        // orientation.
        screenWidth = DeviceUtils.getScreenShortSide(AppContextHolder.getAppContext())
        // The back button takes extra header space, so the dimension added depends on showBack.
        listWidth = StatusBarUtils.getStatusBarHeight(this)
        listWidth = if (showBack) {
            listWidth + resources.getDimensionPixelOffset(DimenIds.daily_top_offset_with_back)
        } else {
            listWidth + resources.getDimensionPixelOffset(DimenIds.daily_top_offset)
        }
        // dailyItemCtr must exist before loadDailyEntry, because the entry callback and the page
        // callback both use it.
        dailyItemCtr = DailyItemCtr(
            this,
            binding.recyclerView
        )
        // Pull-to-refresh is turned off, so reloads only happen through loadDailyEntry, the level
        // picker and the page callbacks below.
        binding.recyclerView.recyclerView.setItemViewCacheSize(20)
        binding.recyclerView.recyclerView.isDrawingCacheEnabled = true
        binding.recyclerView.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setPullToRefresh(false)
        binding.recyclerView.setOnPageOffsetDataAcquireListener(this)
        loadDailyEntry()



    }

    override fun isHomePage(): Boolean {
        return homePage
    }

    /**
     * Resets the per-cycle flags and the page offset before the request, so the following page
     * callbacks act like a fresh first load. The progress HUD stays up until a page callback or
     * the failure branch dismisses it.
     */
    fun loadDailyEntry() {
        XCProgressHUD.show(this)
        firstLoad = true
        needScroll = true
        curItemFound = false
        // An offset of -1 matches the sentinel sequence that onPageOffsetDataAcquire sends while
        // firstLoad is true.
        binding.recyclerView.setPageOffset(-1L,true)

        ServerHelper.post(this, "/ugc/daltenix/perusal/entry", null, object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask?) {
                task?.let {
                    if (it.m_result._succ) {
                        this@DailyLearnActivity.curDailyDataEnt = JsonConvertUtils.fromJson(
                            it.m_result._data.get("ent").toString(),
                            DailyDataEnt::class.java
                        )
                        // curLevel must be set before the refresh, because the page request and
                        // its level filter read it.
                        this@DailyLearnActivity.curLevel = this@DailyLearnActivity.curDailyDataEnt.curlevel
                        this@DailyLearnActivity.dailyItemCtr.dailyData = this@DailyLearnActivity.curDailyDataEnt
                        this@DailyLearnActivity.setupLevelSelector()

                        // Asks the list to reload; the activity is its registered page listener,
                        // so page data arrives in onPageOffsetDataAcquire.
                        this@DailyLearnActivity.binding.recyclerView.refresh()
                    } else {
                        XCProgressHUD.dismiss(this@DailyLearnActivity)
                    }
                }
            }
        })
    }

    override fun registerListeners() {

    }

    /**
     * The controller's event registrations are removed here so they do not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        dailyItemCtr.unregisterEvents()
    }

    override fun onEventMainThread(event: TypedValue2?) {
        super.onEventMainThread(event)
        // Login only sets a flag; the reload itself waits for onResume.
        if (BaseEventType.kNewUserLogin == event!!.type) {
            needRefresh = true
        } else if (event.type==PbEvent.Daily_Node_Finish) {
            try {
                // A value that is not a Perusal, or a missing clicked adapter, throws, and the
                // catch below only prints it.
                val perusal = event.value as Perusal
                // Only a finish event for the book the user last opened updates a row.
                if (dailyItemCtr.clickedAdapter.data.bookid == perusal.bookid) {
                    updateDailyInfo(perusal)
                }
                Logger2.debug("=${dailyItemCtr.clickedAdapter.data.bookid}=updateDailyInfo=Daily_Node_Finish=${perusal.bookid}")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Loads one page of books for curLevel, keeps only rows of that level, and records the first
     * row's sequence as the next page offset. For example, if the current sequence is 12 and a
     * page returns sequences 1 to 10, curItemFound stays false, the offset becomes 1 and
     * onLoadMore asks for the next page; when a page holds sequence 12, the HUD is dismissed and
     * the list scrolls there once.
     */
    override fun onPageOffsetDataAcquire(view: PageOffsetRefreshRecyclerView, pageOffset: Long) {
        val params = JSONObject()
        params.put("dir", 2)
        params.put("level", curLevel)
        // On the first page of a cycle the sequence is -1 whatever offset the list passes in.
        val requestSequence: Long = if (firstLoad) -1 else pageOffset.toLong()
        params.put("sequence", requestSequence)
        ServerHelper.post(this, "/ugc/daltenix/perusal/level/list", params, object : HttpTask.Listener {
            override fun onTaskFinish(task1: HttpTask?) {
                task1?.let {
                    if (it.m_result._succ) {
                        val entLevel = JsonConvertUtils.fromJson(
                            it.m_result._data.get("ent").toString(),
                            DailyDataEnt::class.java
                        )
                        val list = ArrayList<RecyclerDataAdapter<*>>()
                        if (this@DailyLearnActivity.firstLoad) {
                            list.add(
                                DailyTopPlaceholderAdapter(
                                    this@DailyLearnActivity.dailyItemCtr,
                                    this@DailyLearnActivity.screenWidth,
                                    this@DailyLearnActivity.listWidth
                                )
                            )
                            this@DailyLearnActivity.firstLoad = false
                        }
                        var firstItem: DailyBookInfo? = null
                        val dailyList = entLevel.perusalinfos
                        // The response may contain books of other levels; only rows of the
                        // selected level become rows.
                        val allItems: List<DailyBookInfo> = dailyList.filter { it.level == this@DailyLearnActivity.curLevel }
                        for (dailyItem in allItems) {
                            list.add(DailyBookAdapter(this@DailyLearnActivity.dailyItemCtr, dailyItem))
                            if (this@DailyLearnActivity.curDailyDataEnt.cursequence == dailyItem.sequence) {
                                this@DailyLearnActivity.curItemFound = true
                            }
                        }
                        if (allItems.isNotEmpty()) {
                            firstItem = allItems.first()
                        }
                        // firstItem is the first kept book, or null when the page had no rows for
                        // this level.
                        if (firstItem != null) {
                            this@DailyLearnActivity.updateStageInfo(entLevel.stage, firstItem!!.getMaxbooknum())
                            // The offset is set to the first row's sequence and flagged true,
                            // which lets the list ask for another page.
                            this@DailyLearnActivity.binding.recyclerView.setPageOffset(firstItem!!.getSequence().toLong(),true)
                        } else {
                            // An empty page keeps the old offset, flagged false, and ends the
                            // loading state, so paging stops here.
                            this@DailyLearnActivity.binding.recyclerView.setPageOffset(pageOffset,false)
                            XCProgressHUD.dismiss(this@DailyLearnActivity)
                        }

                        // Highlighting runs after setItems because it scans the list's current
                        // dataList.
                        this@DailyLearnActivity.binding.recyclerView.setItems(list)
                        this@DailyLearnActivity.highlightCurrentItem()
                         // Loads the next page only while the current book has not been seen and
                         // this page was not empty, so an empty page ends the chain.
                         if (!this@DailyLearnActivity.curItemFound && firstItem != null) {
                            this@DailyLearnActivity.binding.recyclerView.onLoadMore(pageOffset.toInt())
                        } 
                        if (this@DailyLearnActivity.curItemFound && this@DailyLearnActivity.needScroll) {
                        	 XCProgressHUD.dismiss(this@DailyLearnActivity)
                            // The row to scroll to is the book whose sequence is the current one.
                            val scrollPos = this@DailyLearnActivity.binding.recyclerView.dataList!!.indexOfFirst {
                                it is DailyBookAdapter && it.data.sequence == this@DailyLearnActivity.curDailyDataEnt.cursequence
                            }
                            if (scrollPos >= 0) {
                                this@DailyLearnActivity.binding.recyclerView.scrollToPosition(scrollPos, true)
                            }
                            this@DailyLearnActivity.needScroll = false
                            // scrollToPosition brings the row into view; scrollToCurrentItem also
                            // opens it after a delay.
                            this@DailyLearnActivity.scrollToCurrentItem()
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        UMAnalyticsHelper.reportEvent(this, "Study_plan", "学习路径页面曝光")
        // The reload happens here rather than in the login event handler, so it runs when the
        // screen is shown again.
        if (needRefresh){
            needRefresh = false
            loadDailyEntry()
        }
        // Runs on every resume, so a book opened elsewhere becomes the current highlighted row if
        // it needs no unlock.
        syncCurrentSequence()
    }

    /**
     * After 500 ms, opens the first book row whose sequence and level both match the current
     * entry; without a match nothing happens.
     */
    fun scrollToCurrentItem() {
        binding.recyclerView?.postDelayed({
            try {
                val dataList = binding.recyclerView.dataList
                if (dataList != null) {
                    for (i in 0 until dataList.size) {
                        val adapter = dataList[i]
                        if (adapter is DailyBookAdapter &&
                            curDailyDataEnt.cursequence == adapter.data.sequence &&
                            curDailyDataEnt.curlevel == adapter.data.level) {
                            
                            adapter.clickBookItem()
                            break
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        },500)
    }

    override fun onTabActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each access builds a new DailyStudyHolder over mRootView rather than reusing one.
     */
    val binding: DailyStudyHolder
        get() = DailyStudyHolder(mRootView)

    /**
     * Makes the last clicked book the current sequence, unless the controller says it still needs
     * unlocking; any exception, including a missing clicked adapter, is only printed.
     */
    private fun syncCurrentSequence() {
        try {
            if (dailyItemCtr.hasClickedAdapter()) {
                val data = dailyItemCtr.clickedAdapter?.data
                if (!dailyItemCtr.needsUnlock(data!!)) {
                    curDailyDataEnt.setCursequence(data.getSequence())
                    highlightCurrentItem()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moves the highlight to the row matching the current sequence and level. The placeholder
     * shows its highlight as expanded and book rows as selected. For example, if the placeholder
     * at 0 is expanded and the current book is at 5, row 5 becomes selected and row 0 collapses.
     * If no row matches, nothing changes.
     */
    fun highlightCurrentItem() {
        try {
            if (this::curDailyDataEnt.isInitialized) {
                val dataList = binding.recyclerView.dataList
                var newPos = -1
                var lastPos = -1
                if (dataList != null) {
                    for (i in 0 until dataList.size) {
                        val adapter = dataList[i]
                        if (adapter is DailyTopPlaceholderAdapter) {
                            // lastPos ends as the last highlighted row in list order, so only one
                            // earlier highlight is cleared.
                            if (adapter.expanded)
                                lastPos = i
                        } else if (adapter is DailyBookAdapter) {
                            if (adapter.selected)
                                lastPos = i
                            if (curDailyDataEnt.getCursequence() == adapter.data.sequence &&
                                curDailyDataEnt.getCurlevel() == adapter.data.level) {
                                newPos = i
                            }
                        }
                    }
                }
                if (newPos >= 0) {
                    val pickAdapter = binding.recyclerView.getItem(newPos)
                    setItemHighlight(true, pickAdapter!!)
                    binding.recyclerView.notifyItemChanged(newPos)
                    // The old row is cleared only when it differs from the new one, so a row that
                    // is already current stays highlighted.
                    if (lastPos >= 0 ) {
                        if (lastPos != newPos) {
                            val unlightAdapter = binding.recyclerView.getItem(lastPos)
                            setItemHighlight(false, unlightAdapter)
                            binding.recyclerView.notifyItemChanged(lastPos)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adapter types other than the placeholder and the book row are left unchanged.
     */
    private fun setItemHighlight(selected: Boolean, adapter: RecyclerDataAdapter<*>) {
        when (adapter) {
            is DailyTopPlaceholderAdapter -> {
                adapter.expanded = selected
            }
            is DailyBookAdapter -> {
                adapter.selected = selected
            }
        }
    }

    fun updateStageInfo(stage: String?, totalseq: Int?) {
        binding.studyTopView.setStateName(stage)
        // A null total leaves the book count shown in the top view unchanged.
        totalseq?.let {
            binding.studyTopView.setTotalBook(it.toInt())
        }
    }

    private fun updateDailyInfo(res: Perusal) {
        Logger2.debug("==updateDailyInfo==${res.bookid}")
        // Copies the Perusal into a DailyBookInfo by matching JSON field names, then takes
        // breathnodeid from breathnodeidnew.
        val actResult = gson.fromJson(gson.toJson(res), DailyBookInfo::class.java)
        actResult.breathnodeid = actResult.breathnodeidnew
        if (dailyItemCtr.hasClickedAdapter()) {
            val clickedActResult = dailyItemCtr.clickedAdapter?.data
            if (clickedActResult != null) {
                // If the level's completed count is unchanged, the row is patched and
                // Daily_Node_Update is re-posted with the original Perusal. If it changed, the
                // book dialog is closed and the next lesson is fetched.
                if (actResult.levelcompletenum==clickedActResult.levelcompletenum) {
                    dailyItemCtr.clickedAdapter?.data = actResult
                    binding.recyclerView.notifyItemChanged(dailyItemCtr.clickedAdapter.position)
                    val event = TypedValue2(PbEvent.Daily_Node_Update)
                    event.setValue(res)
                    EventBus.getDefault().post(event)
                    Logger2.debug("==updateDailyInfo=2=${res.bookid}")
                } else {
                    // completed count changed: fetch the next lesson
                    dailyItemCtr.clickedAdapter?.data = actResult
                    binding.recyclerView.notifyItemChanged(dailyItemCtr.clickedAdapter.position)
                    Logger2.debug("==updateDailyInfo=3=${res.bookid}")
                    dailyItemCtr.dismissBookDialog()
                    getLessionNewInfo(actResult)
                }
            }
        }
    }

    /**
     * Asks the server for the lesson that now comes next. If it is in the same level, it is
     * written into the row after the clicked one, made current, opened and highlighted; if the
     * level differs, the whole screen reloads through loadDailyEntry, which shows its own HUD.
     */
    fun getLessionNewInfo(actResult: DailyBookInfo) {
        XCProgressHUD.show(this)
        ServerHelper.post(this, "/ugc/daltenix/perusal/lesson/refresh", null, object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask?) {
                task?.let {
                    if (it.m_result._succ) {
                        val data = it.m_result._data
                        val entObj = data.optJSONObject("ent")
                        val infoObj = entObj.optJSONObject("perusalinfo")
                        val bookInfo = JsonConvertUtils.fromJson(
                            infoObj.toString(),
                            DailyBookInfo::class.java
                        )
                        Logger2.debug("==updateDailyInfo=4=${bookInfo.bookid}")
                        if (bookInfo.level == actResult.level) {
                            try {
                                // The next lesson is assumed to be the row right after the clicked
                                // one; if that row is not a DailyBookAdapter, only the current
                                // sequence changes.
                                var pos = dailyItemCtr.clickedAdapter.position + 1
                                curDailyDataEnt.setCursequence(bookInfo.sequence)
                                Logger2.debug("==updateDailyInfo=5=pos: $pos")
                                val nextAdapter = binding.recyclerView.getItem(pos)
                                if (nextAdapter is DailyBookAdapter) {
                                    Logger2.debug("==updateDailyInfo=6=pos: ${nextAdapter.position}")
                                    nextAdapter.data = bookInfo
                                    binding.recyclerView.notifyItemChanged(nextAdapter.position)
                                    nextAdapter.clickBookItem()
                                    highlightCurrentItem()
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            XCProgressHUD.dismiss(this@DailyLearnActivity)
                        } else {
                            loadDailyEntry()
                        }
                    } else {
                        XCProgressHUD.dismiss(this@DailyLearnActivity)
                    }
                }
            }
        })
    }

    fun setupLevelSelector() {
        // A null level list gives an empty picker; initPos stays -1 when no entry matches
        // curLevel.
        val records = arrayOfNulls<CharSequence>(curDailyDataEnt.getLevellist()?.size ?: 0)
        var initPos = -1
        for (i in records.indices) {
            records[i] = curDailyDataEnt.getLevellist()[i].getTitle()
            if (curDailyDataEnt.getLevellist()[i].getLevel() == curLevel) {
                initPos = i
            }
        }
        binding.studyTopView.showLevels(records, object : OptionPopup.OnItemClickListener {
            override fun onItemClick(option: OptionPopup?, position: Int) {
                // Picking a level sets firstLoad so the next page request starts from sequence -1
                // with a fresh placeholder row.
                curLevel = curDailyDataEnt.getLevellist()[position].getLevel()
                firstLoad = true
                this@DailyLearnActivity.binding.recyclerView.refresh()
            }
        })

        // Marks the current level in the picker; -1 is passed through when the level is not in the
        // list.
        binding.studyTopView.setHighLineItemPosition(initPos)

        updateStageInfo(curDailyDataEnt.getStage(), curDailyDataEnt.getTotalseq())
    }
}
