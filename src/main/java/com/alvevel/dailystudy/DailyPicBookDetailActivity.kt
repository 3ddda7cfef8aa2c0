/*
 * Shows one picture book's detail page in landscape full screen. The book id comes from the
 * launching intent, and every onResume refetches the detail through DailyStudyOperator. The
 * response kept in mResponse drives refreshPage, which fills the text, the cover, the favorite
 * state and the four function buttons. A click on a function button is reported, then passes
 * through checkAndJump, which either opens the route carried in the response or sends the user to
 * the member center. The favorite toggle calls the server and flips the icon only after success,
 * while page entry and stay time are reported as analytics events.
 */
package com.alvevel.dailystudy

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.config.VipService
import app.image.ImageLoaderManager
import app.study.callback.ServiceRegistry
import ads.AdManager
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppFlags
import com.alvevel.business.app.TracedActivity
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.data.LongIdCache
import com.alvevel.business.util.NetCallback
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.business.widget.CornerImageView
import com.alvevel.dailystudy.guide.BookGuideHelper
import com.alvevel.dailystudy.picbook.model.BookDetailResponse
import com.alvevel.dailystudy.picbook.model.CollectRequest
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.alvevel.dailystudy.picbook.view.PicBookKeyWordsView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.toast.ToastUtil
import router.Router

class DailyPicBookDetailActivity : TracedActivity(), View.OnClickListener {
    /**
     * Latest detail response; it stays null until the first successful load, and checkAndJump and
     * refreshPage do nothing while it is null.
     */
    private var mResponse : BookDetailResponse? = null
    /**
     * Book id read from the intent in initData, where 0 stands for a missing extra.
     */
    private var mBookId = 0L
    /**
     * Used only for its isVip check in checkAndJump; it is assigned in initViews.
     */
    private var mReadProfileService : VipService? = null

