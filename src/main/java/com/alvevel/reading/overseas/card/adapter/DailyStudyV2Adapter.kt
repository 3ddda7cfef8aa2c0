/*
 * Shows the daily-study card by first filling the holder with static text from the module data,
 * then replacing the count, level, description and cover with values fetched from the server.
 * bindItemHolder stores the holder and starts the fetch, and onResume starts it again, so
 * returning to the screen refreshes the card. The fetched entity is kept in dailyStudyInfo, and
 * the holder is rewritten only when it differs from the kept one; that same step also sets the
 * shared DailyTabHelper.cardType. Clicks open the daily study list, and report tags analytics
 * events with the kept card type.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.dailystudy.DailyStudyListActivity
import com.alvevel.reading.overseas.card.controller.DailyTabHelper
import com.alvevel.reading.overseas.card.controller.ICardAdapter
import com.alvevel.reading.overseas.card.model.CardDailyStudyShowV2
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.DailyStudyViewV2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import org.json.JSONObject

class DailyStudyV2Adapter(val activity: BaseActivity, val moduleData: CardModuleData) :
    RecyclerDataAdapter<DailyStudyViewV2>(DailyStudyViewV2::class.java, 2),
    View.OnClickListener, ICardAdapter {

    /**
     * Set on every bind; updateDailyData reads it from the network callback, so it must be bound
     * before a response is applied.
     */
    lateinit var mHolder: DailyStudyViewV2
    private val isHolderInit: Boolean
        get() = this::mHolder.isInitialized
    /**
     * Last entity applied to the holder, compared with the next response to skip redundant
     * updates.
     */
    lateinit var dailyStudyInfo: CardDailyStudyShowV2
    private val isStudyDataInit: Boolean
        get() = this::dailyStudyInfo.isInitialized

    // Fetches the daily study state and refreshes the bound holder only when the data changed
    private fun updateDailyData() {
        ServerHelper.post(
            this as Any,
            "/ugc/daltenix/perusal/homepage/show",
            null as JSONObject?,
            object : HttpTask.Listener {
                override fun onTaskFinish(devServerTask: HttpTask) {
                    if (devServerTask.m_result._succ) {
                        val jsonObject = devServerTask.m_result._data.getJSONObject("ent")
                        val entity = JsonConvertUtils.fromJson<CardDailyStudyShowV2>(
                            jsonObject.toString(),
                            CardDailyStudyShowV2::class.java
                        )
                        // An uninitialized cache counts as changed, so the first successful
                        // response always reaches the holder.
                        if (!this@DailyStudyV2Adapter.isStudyDataInit || this@DailyStudyV2Adapter.dailyStudyInfo != entity) {
                            // Returning here also skips caching, so a later call still treats the
                            // same entity as new once a holder exists.
                            if (!this@DailyStudyV2Adapter.isHolderInit) {
                                return
                            }
                            DailyTabHelper.cardType = entity.cardtype
                            this@DailyStudyV2Adapter.dailyStudyInfo = entity
                            this@DailyStudyV2Adapter.mHolder.setNum(entity.dailynumber)
                            this@DailyStudyV2Adapter.mHolder.setLevel(entity.leveltitle)
                            this@DailyStudyV2Adapter.mHolder.setDesc(entity.desc)
                            // Card type 0 uses the entity's own book cover; any other type falls
                            // back to the module's default cover.
                            if (entity.cardtype == 0) {
                                this@DailyStudyV2Adapter.mHolder.setBookUrl(entity.bookurl)
                            } else {
                                this@DailyStudyV2Adapter.mHolder.setBookUrl(this@DailyStudyV2Adapter.moduleData.info.dailystudy.defaultBookUrl)
                            }
                        }
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        DailyStudyListActivity.open(this.activity)
    }

    override fun onResume() {
        // Runs the ICardAdapter implementation first, then refetches so the card reflects study
        // done elsewhere.
        super<ICardAdapter>.onResume()
        this.updateDailyData()
    }

    fun report(tag: String) {
        try {
            // If no response has been applied yet, reading dailyStudyInfo throws, the catch below
            // swallows it and no event is sent.
            val map: HashMap<String, String> = hashMapOf(("learn_type" to this.dailyStudyInfo.cardtype
                .toString()))
            map["abplan"] = this.moduleData.adPlan
            UMAnalyticsHelper.reportEvent(this.activity, "new_main_page", tag, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun bindItemHolder(holder: DailyStudyViewV2, index: Int, data: Int) {
        this.mHolder = holder
        val table = this.moduleData.info
        // When info or dailystudy is null the static fields are left untouched, but the fetch
        // below still runs.
        table?.let { table ->
                val entity = table.dailystudy
                entity?.let { entity ->
                        holder.setOnClickListener(this as View.OnClickListener)
                        holder.setBtnText(entity.btnDesc)
                        holder.setTitle(entity.title)
                        holder.setDesc(entity.desc)
                        // Level and count are cleared to placeholders until the server response
                        // fills them in.
                        holder.setLevel("")
                        holder.setNum(0)
                    }
            }
        this.updateDailyData()
    }
}
