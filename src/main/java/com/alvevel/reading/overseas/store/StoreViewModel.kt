/*
 * Holds a parsed store response and turns it into an immutable StoreUiState exposed through a
 * StateFlow. submitResponse parses the JSON into StoreData, keeps it, and publish maps its groups
 * and items into UI rows, choosing image, button color and price color by layout. applyPurchase
 * only works after submitResponse: it sets a purchase flag on the kept StoreData and republishes,
 * so matching buttons switch to their finished text. itemAt reads back the kept raw items,
 * possibly already changed, by the indices stored in each row.
 */
package com.alvevel.reading.overseas.store

import androidx.lifecycle.ViewModel
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.reading.overseas.store.model.StoreData
import com.alvevel.reading.overseas.store.model.StoreExt
import com.alvevel.reading.overseas.store.model.StoreItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class StoreViewModel : ViewModel() {

    private val mutableUiState = MutableStateFlow(StoreUiState())
    val uiState: StateFlow<StoreUiState> = mutableUiState.asStateFlow()

    /**
     * Last parsed response; publish changes its items in place, and applyPurchase and itemAt
     * return null until submitResponse has set it.
     */
    private var storeData: StoreData? = null

    fun setLoading(isLoading: Boolean) {
        // Starting a load clears any old error, while ending one keeps it, so setLoading(false)
        // after setError does not hide the message.
        mutableUiState.value = mutableUiState.value.copy(
            isLoading = isLoading,
            errorMessage = if (isLoading) null else mutableUiState.value.errorMessage
        )
    }

    fun setError(message: String?) {
        mutableUiState.value = mutableUiState.value.copy(
            isLoading = false,
            errorMessage = message
        )
    }

    fun submitResponse(data: JSONObject) {
        val parsedData = JsonConvertUtils.fromJson(data.toString(), StoreData::class.java)

        storeData = parsedData
        publish(parsedData)
    }

    private fun publish(data: StoreData) {
        // Any value other than exactly "two_column", including null, falls back to ONE_COLUMN.
        val layout = if (data.ext.layout == "two_column") {
            StoreLayout.TWO_COLUMN
        } else {
            StoreLayout.ONE_COLUMN
        }

        // Evaluate dynamic properties for all items based on layout and current extension state
        val groups = data.ent.group_list?.mapIndexed { g_idx, group ->
            StoreGroupUiState(
                title = group.title ?: "",
                tag = group.tag?.text,
                tagBgColor = group.tag?.background_color,
                items = group.item_list?.mapIndexed { i_idx, item ->
                    
                    // Compute specific state per item if needed (e.g., button text)
                    applyPurchaseState(item, data.ext)

                    // groupIndex and itemIndex are positions in the raw lists, the same ones
                    // itemAt looks up; in one-column layout the price color is always white and
                    // show_price_color is ignored.
                    StoreItemUiState(
                        groupIndex = g_idx,
                        itemIndex = i_idx,
                        title = item.title ?: "",
                        imageUrl = if (layout == StoreLayout.TWO_COLUMN) item.img else item.background_img,
                        bgColor = item.background_color,
                        buttonColor = if (layout == StoreLayout.TWO_COLUMN) item.button_color else item.button_color_one_column,
                        buttonRoute = item.button_route ?: "",
                        buttonText = item.button_text ?: "",
                        showPrice = item.show_price ?: "",
                        showPriceColor = if (layout == StoreLayout.TWO_COLUMN) item.show_price_color else "#FFFFFF",
                        strikePrice = item.strike_price ?: ""
                    )
                } ?: emptyList()
            )
        } ?: emptyList()

        // Bumping generation makes each publish emit a value unequal to the previous one, since
        // StateFlow drops equal values and a republish of identical groups would otherwise not
        // reach collectors.
        mutableUiState.value = mutableUiState.value.copy(
            isLoading = false,
            errorMessage = null,
            layout = layout,
            groups = groups,
            generation = mutableUiState.value.generation + 1
        )
    }

    /**
     * Overwrites fields of the raw item itself, so the change stays in storeData and is not undone
     * by later publishes; a null button_finished_text ends up shown as an empty string.
     */
    private fun applyPurchaseState(item: StoreItem, ext: StoreExt) {
        when (item.item_type) {
            "daltenix-package" -> {
                if (ext.isIs_package) {
                    item.button_text = item.button_finished_text
                    item.button_route = "/user/purchase?pkgid=${ext.package_id}"
                }
            }
            "daltenix-vip" -> {
                if (ext.isIs_vip) {
                    item.button_text = item.button_finished_text
                }
            }
        }
    }

    fun applyPurchase(pay: PbbVipPay): StorePurchaseUpdate? {
        val data = storeData ?: return null
        
        // With data loaded, packagetype 1 sets isIs_package, so package items get finished text
        // and a purchase route on republish, and it returns isPackageUpdate = true with
        // pay.packageid; any type other than 0 or 1 returns null without republishing.
        when (pay.packagetype) {
            0 -> {
                // vip: daltenix-vip
                data.ext.isIs_vip = true
                publish(data)
                return StorePurchaseUpdate(isPackageUpdate = false, packageId = pay.packageid)
            }
            1 -> {
                // package: daltenix-package
                data.ext.isIs_package = true
                publish(data)
                return StorePurchaseUpdate(isPackageUpdate = true, packageId = pay.packageid)
            }
            else -> return null
        }
    }

    fun itemAt(groupIndex: Int, itemIndex: Int): StoreItem? {
        // Out-of-range indices or missing lists give null instead of throwing.
        return storeData?.ent?.group_list?.getOrNull(groupIndex)?.item_list?.getOrNull(itemIndex)
    }
}
