/*
 * Keeps the home page modules in a StateFlow for the UI. The first refresh call starts a one-time
 * background read of the cache. Each refresh then requests fresh data from the network, turns the
 * response into typed modules, and writes the response back to the cache off the main thread.
 * Cached modules only fill the state while no modules are shown.
 */
package com.alvevel.dailystudy.home

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import com.alvevel.business.network.CacheDataType
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.NetCallback
import com.alvevel.business.util.ThreadUtils
import com.alvevel.dailystudy.home.model.DataInfoBooks
import com.alvevel.dailystudy.home.model.DataInfoCartoon
import com.alvevel.dailystudy.home.model.DataInfoDailyRead
import com.alvevel.dailystudy.home.model.DataInfoLibraryTheme
import com.alvevel.dailystudy.home.model.DataInfoPublisher
import com.alvevel.dailystudy.home.model.DataInfoRecommend
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.model.HomePageDataV2
import com.alvevel.dailystudy.home.model.HomePageResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import y6.CacheStore

/** Home page ViewModel; shows cached modules first, then refreshes them from the network and caches the response. */
class HomePageViewModel : ViewModel() {
    private val operator = HomePageOperator()
    private val gson = Gson()
    private val mutableUiState = MutableStateFlow(HomePageUiState())
    val uiState: StateFlow<HomePageUiState> = mutableUiState.asStateFlow()
    /**
     * Set before loadCache runs, so the cache is read at most once per ViewModel.
     */
    private var cacheLoaded = false
    private var refreshInFlight = false
    /**
     * Stays 0 until the first successful response. It uses elapsedRealtime, which counts up since
     * boot, so changes to the wall clock do not affect the interval. For example, a success at
     * 10_000 and a call at 50_000 give 40_000, which is under 60_000, so the call is skipped if
     * modules are shown.
     */
    private var lastSuccessfulRefreshAt = 0L

    fun refresh(force: Boolean = false) {
        if (!cacheLoaded) {
            cacheLoaded = true
            loadCache()
        }
        val now = SystemClock.elapsedRealtime()
        // Skip while a request is running, or when shown data is still fresh and no refresh is forced.
        if (refreshInFlight || (!force && uiState.value.modules.isNotEmpty() && now - lastSuccessfulRefreshAt < REFRESH_INTERVAL_MS)) return
        refreshInFlight = true
        // Shows the spinner only when there is nothing on screen, and clears any earlier error.
        mutableUiState.value = uiState.value.copy(loading = uiState.value.modules.isEmpty(), errorMessage = null)
        operator.getHomePageData(object : NetCallback<HomePageResponse>() {
            // On failure the shown modules stay and only the error message is set.
            override fun onFailure(code: Int, message: String?) { refreshInFlight = false; mutableUiState.value = uiState.value.copy(loading = false, errorMessage = message) }
            override fun onResponse(response: HomePageResponse?) {
                // A null response keeps the current modules and leaves the success time unchanged,
                // so the next call can retry right away.
                refreshInFlight = false; if (response == null) { mutableUiState.value = uiState.value.copy(loading = false); return }
                // Replaces the whole state, which also clears errorMessage.
                lastSuccessfulRefreshAt = SystemClock.elapsedRealtime(); mutableUiState.value = HomePageUiState(response.toModules(), false)
                ThreadUtils.runInBackground {
                    CacheStore.save(CacheDataType.HOME_PAGE, JSONObject(JsonConvertUtils.toJson(response)))
                }
            }
        })
    }

    private fun loadCache() {
        ThreadUtils.runInBackground {
            // If nothing is cached, the method returns without touching the state.
            val cacheJson = CacheStore.load(CacheDataType.HOME_PAGE) ?: return@runInBackground
            val modules = JsonConvertUtils.fromJson(cacheJson.toString(), HomePageResponse::class.java).toModules()
            if (modules.isNotEmpty()) {
                ThreadUtils.runOnMainThread {
                    if (uiState.value.modules.isEmpty()) mutableUiState.value = HomePageUiState(modules, false)
                }
            }
        }
    }

    /**
     * The index is the position in ent, null entries included, so indices can have gaps. For
     * example, ent = [null, style 2] gives one Library module with index 1.
     */
    private fun HomePageResponse?.toModules(): List<HomePageModule> = this?.ent.orEmpty().mapIndexedNotNull { index, item ->
        if (item == null) return@mapIndexedNotNull null
        runCatching { when (item.style) {
            1 -> HomePageModule.Daily(item, index, item.parse<DataInfoDailyRead>())
            2 -> HomePageModule.Library(item, index, item.parse<DataInfoLibraryTheme>())
            3 -> HomePageModule.Books(item, index, item.parse<DataInfoBooks>())
            4 -> HomePageModule.Publisher(item, index, item.parse<DataInfoPublisher>())
            5 -> HomePageModule.Recommend(item, index, item.parse<DataInfoRecommend>())
            6 -> HomePageModule.Cartoon(item, index, item.parse<DataInfoCartoon>())
            7 -> {
                val listType = object : TypeToken<List<HomePageDataV2>>() {}.type
                // Style 7 carries a list, so it is parsed through a TypeToken, and a null result
                // becomes an empty list.
                HomePageModule.LibraryGrid(item, index, gson.fromJson<List<HomePageDataV2>>(item.info.toString(), listType).orEmpty())
            }
            else -> null
        } }.onFailure { it.printStackTrace() }.getOrNull()
    }

    /**
     * Turns info back into a JSON string and then deserializes it into T.
     */
    private inline fun <reified T> HomePageData.parse(): T = JsonConvertUtils.fromJson(info.toString(), T::class.java)

    override fun onCleared() { operator.cancel(); super.onCleared() }

    private companion object { const val REFRESH_INTERVAL_MS = 60_000L }
}