    override fun getViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_daily_picbook_detail
    }

    /**
     * Returns false when the intent carries no book id, because getLongExtra falls back to 0.
     */
    override fun initData(): Boolean {
        mBookId = intent.getLongExtra(KEY_BOOK_ID, 0)
        return mBookId != 0L
    }

    override fun initViews() {
        val cornerIv = findViewById<CornerImageView>(R.id.ivBookImg)
        // Mixes a 4 dp radius and a 12 dp radius, both converted to pixels for the current device.
        val smCorner = DeviceUtils.dpToPx(4f, this)
        val bigCorner = DeviceUtils.dpToPx(12f,this)
        cornerIv.setCornerRadii(smCorner,bigCorner,bigCorner,smCorner)
        BackgroundTintUtil.setBackgroundTint(findViewById<View>(R.id.ivBookBg),Color.parseColor("#E5E5E5"))
        // The cast is to a non-nullable type, so the registry must return a VipService for this
        // path.
        mReadProfileService =
            ServiceRegistry.getObject("/profile/user") as VipService
    }


    /**
     * Called from every onResume, so coming back from a routed page refetches the detail and
     * updates the completion marks. A failure only toasts the message and keeps the previous
     * mResponse.
     */
    fun loadData() {
        DailyStudyOperator.getBookDetail(
            this,
            intent?.getLongExtra(KEY_BOOK_ID, 0) ?: 0,
            object: TracerNetCallback<BookDetailResponse>(this) {
                override fun onFailure(code: Int, msg: String?) {
                    ToastUtil.showText(msg)
                }

                override fun onSuccess(response: BookDetailResponse?) {
                    mResponse = response
                    refreshPage()
                }
            }
        )
    }

    /**
     * The four function buttons share one pattern: report a click with their func type (1 tutor, 2
     * listen, 3 read, 4 play), then let checkAndJump choose between the route from the response
     * and the member center. The jump event is reported only when the route is actually opened.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.ivCollect -> {
                changeCollectStatus()
            }
            R.id.ivTutor -> {//精讲
                reportButtonClick(1)
                checkAndJump {
                    reportButtonJump(1)
                    Router.getInstance().open(
                        this@DailyPicBookDetailActivity,
                        mResponse?.ext?.explainRouter
                    )
                }


            }
            R.id.ivListen -> {//跟读

                reportButtonClick(2)
                checkAndJump {
                    reportButtonJump(2)
                    Router.getInstance().open(this@DailyPicBookDetailActivity,mResponse?.ext?.listenRouter)
                }

            }
            R.id.ivRead -> {//表演
                reportButtonClick(3)
                checkAndJump {
                    reportButtonJump(3)
                    Router.getInstance().open(this@DailyPicBookDetailActivity,mResponse?.ext?.recordRouter)
                }

            }
            R.id.ivPlay -> {//扩展
                reportButtonClick(4)
                checkAndJump {
                    reportButtonJump(4)
                    Router.getInstance().open(this@DailyPicBookDetailActivity,mResponse?.ext?.expandRouter)
                }

            }
        }
    }

    //收藏与取消收藏
    private fun changeCollectStatus() {
        var ivCollect = findViewById<ImageView>(R.id.ivCollect)
        // Kept disabled until the request ends, so repeated taps cannot send overlapping requests.
        ivCollect.isEnabled = false

        val request = CollectRequest()
        request.bookId  = intent?.getLongExtra(KEY_BOOK_ID,0) ?:0
        // Sends the opposite of the current selection as the wanted state. The icon flips only in
        // onResponse, so a failure leaves the old state shown.
        DailyStudyOperator.setCollectStatus(this,!ivCollect.isSelected,request,object: NetCallback<EmptyResponse>(){
            override fun onFailure(code: Int, msg: String?) {
                ivCollect.isEnabled = true
                ToastUtil.showText(msg)
            }

            override fun onResponse(response: EmptyResponse?) {
                ivCollect.isEnabled = true
                ivCollect.isSelected = !ivCollect.isSelected
                if (ivCollect.isSelected) {
                    ToastUtil.showTextRes(R.string.book_favoriteadded)
                } else {
                    ToastUtil.showTextRes(R.string.book_unfavorite)
                }
            }
        })
    }

    /**
     * Runs callback only when the book may be read, and returns silently when there is no response
     * or no bookInfo. The member center opens only if all four conditions hold: the book is VIP,
     * the user is not VIP (a null service counts as not VIP), the response does not grant
     * freeRead, and LongIdCache lacks this book id. For example, a VIP book with freeRead true
     * still runs the callback for a non-member.
     */
    private fun checkAndJump(callback : () -> Unit) {
        val ent = mResponse?.ent ?: return
        val info = ent?.bookInfo?:return
        if (info.isVip && !(mReadProfileService?.isVip()?:false) &&
            !(mResponse?.ext?.freeRead?:false) && !LongIdCache.INSTANCE.containsId(intent?.getLongExtra(KEY_BOOK_ID,0)?:0)) {//如果是会员绘本&&没有绘本试用权限
                //跳转会员购买页面
            Router.getInstance().open(this,"/daltenix/membercenter?channel=31")
        } else {//不是会员绘本或者有绘本体验权限
            callback()
        }
    }

    /**
     * Builds the shared analytics payload. learn_status is 1 when the button is selected
     * (refreshPage sets this from the matching hasFinish flag), 0 when it is not, and -1 for a
     * func type outside 1..4. A tutor click after a finished explanation gives book_id, func_type
     * 1 and learn_status 1.
     */
    private fun getReportMap(funcType : Int) : HashMap<String,Any> {
        val map = HashMap<String,Any>()
        map["book_id"] = mBookId
        map["func_type"] = funcType
        val learnStatus = when(funcType) {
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
        map["learn_status"] = learnStatus
        return map
    }

    private fun reportButtonClick(funcType : Int) {
        UMAnalyticsHelper.reportEvent(this,"分级阅读_绘本详情页","功能按钮_click",getReportMap(funcType))
    }

    private fun reportButtonJump(funcType:Int) {
        UMAnalyticsHelper.reportEvent(this,"分级阅读_绘本详情页","功能按钮_route_jump",getReportMap(funcType))
    }

    /**
     * Only visible buttons count as shown, so this must run after refreshPage has set visibility.
     */
    private fun reportButtonShow(v:ImageView,funcType: Int) {
        if (v.visibility == View.VISIBLE) {
            UMAnalyticsHelper.reportEvent(this,"分级阅读_绘本详情页","功能按钮_show",getReportMap(funcType))
        }
    }

    override fun registerListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.ivCollect).setOnClickListener(this)
        findViewById<View>(R.id.ivTutor).setOnClickListener(this)
        findViewById<View>(R.id.ivListen).setOnClickListener(this)
        findViewById<View>(R.id.ivRead).setOnClickListener(this)
        findViewById<View>(R.id.ivPlay).setOnClickListener(this)
    }

    /**
     * 是否使用横屏
     */
    override fun isForceLandscape(): Boolean {
        return true
    }

    /**
     * 是否强制横屏
     */
    override fun isSetReqOrientation(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logging is off only while the base onCreate runs, and is switched back on right after
        // it.
        AppFlags.enableLog = false
        super.onCreate(savedInstanceState)
        AppFlags.enableLog = true

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Set in onResume and read in onPause to measure how long the page was in front.
     */
    private var resumeTime = 0L

    override fun onResume() {
        super.onResume()
        loadData()
        AdManager.preloadInterstitial()
        resumeTime = System.currentTimeMillis()
        val map = HashMap<String,Any>()
        map["book_id"] = intent?.getLongExtra(KEY_BOOK_ID,0)?:0L
        UMAnalyticsHelper.reportEvent(this,"分级阅读_绘本详情页","页面进入",map)
    }

    override fun onPause() {
        super.onPause()
        val map = HashMap<String,Any>()
        map["book_id"] = intent?.getLongExtra(KEY_BOOK_ID,0)?:0L
        // Elapsed milliseconds since the last onResume, measured with System.currentTimeMillis at
        // both ends.
        map["stay_microseconds"] = System.currentTimeMillis()- resumeTime
        UMAnalyticsHelper.reportEvent(this,"分级阅读_绘本详情页","页面停留时长",map)
    }

    fun refreshPage() {
        // Without a response nothing on the page changes.
        if (mResponse == null) return
        findViewById<TextView>(R.id.tvTitle).text = mResponse?.ent?.bookInfo?.title
        findViewById<TextView>(R.id.tvDesc).text = mResponse?.ent?.bookInfo?.desc
        ImageLoaderManager.getInstance().displayWithPlaceholder(mResponse?.ent?.bookInfo?.cover?.tiny,
            findViewById(R.id.ivBookImg),
            R.drawable.daily_study_book_default
        )
        val isCollect = mResponse?.ext?.isCollect?:false

        // Tutor, read and play each need both their flag method to return true and a non-empty
        // route, so none of these buttons appears without a target to open. The listen button's
        // visibility is left as laid out.
        val hasExplain = mResponse?.hasExplain() == true && !TextUtils.isEmpty(mResponse?.ext?.explainRouter?:"")
        val hasRecord = mResponse?.hasRecord() == true && !TextUtils.isEmpty(mResponse?.ext?.recordRouter?:"")
        val hasExpand = mResponse?.hasExpand() == true && !TextUtils.isEmpty(mResponse?.ext?.expandRouter?:"")
        val ivCollect = findViewById<ImageView>(R.id.ivCollect)
        val ivTutor = findViewById<ImageView>(R.id.ivTutor)
        val ivRead = findViewById<ImageView>(R.id.ivRead)
        val ivPlay = findViewById<ImageView>(R.id.ivPlay)
        val ivVip  = findViewById<ImageView>(R.id.ivVip)
        val ivListen = findViewById<ImageView>(R.id.ivListen)
        ivCollect.isSelected = isCollect
        if (ivTutor != null) { ivTutor.visibility = if(hasExplain) View.VISIBLE else View.GONE }
        if (ivRead != null) { ivRead.visibility = if(hasRecord) View.VISIBLE else View.GONE }
        if (ivPlay != null) { ivPlay.visibility = if(hasExpand) View.VISIBLE else View.GONE }
        if (ivVip != null) { ivVip.visibility = if (mResponse?.ent?.bookInfo?.isVip ?: false) View.VISIBLE else View.GONE}

        // A selected state marks a finished activity and feeds learn_status in getReportMap.
        ivTutor.isSelected = mResponse?.ext?.hasFinishExplain?:false
        ivListen.isSelected = mResponse?.ext?.hasFinishListen?:false
        ivRead.isSelected = mResponse?.ext?.hasFinishRecord?:false
        ivPlay.isSelected = mResponse?.ext?.hasFinishExpand?:false
        //显示字词/句型卡UI
        val kwvContainer = findViewById<PicBookKeyWordsView>(R.id.kwvContainer)
        kwvContainer.eventTag = "分级阅读_绘本详情页"
        kwvContainer.bookId = mBookId
        kwvContainer.setKeyWords(mResponse?.ext?.characters)

        // Show events are sent after visibility is set, so hidden buttons are skipped.
        reportButtonShow(ivTutor,1)
        reportButtonShow(ivListen,2)
        reportButtonShow(ivRead,3)
        reportButtonShow(ivPlay,4)
        //显示新手引导
        BookGuideHelper.showGuide(this,arrayOf(ivTutor,ivListen,ivRead,ivPlay),true)
    }

    companion object {
        const val KEY_BOOK_ID = "book_id"

        /**
         * The context may be null; in that case the intent is built but nothing is started.
         */
        fun openByRoute(context: Context?, bookId: Long) {
            val intent = Intent(context, DailyPicBookDetailActivity::class.java)
            intent.putExtra(KEY_BOOK_ID, bookId)
            context?.startActivity(intent)
        }

    }

}
