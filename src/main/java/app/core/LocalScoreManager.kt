/*
 * Records speech, scores it on the device through GopSdk, and stores each scored page so the audio
 * can be uploaded and its score reported to the server. init must run first: it sets up the SDK
 * folders and the DAO, and only then can isEnabled return true. Until then database stays null, so
 * every DAO call here does nothing. For a new score, saveRecord inserts a row, uploadAudioFile
 * sends the file, submitLocalRecord posts the returned URL with the scores, and markUploaded or
 * markUploadFailed writes the outcome back to the row. retryUnuploaded and cleanupFiles work on
 * stored rows in the background.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import androidx.collection.LongSparseArray
import cn.cydevex.util.DeviceLevel
import com.alvevel.business.app.AppHolder
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.DeviceLevelUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.gop.GopListener
import com.obvalia.gop.GopSdk
import com.obvalia.gop.ScoreDetail
import com.obvalia.gop.ScoreResult
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.daltenix.base.model.AudioScore
import com.obvalia.daltenix.base.model.AudioSentenceScore
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment
import com.obvalia.daltenix.sqlite.AppDatabase
import com.obvalia.daltenix.sqlite.ScoreDao
import com.obvalia.daltenix.sqlite.model.PageRecordingScore
import abconfig.AbConfigHelper
import app.util.Logger2
import app.util.SdkGlobals
import app.util.StoragePaths
import tracking.Tracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object LocalScoreManager {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the others. Launches that name no
     * dispatcher run on Dispatchers.Default.
     */
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * startRecording sets this and reportRecordState clears it, so each recording session is
     * tracked at most once.
     */
    private var analyticsSession: Tracker? = null
    /**
     * When false, isEnabled returns false and reports the low-device event.
     */
    private var remoteCloseEnabled = true
    /**
     * When set, saveRecord uploads a new score as soon as it has inserted it.
     */
    private var reportEnabled = true

    /**
     * init sets this to true after assigning database, and on no other path.
     */
    private var initialized: Boolean = false
    private var database: ScoreDao? = null

    private fun getAudioFormat(): String {
        return "adts"
    }

    /**
     * The score is truncated by toInt, so 87.9 becomes 87. fromLocalScore reads these objects back
     * through AudioScore.parse.
     */
    private fun wordScoreToJson(score: ScoreResult.WordScore): JSONObject {
        val json = JSONObject()
        json.put("content", score.content)
        json.put("score", score.repairedScore.toInt())
        json.put("rank", score.rank)
        json.put("index", score.index)
        json.put("startts", score.startts)
        json.put("endts", score.endts)
        return json
    }

    private fun totalScoreToJson(result: ScoreResult): String {
        val score = result.totalscore
        return wordScoreToJson(score).toString()
    }

    /**
     * A null wordscore list gives the string "[]".
     */
    private fun wordScoresToJson(result: ScoreResult): String {
        val json = JSONArray()
        result.wordscore?.forEach {
            json.put(wordScoreToJson(it))
        }
        return json.toString()
    }

    /**
     * The field changes right away, but the row is written later on the scope's default
     * dispatcher.
     */
    private fun markUploaded(score: PageRecordingScore) {
        scope.launch {
            score.uploadState = 4
            database?.update(score)
        }

    }

    /**
     * failedCount goes up on each failure until it reaches 4. The next failure leaves it at 4 and
     * sets uploadState to 3. From 0, that takes five failures.
     */
    private fun markUploadFailed(score: PageRecordingScore) {
        if (score.failedCount < 4) {
            score.failedCount++
        } else {
            score.uploadState = 3
        }
        scope.launch {
            database?.update(score)
        }
    }

    /**
     * The log folder and the audio folder both sit under the cache directory. The result of
     * checkModelReady is ignored here, and isEnabled checks it again.
     */
    private fun initScoreStorage() {
        GopSdk.init(
            File(StoragePaths.getInstance().cacheDir, "local_score_log").absolutePath,
            File(StoragePaths.getInstance().cacheDir, "local_audio").absolutePath
        )
        GopSdk.checkModelReady()
    }

    /**
     * Each early return first reports an analytics event, so repeated calls report repeatedly.
     * When remoteCloseEnabled is false, the event is still the low-device one.
     */
    fun isEnabled(): Boolean {
        if (!initialized) {
            return false
        }
        if (!remoteCloseEnabled || isLowDevice()) {
            UMAnalyticsHelper.reportEvent("gop_event", "close_because_low_device")
            return false
        }
        if (AbConfigHelper.getBoolean("close_local_score")) {
            UMAnalyticsHelper.reportEvent("gop_event", "close_because_remote_config")
            return false
        }
        return GopSdk.checkModelReady()
    }

    fun isLowDevice(): Boolean {
        return DeviceLevelUtils.getDeviceLevel(getAppContext()) == DeviceLevel.LOW
    }

    private fun getAppContext(): Context {
        return SdkGlobals.getEngine().application
    }

    /**
     * Throwable is caught so a missing or broken native library is logged and the app keeps
     * running.
     */
    fun loadGopLibrary() {
        if (isLowDevice()) {
            return
        }
        try {
            System.loadLibrary("gop")
        } catch (ex: Throwable) {
            Logger2.debug("GopLog load lib error： $ex}")
        }
    }

    private fun toAudioScore(score: ScoreResult.WordScore): AudioScore {
        val audioScore = AudioScore()
        audioScore.content = score.content
        audioScore.rank = score.rank
        audioScore.score = score.repairedScore.toInt()
        audioScore.index = score.index
        audioScore.endts = score.endts
        audioScore.startts = score.startts
        return audioScore
    }


    /**
     * recordId is set to -1. A null word list becomes an empty list.
     */
    fun toAudioSentenceScore(scoreResult: ScoreResult): AudioSentenceScore {
        val audioScore = AudioSentenceScore()
        audioScore.recordId = -1
        audioScore.totalScore = toAudioScore(scoreResult.totalscore)

        val wordScores = ArrayList<AudioScore>()
        scoreResult.wordscore?.forEach {
            wordScores.add(toAudioScore(it))
        }
        audioScore.resetWordScores(wordScores)
        return audioScore
    }

    /**
     * Each call replaces the tracking session. The wrapper records success or failure before
     * passing each result to the caller's listener.
     */
    fun startRecording(text: String, callBack: GopListener) {
        Logger2.debug("GopLog 开始录音")
        analyticsSession = Tracker.start("media_recorder")
        GopSdk.startRecording(text, 180.0f, 2.0f, 2.5f,
            0.0f, object : GopListener {
                override fun onScoreResult(audiopath: String, result: ScoreResult) {
                    reportRecordState("success")
                    callBack.onScoreResult(audiopath, result)
                }

                override fun onPartialResult(detail: ScoreDetail?) {
                    callBack.onPartialResult(detail)
                }

                override fun onError(err: Int, message: String) {
                    reportRecordState("failed", err.toString(), message)
                    callBack.onError(err, message)
                }

            })
    }

    /**
     * The session is cleared after the first report, so later reports do nothing. For example,
     * after stopRecording reports success, the report in onScoreResult finds null and records
     * nothing.
     */
    private fun reportRecordState(state: String, failedType: String? = null, failedReason: String? = null) {
        analyticsSession?.let {
            val map = HashMap<String, String>()
            map["state"] = state
            if (!TextUtils.isEmpty(failedType)) {
                map["failed_type"] = failedType ?: ""
            }
            if (!TextUtils.isEmpty(failedReason)) {
                map["failed_reason"] = failedReason ?: ""
            }
            map["type"] = "GopRecorder"
            it.track(map)
            analyticsSession = null
        }
    }

    fun stopRecording() {
        Logger2.debug("GopLog 结束录音")
        GopSdk.stopRecording()
        reportRecordState("success")
    }

    fun cancelRecording() {
        Logger2.debug("GopLog 取消录音")
        GopSdk.cancelRecording()
        reportRecordState("cancel")
    }

    /**
     * Any parse error is only printed. Fields filled before the error stay set, so a bad wordscore
     * string returns a total score with no word scores.
     */
    fun fromLocalScore(localScore: PageRecordingScore): AudioSentenceScore {
        val audioScore = AudioSentenceScore()
        audioScore.recordId = -1
        try {
            audioScore.setmProductId(localScore.productid)
            audioScore.setmTimeStamp(localScore.timeStamp)

            val totalScore = AudioScore()
            totalScore.parse(JSONObject(localScore.totalscore))
            audioScore.totalScore = totalScore

            val array = JSONArray(localScore.wordscore)
            val scores = ArrayList<AudioScore>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i)
                val score = AudioScore()
                score.parse(obj)
                scores.add(score)
            }
            audioScore.resetWordScores(scores)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return audioScore
    }

    /**
     * Each stored row for the current user is sent through uploadAudioFile again, on the IO
     * dispatcher.
     */
    fun retryUnuploaded() {
        if (!isEnabled()) {
            return
        }
        scope.launch(Dispatchers.IO) {
            val unuploaded = database?.getScoresByUser(getUserId())
            Logger2.debug("GopLog 获取未上传文件数 count = ${unuploaded?.size}")
            unuploaded?.forEach {
                uploadAudioFile(it)
            }
        }
    }

    private fun getUserId(): Long {
        return AppHolder.getInstance().account.userId
    }

    /**
     * This does nothing when scoring is disabled. The delete runs on the IO dispatcher, matched by
     * user and book.
     */
    fun deleteByBookId(bookId: Long) {
        if (!isEnabled()) return
        scope.launch(Dispatchers.IO) {
            database?.deleteScore(getUserId(), bookId)
        }
    }

    /**
     * Rows from getAllScores and from getPendingScores go through the same steps: the audio file
     * is deleted if it is a regular file, then the row is deleted.
     */
    fun cleanupFiles() {
        if (!isEnabled()) {
            return
        }
        scope.launch {
            val uploaded = database?.getAllScores()
            Logger2.debug("GopLog 获取上传成功但是未删除文件数 count = ${uploaded?.size}")
            uploaded?.forEach {
                val file = File(it.audioPath)
                if (file.exists() && file.isFile) {
                    file.delete()
                }
                database?.delete(it)
            }

            val unuploaded = database?.getPendingScores()
            Logger2.debug("GopLog 获取上传失败文件 count = ${unuploaded?.size}")
            unuploaded?.forEach {
                val file = File(it.audioPath)
                if (file.exists() && file.isFile) {
                    file.delete()
                }
                database?.delete(it)
            }
        }
    }

    /**
     * runBlocking blocks the calling thread until the IO query returns. A null database gives an
     * empty array.
     */
    fun getLocalScores(bookId: Long): LongSparseArray<PageRecordingScore> {
        val array = LongSparseArray<PageRecordingScore>()
        runBlocking {
            val dataArray = async(Dispatchers.IO) {
                return@async database?.getScoresByUserAndPage(getUserId(), bookId) ?: listOf()
            }
            dataArray.await().forEach {
                // Keys are page ids, so if two rows share a page, the later one replaces the
                // earlier.
                array.put(it.pageid, it)
            }
        }
        Logger2.debug("GopLog 获取本地数据 bookId = $bookId size = ${array.size()}")
        return array
    }

    /**
     * On a low-level device this returns before setting anything, so initialized stays false and
     * database stays null.
     */
    fun init() {
        if (isLowDevice()) {
            return
        }
        initScoreStorage()
        database = AppDatabase.getDatabase(getAppContext()).getPageRecordingScoreDao()
        initialized = true
    }

    /**
     * 保存或上传数据
     * @param audioPath 音频文件全路径
     * @param result 打分结果
     */
    fun saveRecord(audioPath: String, result: ScoreResult, dalteNixFragment: DalteNixFragment?) {
        // Nothing is saved without a current page and a non-empty path.
        if (dalteNixFragment?.currentPage() != null && audioPath.isNotEmpty()) {
            scope.launch(Dispatchers.IO) {
                // The timestamp is in seconds, found by integer division, so 12345 ms becomes 12.
                val score = PageRecordingScore(System.currentTimeMillis() / 1000, getUserId(),
                    dalteNixFragment.product.procutId, dalteNixFragment.product.bookId,
                    dalteNixFragment.currentPage().pageId,
                    audioPath, wordScoresToJson(result), totalScoreToJson(result),
                    GopSdk.hashString(audioPath), 1)
                Logger2.debug("GopLog  插入（更新）数据 $score")
                database?.insert(score)
                if (reportEnabled) {
                    uploadAudioFile(score)
                }
            }
        }
    }

    /**
     * Missing files, directories and empty files are skipped and only logged, and their row state
     * is left as it is.
     */
    private fun uploadAudioFile(score: PageRecordingScore) {
        val file = File(score.audioPath)
        if (file.exists() && !file.isDirectory && file.length() != 0L) {
            val uploadFile = HttpEngine.UploadFile(file, "data", "audio/amr")
            val param = JSONObject()
            try {
                param.put("busstype", "palfish_daltenix")
                // files ending in .arm are uploaded with an explicit format
                val absolutePath = file.absolutePath
                // The format field is added only when the path ends with ".arm".
                if (absolutePath.endsWith(".arm")) {
                    param.put("format", getAudioFormat())
                }
            } catch (e: JSONException) {
                // On a JSON error, this returns without marking the row, so its state and
                // failedCount stay the same.
                return
            }
            // The server's reply goes to onUploadResult with the same row.
            ServerHelper.upload("/upload/daltenix/audio", uploadFile, param, score.pageid, 0) {
                onUploadResult(score, it)
            }
        } else {
            Logger2.debug("GopLog  取消 ${file.absolutePath} 文件上传")
        }
    }

    /**
     * On success, the URL is read from the reply data, and optString gives an empty string if it
     * is missing. Any failure counts toward failedCount.
     */
    private fun onUploadResult(score: PageRecordingScore, task: HttpTask) {
        val result = task.m_result
        if (result._succ) {
            Logger2.debug("GopLog 文件上传成功")
            val data = task.m_result._data
            val url = data.optString("url")
            submitLocalRecord(url, score)
        } else {
            markUploadFailed(score)
            Logger2.debug("GopLog 文件上传失败 ${task.m_result.errMsg()}")
        }
    }

    private fun submitLocalRecord(url: String, score: PageRecordingScore) {
        // With an empty URL, the row is marked neither uploaded nor failed, so it keeps its state.
        if (url.isEmpty()) {
            return
        }
        val param = JSONObject()
        param.put("productid", score.productid)
        param.put("pageid", score.pageid)
        param.put("url", url)
        param.put("duration", score.uploadDuration)
        param.put("wordscore", score.wordscore)
        param.put("totalscore", score.totalscore)

        ServerHelper.post(1, "/ugc/daltenix/product/record/local/set", param) {
            onSubmitResult(score, it)
        }
    }

    /**
     * The row is marked uploaded only after this second request succeeds. A successful file upload
     * alone is not enough.
     */
    private fun onSubmitResult(score: PageRecordingScore, task: HttpTask) {
        val result = task.m_result
        if (result._succ) {
            Logger2.debug("GopLog 设置分数，音频url 成功")
            markUploaded(score)
        } else {
            Logger2.debug("GopLog 设置分数，音频url 失败 ${result.errMsg()}")
            markUploadFailed(score)
        }
    }
}
