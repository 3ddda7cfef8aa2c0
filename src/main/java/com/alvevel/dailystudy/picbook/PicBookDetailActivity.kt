/*
 * Shows the detail screen of one picture book whose long id comes in the launching intent, and
 * fetches the book detail again on every resume. Each response is kept in mResponse and drawn by
 * refreshPageData: cover, blurred backdrop, texts, collect state, visibility and finished marks of
 * the four feature buttons, and key words. The feature buttons read their route strings from that
 * same response and pass through checkAndJump, which either runs the navigation at once or, for a
 * locked VIP book, offers a rewarded ad or sends the user to the member center. Collect and share
 * are separate network calls. Analytics events cover page entry, stay time, sharing and the show,
 * click and jump of each feature button.
 */
package com.alvevel.dailystudy.picbook

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import app.config.VipService
import app.image.ImageLoaderManager
import app.media2.PermissionManager
import app.study.callback.ServiceRegistry

import ads.AdManager

import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils

import com.alvevel.business.app.TracedActivity
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.data.LongIdCache
import com.alvevel.business.share.SystemShareHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.NetCallback
import com.alvevel.business.widget.LoadingDialogHelper
import com.alvevel.business.widget.WidthFillImageView
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.guide.BookGuideHelper
import com.alvevel.dailystudy.picbook.model.BookDetailResponse
import com.alvevel.dailystudy.picbook.model.BookIdRequest
import com.alvevel.dailystudy.picbook.model.CollectRequest
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.alvevel.dailystudy.picbook.model.ShareBookRequest
import com.alvevel.dailystudy.picbook.model.ShareBookResponse
import com.alvevel.dailystudy.picbook.view.PicBookKeyWordsView
import com.alvevel.dailystudy.picbook.view.PicBookRewardView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.dialog.SimpleDialog
import com.obvalia.utils.toast.ToastUtil

import router.Router
import callbacks.RewardAdListener

class PicBookDetailActivity : TracedActivity(), View.OnClickListener {

    companion object {

        /**
         * Intent extra key that open writes and initData reads back.
         */
        const val KEY_BOOK_ID = "book_id"

        /**
         * Puts the id in an intent and starts the screen; with a null context the intent is built,
         * but the safe call never starts it.
         */
        fun open(context: Context?, bookId: Long) {
            val intent = Intent(context, PicBookDetailActivity::class.java)
            intent.putExtra(KEY_BOOK_ID, bookId)
            context?.startActivity(intent)
        }
    }

