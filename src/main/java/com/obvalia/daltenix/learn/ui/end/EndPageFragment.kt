/*
 * Shows the end page of a tutor lesson with the author and book cover, plus a button that
 * continues to listening. newInstance flattens a page list and params into a serializable
 * ShareData stored in the arguments. onCreateView inflates the layout and binds the views;
 * onActivityCreated then reads the arguments back to fill them, so that order is required. The
 * next button routes onward and finishes the host activity.
 */
package com.obvalia.daltenix.learn.ui.end

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.image.ImageLoaderManager
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.widget.CornerImageView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import com.obvalia.daltenix.detail.ui.BookDetailView
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity
import daltenix.R
import router.Router

class EndPageFragment : Fragment(), View.OnClickListener {
    /**
     * These are assigned in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vRoot: View
    lateinit var bvDetail: BookDetailView
    lateinit var ivAuthor: CornerImageView
    lateinit var tvAuthor: TextView
    lateinit var tvNext: TextView

    /**
     * This stays null until onActivityCreated finds ShareData in the arguments. If it is still
     * null, the next button routes to the product page with id 0.
     */
    private var pageData: ShareData? = null

    private fun onNextClicked() {
        //上报结束页点击继续听
        UMAnalyticsHelper.reportEvent(activity, "Tutor", "结束页点击继续听")
        // A null or empty listen router, "" for example, falls through to the product page route.
        if (!TextUtils.isEmpty(pageData?.perusalListenNodeRouter)) {
            JsonMap().apply {
                // The record router travels as an extra alongside the listen route.
                this.put("record_node_router", pageData?.perusalRecordNodeRouter)
                Router.getInstance()
                    .route(activity, pageData?.perusalListenNodeRouter, this)
            }
        } else {
            // If bookId is 42, this routes to "/daltenix/product_official/42". A missing pageData
            // gives 0.
            Router.getInstance().route(activity, "/daltenix/product_official/${pageData?.bookId ?: 0}")
        }

        // The host activity is finished whichever route was taken.
        activity?.finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The 50dp radius is converted to pixels for this device and applied to all four corners
        // of the author image.
        val radius = DeviceUtils.dpToPx(50f, context)
        ivAuthor.setCornerRadii(
            radius,
            radius,
            radius,
            radius
        )

        bvDetail.setRetryShow(false)


        (arguments?.getSerializable(ARGS_PAGE_DATA) as? ShareData)?.let {
            // If the arguments are missing or hold another type, the views keep their layout
            // defaults and pageData stays null.
            this@EndPageFragment.pageData = it
            ImageLoaderManager.getInstance().displayImage(it.authorAvatar, ivAuthor)
            tvAuthor.text = it.authorEnglishName
            bvDetail.setBookImgUrl(it.bookImgUrl)
            bvDetail.setDifficult(it.difficulty)
            bvDetail.setLabelVisible(it.isVip)
        }

        tvNext.setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        vRoot = inflater.inflate(R.layout.cr_fragment_end_page_s, container, false)
        // The !! throws if the layout lacks this id.
        bvDetail = vRoot.findViewById<BookDetailView>(R.id.detailView)!!
        ivAuthor = vRoot.findViewById<CornerImageView>(R.id.authorImage)!!
        tvAuthor = vRoot.findViewById<TextView>(R.id.authorName)!!
        tvNext = vRoot.findViewById<TextView>(R.id.nextButton)!!

        return vRoot
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pagers may call this before the fragment is resumed, so the exposure event is reported
        // only while resumed and visible.
        if (isVisibleToUser && isResumed) {
            UMAnalyticsHelper.reportEvent(activity, "Tutor", "名师讲解结束页曝光")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextButton -> onNextClicked()
        }
    }

    companion object {
        /**
         * The key under which newInstance stores ShareData and onActivityCreated reads it.
         */
        val ARGS_PAGE_DATA: String = "args_page_data"

        fun newInstance(data: DalteNixPageList?, param: DalteNixParam?): EndPageFragment {
            val fragment = EndPageFragment()
            val args = Bundle()
            val pageData = buildPageData(data, param)
            args.putSerializable(ARGS_PAGE_DATA, pageData)
            fragment.arguments = args
            return fragment
        }

        /**
         * Missing pieces default to null strings, bookId 0, difficulty 0 and isVip false, so the
         * page can still be built from a null page list or null params.
         */
        fun buildPageData(data: DalteNixPageList?, param: DalteNixParam?): ShareData {
            val pageData = ShareData()
            pageData.authorAvatar = data?.product?.author?.avatarStr()
            pageData.authorEnglishName = data?.product?.author?.englishName
            pageData.bookId = data?.dalteNix?.bookId ?: 0
            pageData.difficulty = data?.dalteNix?.difficulty ?: 0
            pageData.bookImgUrl = data?.dalteNix?.coverOrigin
            pageData.isVip = data?.dalteNix?.isVipBook ?: false
            pageData.perusalListenNodeRouter = param?.mPerusalListenNodeRouter
            pageData.perusalRecordNodeRouter = param?.mPerusalRecordNodeRouter
            return pageData
        }
    }
}
