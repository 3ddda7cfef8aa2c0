/*
 * Replaces TextView text and hints with per-locale strings keyed by resource entry name, loaded
 * from a cached JSON file, a bundled asset or a server fetch. init stores the params, picks a
 * locale path, posts the load to a single worker thread and registers a receiver that reloads on
 * locale changes. Loaded maps land in textCache, and lookups read only the map for currentLocale.
 * A view that asks for text before its entry exists gets the resource string and is queued. Each
 * store of a map posts drainPending to the main thread, which re-applies the queued views.
 */
package app.locale

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.widget.TextView
import app.util.AppContextHolder
import app.util.FileUtils
import app.util.Logger2
import app.util.SdkGlobals
import app.util.StoragePaths
import com.obvalia.network.DispatchCenter
import com.obvalia.network.HttpEngine
import java.io.File
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object LocaleStrings {

    private const val RES_AUTO_NS  = "http://schemas.android.com/apk/res-auto"

    /**
     * Settings read by the loader; setProductEnv returns the same instance so calls can be chained
     * before the object is passed to init.
     */
    class LocaleParams(
        val context: Context,
    ) {
        /**
         * Picks between the two default base URLs when the dispatch server gives no address.
         */
        var isProductEnv: Boolean = true
            private set

        fun setProductEnv(productEnv: Boolean): LocaleParams {
            this.isProductEnv = productEnv
            return this
        }
        /**
         * Minimum age in milliseconds of the last saved fetch before an existing cache file
         * triggers a background refetch.
         */
        val fetchIntervalInMillis: Long = 5000L
        /**
         * When not blank, loading reads only the bundled asset for this code and skips the cache
         * file and the network.
         */
        val forceCacheLc: String = ""
    }

    // locale path -> (resource entry name -> text)
    private val textCache = ConcurrentHashMap<String, Map<String?, String?>>()
    /**
     * Maps a resource id to its entry name so getResourceEntryName runs once per id; only
     * non-empty names are reused from it.
     */
    private val entryNameCache = HashMap<Int, String?>()
    private val emptyCache = HashMap<String, String>()

    /**
     * Set by init; resolveLocalePath, loadLocaleTexts and baseUrl read it, so they must not run
     * before init.
     */
    private lateinit var params: LocaleParams
    /**
     * Key into textCache for the active locale, such as locale/zh-CN; init replaces it, and so
     * does each locale change.
     */
    private var currentLocale = ""

    /**
     * Views that asked for text before it was loaded, filled in arrival order by drainPending.
     */
    private val pendingQueue = LinkedList<PendingText>()

    /**
     * Holds the view weakly so a queued request doesn't keep a closed screen's view alive, and
     * drainPending skips cleared references; the format args are held strongly.
     */
    class PendingText(
        view: TextView,
        val resId: Int,
        val isHint: Boolean,
        vararg val argsFormat: Any?
    ) : WeakReference<TextView>(view)

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single background thread, so loads and refetches run one at a time in the order they were
     * posted.
     */
    private val workerHandler = Handler(HandlerThread("locale res").apply { start() }.looper)


    /**
     * Posts rather than draining inline because the loader runs on the worker thread and views
     * must be touched on the main thread.
     */
    private fun scheduleFlush() {
        mainHandler.post { drainPending() }
    }

    /**
     * Empties the queue on the main thread. Passing false for appendQueueIfEmpty drops an entry
     * that is still missing instead of queueing it again, so the loop ends. An exception from one
     * view is printed and the remaining views are still handled.
     */
    private fun drainPending() {
        var pending = pendingQueue.poll()
        while (pending != null) {
            try {
                val view = pending.get()
                if (view != null) {
                    applyText(view, pending.resId, pending.isHint, false, *pending.argsFormat)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            pending = pendingQueue.poll()
        }
    }

    private fun applyText(
        tvView: TextView,
        resId: Int,
        hint: Boolean,
        appendQueueIfEmpty: Boolean,
        vararg argsFormat: Any?
    ) {
        // Ids of zero or less are not real resources, so the view is left unchanged.
        if (resId <= 0) {
            return
        }

        val res = tvView.resources
        // look up the localized text; when missing, queue the view and show the resource string for now
        val resKey = resolveKey(res, resId)

        // lookupText returns empty when no map is loaded for the locale and null when the map
        // lacks the entry; both cases take the fallback branch.
        var content: String? = if (resKey?.isNotEmpty() == true) {
            resKey
        }  else {
            // Called from drainPending with a still-missing entry, so the view keeps whatever it
            // already shows.
            if(!appendQueueIfEmpty) {
                return
            }

            enqueue(tvView, resId, hint, *argsFormat)
            tvView.resources.getString(resId)
        }

        if (content.isNullOrEmpty()) {
            return
        }

        // Args are applied only when given, e.g. content "%d items" with args (3) gives "3 items";
        // without args a literal % in the text is left as it is.
        val resultString = if (argsFormat.isNotEmpty()) String.format(content, *argsFormat) else content

        if (hint) {
            tvView.hint = resultString
        } else {
            tvView.text = resultString
        }
    }

    /**
     * Returns "" for ids of zero or less, and null when the name can't be found and none was
     * cached.
     */
    private fun resolveEntryName(res: Resources, resId: Int) : String?{
        if(resId <= 0)  {
            return ""
        }
        var resName = entryNameCache[resId]

        try {
            if(null != resName && resName.isNotEmpty()) {
                return resName
            }
            resName =  res.getResourceEntryName(resId)
            entryNameCache[resId] = resName
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return resName
    }

    private fun enqueue(view: TextView, resId: Int, hint: Boolean, vararg argsFormat: Any?) {
        pendingQueue.add(PendingText(view, resId, hint, *argsFormat))
    }

    /**
     * Maps an id to its entry name, e.g. a string named title_home, and then to the text stored
     * under that name.
     */
    private fun resolveKey(res: Resources, resId: Int): String? {
        val entryName = resolveEntryName(res, resId)
        return lookupText(entryName)
    }

    /**
     * Runs on the worker thread. On a successful response it writes ent.language_texts to the
     * cache file as UTF-8, records the fetch time for localeName and returns that object. Any
     * other response gives null and leaves the file and the time unchanged.
     */
    private fun fetchLocaleFile(localeName: String, fileName: File) : JSONObject? {
        val rsp = HttpEngine.getHttpEngine(AppContextHolder.getAppContext())
            .httpPost(baseUrl() + "/ugc/config/language/text/get", null)

        if (null != rsp && rsp._succ) {
            val ent = rsp._data.getJSONObject("ent")
             Logger2.info("locale==fileName ${fileName.getName()}==load, =fetch async ent=$ent")

            if (ent != null) {
                val jsonData = ent.optJSONObject("language_texts")

                FileUtils.writeJsonObject(jsonData, fileName, "UTF-8")

                saveFetchTime(localeName)
                return jsonData
            }
        }
        return null
    }

    /**
     * Reads only the map for currentLocale, so after a locale switch lookups miss until that
     * locale's map has been stored.
     */
    private fun lookupText(key: String?): String? {
        val localeMap = textCache[currentLocale]
        return if (localeMap != null) localeMap[key] else ""
    }

    /**
     * A non-empty dispatch server address wins; otherwise isProductEnv picks one of two fixed
     * hosts, and both results end in /api.
     */
    private fun baseUrl(): String {
        val address = DispatchCenter.serverAddress()
        if (!address.isNullOrEmpty()) {
            return "$address/api"
        }
        val baseURL = if (params.isProductEnv) {
            "https://int.service.example/api"
        } else {
            "https://int-test.service.example/api"
        }
        return baseURL
    }

    /**
     * Returns -1 when no fetch has been saved, so the age check in loadLocaleTexts always counts
     * the file as stale.
     */
    private fun getLastFetchTime(localeName: String): Long {
        val key = "locale_language_${localeName}"
        return SdkGlobals.getEngine().getPreferences().getLong(key, -1L)
    }

    /**
     * apply() writes the preference asynchronously, under the same key that getLastFetchTime
     * reads.
     */
    private fun saveFetchTime(localeName: String) {
        SdkGlobals.getEngine().getPreferences().edit()
            .putLong("locale_language_${localeName}", System.currentTimeMillis())
            .apply()
    }

    /**
     * Builds the asset path prefix for the device locale. Chinese is split by region or script:
     * TW, HK, MO or Hant give locale/zh-HK, and other Chinese gives locale/zh-CN. Other languages
     * use the bare code, so French gives locale/fr whatever the country.
     */
    private fun resolveLocalePath() : String {
         val forceCacheLc = params.forceCacheLc
        if (forceCacheLc != null && !forceCacheLc.isBlank()) {
            return "locale/" + params.forceCacheLc
        } else {
            var language = Locale.getDefault().language
            val country = Locale.getDefault().country

            if (language.equals("zh", true)) {
                if (country.equals("tw", true) ||
                    country.equals("hk", true) ||
                    country.equals("mo", true) ||
                    "hant".equals(Locale.getDefault().script, true)
                ) {
                    language = "zh-HK"
                } else {
                    language = "zh-CN"
                }
            }

            val assetsPath = "locale/$language"

            return assetsPath
        }
    }

    /**
     * Skipped once init has finished; init calls it before setting initialized, so the receiver is
     * registered during the first init.
     */
    private fun registerLocaleReceiver(context: Context) {
        if(initialized) {
            return
        }

        val localeIntentFilter = IntentFilter()
        localeIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED)

        AppContextHolder.registerReceiverCompat(
            LocaleChangeReceiver(context),
            localeIntentFilter,
            2
        )
    }

    /**
     * Runs on the worker thread; each stored map goes into textCache under lc and schedules a
     * flush of the pending views.
     */
    private fun loadLocaleTexts(assets: AssetManager, lc: String) {
        val forceCacheLc = params.forceCacheLc
        // Forced mode reads only the bundled asset, with no cache file and no network.
        if (forceCacheLc != null && !forceCacheLc.isBlank()) {
            val jsonData = readAssetJson(assets, lc)
            if(null != jsonData) {
                textCache[lc] = jsonData
                scheduleFlush()
            }
            Logger2.info("locale==forceCacheLc ${params.forceCacheLc}====")
            return
        }

        Logger2.info("locale==loadLocaleStringAsync====")

        // cached json file for this locale
        val fileName = StoragePaths.getInstance().cacheDir + lc + ".json"
        val fileObj = File(fileName)

        Logger2.info("locale==fileName ${fileName}====")

        var jsonData: Map<String?, String?>? = null

        // cached file exists: use it, and fetch again when it is stale
        if (fileObj.exists()) {
            val lastFetchTime = getLastFetchTime(lc)
            val now = System.currentTimeMillis()
            // With the 5000 ms interval, a fetch saved 3000 ms ago keeps the file as it is, while
            // one saved 6000 ms ago triggers the refetch.
            if (now - lastFetchTime > params.fetchIntervalInMillis) {
                Logger2.info("locale==fileName ${fileName}==update=timeout=")

                // This task runs only after the current call returns, since the worker is one
                // thread. So the fresh map overwrites the one stored from the file below, not the
                // other way round, and this path posts no flush.
                workerHandler.post {
                    val ent =  fetchLocaleFile(lc, fileObj)
                    if (ent != null) {
                        textCache[lc] = HashMap<String?, String?>().apply {
                            for (key in ent.keys()) {
                                val value = ent.optString(key)
                                this[key] = value
                            }
                        }
                    }

                    Logger2.info("locale==fileName ${fileName}=update=timeout json : $ent==")
                }
            }

            // read
            val json = FileUtils.readJsonObject(fileObj, "UTF-8")
            Logger2.info("locale==fileName ${fileName}==load file: $json==")

            // A file that can't be parsed leaves jsonData null, so nothing is stored for this
            // locale from it.
            jsonData = if (null != json) {
                HashMap<String?, String?>().apply {
                    for (key in json.keys()) {
                        val value = json.optString(key)
                        this[key] = value
                    }
                }
            } else {
                null
            }
        }

        // no cached file: use the bundled asset
        else {
            Logger2.info("locale==fileName ${fileName}==load asset==")

            val data = readAssetJson(assets, lc)
            jsonData = data

            // no bundled asset: fetch from the server
            if (jsonData == null) {
                // Already on the worker thread, so this fetch holds up the load until the server
                // answers.
                val ent = fetchLocaleFile(lc, fileObj)
                if (ent != null) {
                    jsonData = HashMap<String?, String?>().apply {
                        for (key in ent.keys()) {
                            val value = ent.optString(key)
                            this[key] = value
                        }
                    }
                }

                Logger2.info("locale==fileName ${fileName}==load asset=null, =fetch: $ent")
            } else {
                Logger2.info("locale==fileName ${fileName}==load, =fetch async=")

                // The bundled asset is shown first, and this refresh replaces it once the server
                // answers.
                workerHandler.post {
                    val ent =  fetchLocaleFile(lc, fileObj)
                    if (ent != null) {
                        textCache[lc] = HashMap<String?, String?>().apply {
                            for (key in ent.keys()) {
                                val value = ent.optString(key)
                                this[key] = value
                            }
                        }
                    }
                    Logger2.info("locale==fileName ${fileName}==load asset=null, =fetch async2 $ent=")
                }
            }
        }

        Logger2.info("locale==fileName ${fileName}==load result $jsonData")
        if(jsonData != null) {
            // store
            textCache[lc] = jsonData
            scheduleFlush()
        }
    }

    /**
     * Opens lc.json from the assets, e.g. locale/zh-CN.json, and flattens the top-level object
     * into strings through optString. Any failure, such as a missing asset or invalid JSON, is
     * printed and gives null.
     */
    private fun readAssetJson(assets: AssetManager, lc: String): Map<String?, String?>? {
        var jsonData: Map<String?, String?>? = null
        try {
            val inputStream = assets.open("$lc.json")
            val data = ByteArray(inputStream.available())
            inputStream.read(data)
            inputStream.close()
            val json = String(data, Charset.forName("UTF-8"))
            val jsonObject = JSONObject(json)
            jsonData = HashMap<String?, String?>().apply {
                for (key in jsonObject.keys()) {
                    val value = jsonObject.optString(key)
                    this[key] = value
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonData
    }

    /**
     * Both public setters queue the view when its text isn't loaded yet, so the view is updated
     * once the locale map arrives.
     */
    fun setLocalizedText(tvView: TextView, resId: Int, vararg args: Any?) {
        applyText(tvView, resId, false,true, *args)
    }

    fun setLocalizedHint(tvView: TextView, resId: Int, vararg args: Any?){
        applyText(tvView, resId, true, true, *args)
    }

    /**
     * Keeps the context given at init to reach its assets. onReceive recomputes the locale path
     * and posts a reload. currentLocale switches at once, so lookups miss until the new map is
     * stored, unless that locale was loaded before.
     */
    class LocaleChangeReceiver(private val ct: Context) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            currentLocale = resolveLocalePath()
            val assets = ct.assets
            loadLocale(assets, currentLocale)
        }
    }

    private var initialized = false
    private  var appContext  : Context? = null

    /**
     * this for init application localized texts
     */
    fun init(params: LocaleParams) {
        if(initialized) {
            return
        }
        // params must be set before resolveLocalePath runs, since it reads forceCacheLc.
        LocaleStrings.params = params
        appContext = params.context

        currentLocale = resolveLocalePath()

        val assets = appContext!!.assets
        loadLocale(assets, currentLocale)
        // Registered before initialized is set, because registerLocaleReceiver returns early once
        // the flag is true.
        registerLocaleReceiver(appContext!!)
        initialized = true
    }

    /**
     * assetsPath serves as both the asset prefix and the textCache key, e.g. locale/fr.
     */
    fun loadLocale(assets: AssetManager, assetsPath: String) {
        // loads on the worker thread
        workerHandler.post {
            loadLocaleTexts(assets, assetsPath)
        }
    }

    /**
     * Returns a copy, so changes made by the caller never reach the cache. The copy is empty while
     * the current locale's map is not loaded yet.
     */
    fun getLocaleMap() : Map<String?, String?> {
        val textMap = textCache[currentLocale]
        return  HashMap(textMap ?: emptyMap())
    }

    /**
     * localized text lookup used by ResourcesWrapper
     */
    fun getString(id: Int): String {
        // Returns the loaded text for id when present and otherwise the app's own string. Unlike
        // applyText, it never queues anything.
        val appContext = appContext
        if (null == appContext || id <= 0) {
            return ""
        }

        val res = appContext.resources
        val localeStr = resolveKey(res, id)

        if(null != localeStr && localeStr.isNotEmpty()) {
            return  localeStr
        }

        // fall back to the app's own resources
        return try {
             appContext.getString(id)
        } catch (e : Exception){
            e.printStackTrace()
             ""
        }
    }
}