    /**
     * Book id from the intent, where 0 means none was given; every request and report map carries
     * it.
     */
    var mBookId: Long = 0
    /**
     * Latest detail response, null until the first load succeeds; refreshPageData and checkAndJump
     * return early while it is null.
     */
    private var mResponse: BookDetailResponse? = null
    /**
     * Its isVip result decides whether VIP books need unlocking before a feature route opens.
     */
    private var mReadProfileService: VipService? = null

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_picbook_detail
    }

    override fun getViews() {
        mReadProfileService = ServiceRegistry.getObject("/profile/user") as VipService
    }

    override fun initData(): Boolean {
        // 0 is the default for a missing extra, so without an id initData returns false.
        mBookId = intent.getLongExtra(KEY_BOOK_ID, 0)
        return mBookId != 0L
    }

    override fun initViews() {
        // 16 dp converted to pixels for this display and used for all four corners of the cover.
        val radius = DeviceUtils.dpToPx(16f, this)
        findViewById<WidthFillImageView>(R.id.ivBook)?.let {
            it.setCornerRadii(radius, radius, radius, radius)
        }
        StatusBarUtils.addMarginTop(this, findViewById(R.id.ivBack))
    }

    override fun registerListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.ivCollect).setOnClickListener(this)
        findViewById<View>(R.id.ivShare).setOnClickListener(this)
        // All four feature buttons share one order: report the click with the type number, call
        // checkAndJump, and only inside the unlocked callback report the jump and navigate to the
        // route from ext. A locked book therefore logs a click but no jump.
        findViewById<View>(R.id.ivTutor).setOnClickListener {
            reportButtonClick(1)
            checkAndJump {
                reportButtonJump(1)
                Router.getInstance().navigate(this, mResponse?.ext?.explainRouter)
            }
        }
        findViewById<View>(R.id.ivListen).setOnClickListener {
            reportButtonClick(2)
            checkAndJump {
                reportButtonJump(2)
                Router.getInstance().navigate(this, mResponse?.ext?.listenRouter)
            }
        }
        findViewById<View>(R.id.ivRead).setOnClickListener {
            reportButtonClick(3)
            checkAndJump {
                reportButtonJump(3)
                // This route needs the microphone, so permission is checked before navigating, and
                // the same route opens if the request is granted.
                if (PermissionManager.getInstance().hasRecordAudioPermission(this)) {
                    Router.getInstance().navigate(this, mResponse?.ext?.recordRouter)
                } else {
                    PermissionManager.getInstance().requestRecordAudioPermission(this) {
                        if (it) {
                            Router.getInstance().navigate(this, mResponse?.ext?.recordRouter)
                        } else {
                            // A denied request shows the settings hint only when the system no
                            // longer offers a rationale, i.e. when the user has chosen not to be
                            // asked again; a plain first denial shows nothing.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.RECORD_AUDIO
                                )
                            ) {
                                ToastUtil.show("Please to setting open Microphone permission")
                            }
                        }
                    }
                }
            }
        }
        findViewById<View>(R.id.ivPlay).setOnClickListener {
            reportButtonClick(4)
            checkAndJump {
                reportButtonJump(4)
                Router.getInstance().navigate(this, mResponse?.ext?.expandRouter)
            }
        }
    }

    /**
     * Back, collect and share use this shared listener; the feature buttons have their own
     * lambdas.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ivBack) {
            onBackPressed()
        } else if (id == R.id.ivCollect) {
            changeCollectStatus()
        } else if (id == R.id.ivShare) {
            val request = ShareBookRequest()
            request.linkType = 2
            request.bookId = mBookId
            request.origin = 1
            UMAnalyticsHelper.reportEvent("绘本详情页_v2110", "分享按钮_click")
            // The progress HUD covers the share request and is dismissed on both success and
            // failure.
            XCProgressHUD.show(this)
            PicBookOperator.sharePicBook(this, request, object : NetCallback<ShareBookResponse>() {
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    XCProgressHUD.dismiss(this@PicBookDetailActivity)
                    ToastUtil.show(errorMsg)
                }

                override fun onResponse(response: ShareBookResponse?) {
                    XCProgressHUD.dismiss(this@PicBookDetailActivity)
                    // The system share sheet opens only for non-empty share content; otherwise the
                    // HUD just closes.
                    response?.ent?.getShareContent()?.takeIf { !TextUtils.isEmpty(it) }?.let {
                        SystemShareHelper.share(this@PicBookDetailActivity, "Share To", it)
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume refetches the detail, so collect state and finished marks are redrawn after
        // returning from a feature screen; the timestamp feeds the stay event in onPause.
        resumeTime = System.currentTimeMillis()
        loadData()
        UMAnalyticsHelper.reportEvent(this, "绘本详情页_v2110", "页面进入", HashMap<String, Any>().also {
            it["book_id"] = mBookId
        })
    }

    /**
     * Set in onResume and subtracted in onPause, so a resume at 10000 ms and a pause at 25000 ms
     * reports 15000.
     */
    private var resumeTime = 0L
    override fun onPause() {
        super.onPause()
        UMAnalyticsHelper.reportEvent(this, "绘本详情页_v2110", "页面停留时长", HashMap<String, Any>().also {
            it["book_id"] = mBookId
            it["stay_microseconds"] = System.currentTimeMillis() - resumeTime
        })
    }

    fun loadData() {
        // Starts the network phase of the page-open tracer before the request is sent.
        getPageUserOpenTracer()?.startNet()
        PicBookOperator.getBookDetail(
            this,
            mBookId,
            object : TracerNetCallback<BookDetailResponse>(this@PicBookDetailActivity) {
                override fun onSuccess(res: BookDetailResponse) {
                    // The response is stored before redrawing because the button handlers read
                    // routes from it; on failure only a toast shows and the previous response
                    // stays.
                    mResponse = res
                    refreshPageData()
                }

                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                }
            }
        )
    }

    private fun refreshPageData() {
        mResponse ?: return
        ImageLoaderManager.getInstance()
            .displayWithPlaceholder(mResponse?.ent?.bookInfo?.cover?.tiny, findViewById(R.id.ivBook),
                R.drawable.daily_study_picbook_default_cover)

        // Adds an image-processing query asking for a blurred copy of the cover; the load below
        // runs only when the cover URL is non-null.
        val blurUrl = "${mResponse?.ent?.bookInfo?.cover?.tiny}?x-oss-process=image/blur,r_20,s_20"
        mResponse?.ent?.bookInfo?.cover?.tiny?.let {
            ImageLoaderManager.getInstance().loadBlur(blurUrl, findViewById(R.id.ivPageImg))
        }
        findViewById<TextView>(R.id.tvTitle).let {
            it.text = mResponse?.ent?.bookInfo?.title
        }
        findViewById<TextView>(R.id.tvDesc).let {
            it.text = mResponse?.ent?.bookInfo?.desc
        }
        findViewById<TextView>(R.id.tvLevel).let {
            it.text = mResponse?.ent?.bookInfo?.levelName
        }
        // A feature button shows only when the response flags the feature and its route is
        // non-empty; the listen button has no such check and keeps its layout visibility.
        val isCollect = mResponse?.ext?.isCollect == true
        val hasTutor = mResponse?.hasExplain() == true && !TextUtils.isEmpty(mResponse?.ext?.explainRouter)
        val hasRead = mResponse?.hasRecord() == true && !TextUtils.isEmpty(mResponse?.ext?.recordRouter)
        val hasPlay = mResponse?.hasExpand() == true && !TextUtils.isEmpty(mResponse?.ext?.expandRouter)
        val ivCollect = findViewById<ImageView>(R.id.ivCollect)
        val ivTutor = findViewById<ImageView>(R.id.ivTutor)
        val ivRead = findViewById<ImageView>(R.id.ivRead)
        val ivPlay = findViewById<ImageView>(R.id.ivPlay)
        val ivTag = findViewById<ImageView>(R.id.ivVip)
        val ivListen = findViewById<ImageView>(R.id.ivListen)
        // The selected state of the collect icon is also the state that changeCollectStatus
        // toggles.
        ivCollect.isSelected = isCollect
        ivTutor?.visibility = if (hasTutor) View.VISIBLE else View.GONE
        ivRead?.visibility = if (hasRead) View.VISIBLE else View.GONE
        ivPlay?.visibility = if (hasPlay) View.VISIBLE else View.GONE

        ivTag?.visibility = if (mResponse?.ent?.bookInfo?.isVip() == true) View.VISIBLE else View.GONE// 只有付费绘本才显示铁牌

        val finishTutor = mResponse?.ext?.hasFinishExplain == true // 解读完成
        // Selected marks a finished feature, and getReportMap reads these states back as
        // learn_status.
        ivTutor.isSelected = finishTutor
        val finishListen = mResponse?.ext?.hasFinishListen == true // 听读完成
        ivListen.isSelected = finishListen
        val finishRead = mResponse?.ext?.hasFinishRecord == true //  朗读完成
        ivRead.isSelected = finishRead
        val finishPlay = mResponse?.ext?.hasFinishExpand == true // 玩汉完成
        ivPlay.isSelected = finishPlay
        val keyWordView = findViewById<PicBookKeyWordsView>(R.id.kwvContainer)
        keyWordView.eventTag = "绘本详情页_v2110"
        // Event tag and book id are set before setKeyWords, which receives the list of key words.
        keyWordView.bookId = mBookId
        keyWordView.setKeyWords(mResponse?.ext?.characters)

        //图标展示上报
        reportButtonShow(ivTutor, 1)
        // These run after the visibility updates because reportButtonShow skips hidden buttons.
        reportButtonShow(ivListen, 2)
        reportButtonShow(ivRead, 3)
        reportButtonShow(ivPlay, 4)
        // Passes the four feature buttons in report order to the guide helper.
        BookGuideHelper.showGuide(this, arrayOf(ivTutor, ivListen, ivRead, ivPlay), false)
    }

    /**
     * 观看广告
     */
    private fun showRewardAdDlg(callback: () -> Unit) {

        // 显示弹框: 本日还能观看:2次.
        val rewardCount = 2
        // The daily allowance is two ad unlocks. If one has been used, the dialog says 1 left;
        // with two or more used, or when the ad is skipped for this slot, the user goes to the
        // member center instead.
        val times = PicBookHelper.getUserRewardTimesRecentDay()
        if (rewardCount > times && !AdManager.isRewardSkipped("book_reward")) {
            val rewardView = PicBookRewardView(this)
            rewardView.setLeftTimes(rewardCount - times)
            // Not cancelable, so the dialog closes only through the view callbacks or the ad
            // events below.
            val dialog = SimpleDialog.Builder(this)
                .setDialogView(rewardView)
                .setNeedBlurBackground(false)
                .setDialogHeightRatio(0.872f)
                .setDialogWidthRatio(1.0f)
                .setDimAmount(0.7f)
                .setCancelable(false)
                .show()
            rewardView.closeCallBack = {
                dialog.dismiss()
            }
            rewardView.vipCallBack = {
                dialog.dismiss()
                Router.getInstance().navigate(this, "/daltenix/membercenter?channel=27")
            }
            // The book id goes to the ad as JSON params, and the loading indicator stays until the
            // ad shows, fails to load or is not needed.
            rewardView.adCallBack = {
                val request = BookIdRequest()
                request.bookId = mBookId
                val params = JsonConvertUtils.toJson(request)
                LoadingDialogHelper.showLoading(this)
                AdManager.showReward(params, "book_reward", object : RewardAdListener() {
                    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
                        super.onAdFailedToLoad(errorCode, errorMsg)
                        LoadingDialogHelper.dismissLoading()
                        ToastUtil.showMessage(R.string.os_ad_not_init)
                    }

                    override fun onAdShowed() {
                        super.onAdShowed()
                        LoadingDialogHelper.dismissLoading()
                        dialog.dismiss()
                    }

                    // Only a granted reward runs the pending navigation, records the book id in
                    // LongIdCache so checkAndJump lets it through later, and counts one used
                    // unlock.
                    override fun onAdRewarded() {
                        super.onAdRewarded()
                        dialog.dismiss()
                        callback.invoke()
                        LongIdCache.INSTANCE.addId(mBookId)
                        PicBookHelper.addAwardTimes()
                    }

                    override fun onUnNeededToShow() {
                        super.onUnNeededToShow()
                        LoadingDialogHelper.dismissLoading()
                    }
                })
            }
        } else {
            Router.getInstance().navigate(this, "/daltenix/membercenter?channel=27")
        }
    }

    /**
     * 所有非Free 的资源要判断
     */
    private fun checkAndJump(callback: () -> Unit) {
        mResponse ?: return
        // Checks in order: a non-VIP book, a VIP user, a free-read book or one already unlocked
        // runs the callback; anything else opens the reward dialog. A missing bookInfo does
        // nothing.
        mResponse?.ent?.bookInfo?.let {
            if (it.isVip()) {
                if (mReadProfileService?.isVip() != true) {
                    if (mResponse?.ext?.freeRead == true || LongIdCache.INSTANCE.containsId(mBookId)) {
                        callback.invoke()
                    } else {
                        showRewardAdDlg(callback)
                    }
                } else {
                    callback.invoke()
                }
            } else {
                callback.invoke()
            }
        }
    }

    private fun changeCollectStatus() {
        val ivCollect = findViewById<ImageView>(R.id.ivCollect)
        // Disabled until the request returns, so repeated taps cannot send overlapping requests.
        ivCollect.isEnabled = false
        val request = CollectRequest()
        request.bookId = mBookId
        // Sends the opposite of the current selection; the icon flips only after success, so a
        // failure leaves it as it was.
        PicBookOperator.setCollectStatus(this, !ivCollect.isSelected, request, object : NetCallback<EmptyResponse>() {
            override fun onFailure(errorCode: Int, errorMsg: String?) {
                ivCollect.isEnabled = true
                ToastUtil.show(errorMsg)
            }

            override fun onResponse(result: EmptyResponse?) {
                ivCollect.isEnabled = true
                ivCollect.isSelected = !ivCollect.isSelected
                if (ivCollect.isSelected) {
                    ToastUtil.show(R.string.book_favoriteadded)
                } else {
                    ToastUtil.show(R.string.book_unfavorite)
                }
            }
        })
    }

    private fun reportButtonShow(imageView: ImageView, type: Int) {
        //显示
        if (imageView.visibility != View.VISIBLE) {
            return
        }
        val map = getReportMap(type)
        UMAnalyticsHelper.reportEvent(this, "绘本详情页_v2110", "功能按钮_show", map)
    }

    private fun reportButtonClick(type: Int) {
        //进入
        val map = getReportMap(type)
        UMAnalyticsHelper.reportEvent(this, "绘本详情页_v2110", "功能按钮_click", map)
    }

    private fun reportButtonJump(type: Int) {
        //push
        val map = getReportMap(type)
        UMAnalyticsHelper.reportEvent(this, "绘本详情页_v2110", "功能按钮_route_jump", map)
    }

    /**
     * learn_status comes from the selected state of the matching button: 1 finished, 0 not, -1 for
     * a type outside 1 to 4. For example, type 2 with ivListen selected gives func_type 2 and
     * learn_status 1.
     */
    private fun getReportMap(type: Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["book_id"] = mBookId
        map["func_type"] = type
        val finish: Int = when (type) {
            //1.解读 2.听读 3.朗读 4.玩汉
            1 -> {
                if (findViewById<ImageView>(R.id.ivTutor).isSelected) 1 else 0
            }
            2 -> {
                if (findViewById<ImageView>(R.id.ivListen).isSelected) 1 else 0
            }
            3 -> {
                if (findViewById<ImageView>(R.id.ivRead).isSelected) 1 else 0
            }
            4 -> {
                if (findViewById<ImageView>(R.id.ivPlay).isSelected) 1 else 0
            }
            else -> -1
        }
        map["learn_status"] = finish
        return map
    }

}
