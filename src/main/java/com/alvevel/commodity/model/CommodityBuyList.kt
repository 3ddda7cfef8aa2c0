/*
 * Loads the paged list of buyers for one commodity and the user and VIP details that come with it.
 * The request body always carries the commodity id and carries the limit only when it is positive.
 * Each row becomes a CommodityBuy. The response extension fills two maps keyed by user id, which
 * getUser and isVip then read. Until parseExtension has run, those lookups return null or false.
 */
package com.alvevel.commodity.model

import androidx.collection.LongSparseArray
import com.alvevel.business.model.ModelUtil
import com.alvevel.business.model.profile.IVipInfo
import com.alvevel.business.server.QueryList
import com.obvalia.image.UserInfo
import org.json.JSONObject

class CommodityBuyList private constructor(): QueryList<CommodityBuy>() {

    constructor(commodityId: Long):this(){
        this.commodityId = commodityId
    }

    private var commodityId: Long = 0
    private var limit: Int = 0

    override fun fillQueryBody(obj: JSONObject?) {
        super.fillQueryBody(obj)
        obj?.put("commodityid", commodityId)
        // A zero or negative limit leaves the "limit" key out of the body entirely.
        if (limit > 0){
            obj?.put("limit", limit)
        }
    }

    override fun getQueryUrlSuffix(): String {
        return "/base/growthsystem/commodity/sell/list"
    }

    override fun parseItem(obj: JSONObject?): CommodityBuy {
        return CommodityBuy().apply { parse(obj) }
    }

    /**
     * Both maps are only filled in parseExtension and never cleared here, so entries from earlier
     * pages stay. A later entry with the same id replaces the earlier one.
     */
    private val mUserMap = LongSparseArray<UserInfo>()
    fun getUser(userId: Long): UserInfo? {
        return mUserMap[userId]
    }
    private val mVipInfos = LongSparseArray<IVipInfo>()

    fun isVip(userId: Long): Boolean{
        // An id with no VIP entry gives false rather than throwing.
        return if (mVipInfos[userId] != null) mVipInfos[userId]!!.isVip else false
    }

    override fun parseExtension(obj: JSONObject?) {
        obj?.let {
            var userArr = it.optJSONArray("users")
            // vip infos are only read when the users array is present
            if (userArr != null) {
                var userList: ArrayList<UserInfo> = ArrayList()

                for (index in 0 until userArr.length()) {
                    userList.add(UserInfo().parse(userArr.optJSONObject(index)))
                }

                // Users whose id is 0 are skipped, so getUser(0) always returns null.
                userList.filter {
                    it.id() != 0L
                }.forEach { item ->
                    mUserMap.put(item.id(), item)
                }

                var vipArr = it.optJSONArray("vipinfos")
                if (vipArr != null) {
                    var vipInfoList = ArrayList<IVipInfo>()
                    for (index in 0 until vipArr.length()) {
                        vipInfoList.add(ModelUtil<IVipInfo>("/profile/vip_info").parse(vipArr.optJSONObject(index)) as IVipInfo)
                    }

                    // Entries with uid 0 are dropped, so isVip(0) is always false.
                    vipInfoList.filter{
                        it.uid != 0L
                    }.forEach{item->
                        mVipInfos.put(item.uid, item)
                    }
                }
            }
        }

    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

}
