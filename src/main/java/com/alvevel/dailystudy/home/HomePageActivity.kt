/*
 * Shows the home screen, refreshing the VIP profile service at the first idle moment and asking
 * the server for user config when listeners are registered. If the reply carries an ad, a
 * non-cancelable dialog is shown; its close and button actions dismiss it and report analytics,
 * and the button also opens the ad's route and records the click.
 */
package com.alvevel.dailystudy.home

import android.os.Looper
import app.study.callback.ServiceRegistry
import app.config.VipService
import callback.ClickCallback
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.home.model.AdIdRequest
import com.alvevel.dailystudy.home.model.UserConfigResponse
import com.alvevel.dailystudy.picbook.view.HomePageAdDlgView
import com.google.gson.Gson
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.dialog.SimpleDialog
import router.Router
import org.json.JSONObject

class HomePageActivity : BaseActivity(){

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_home_page
    }

    override fun getViews() {

    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {

    }

    override fun isHomePage(): Boolean {
        return true
    }

    override fun registerListeners() {
        // Returning false removes the idle handler, so the refresh runs once, after the message
        // queue first empties.
        Looper.myQueue().addIdleHandler {
            (ServiceRegistry.getObject("/profile/user") as VipService).refresh()
            false
        }
        
        //请求充值弹窗数据
        ServerHelper.post(this, "/ugc/daltenix/int/user/config", null, object : NetCallback<UserConfigResponse>(){
            override fun onResponse(response: UserConfigResponse?) {
                //接口成功返回
                if (response?.ent?.hasAd == true && response?.ent?.adInfo != null) {
                    showVipRenewalDlg(response.ent.adInfo!!)
                }
            }

            override fun onFailure(statusCode: Int, error: String?) {
                //接口失败返回
            }
        })
    }

    fun showVipRenewalDlg(adInfo: UserConfigResponse.AdInfo){
        var dlg = HomePageAdDlgView(this)
        dlg?.setImg(adInfo.img)
        dlg?.setTitle(adInfo.title)
        dlg?.setButtonText(adInfo.buttonText)
        dlg?.setTitleColor(adInfo.titleColor)
        dlg?.setDesc(adInfo.description)
        dlg?.setDescColor(adInfo.descriptionColor)
        dlg?.setButtonBgColor(adInfo.buttonBgColor)
        // Not cancelable, so only the dialog view's close or button callbacks dismiss it.
        var simpleDialog = SimpleDialog.Builder(this!!)
                .setDialogView(dlg)
                .setNeedBlurBackground(false)
                .setDialogHeightRatio(0.872f)
                .setDialogWidthRatio(1f)
                .setDimAmount(0.7f)
                .setCancelable(false)
                .show()
        // One map holding ad_id is shared by the show, close and click events so all three report
        // the same ad.
        val map = HashMap<String, String>()
        map["ad_id"] = adInfo.adId.toString()
        //打点显示
        UMAnalyticsHelper.reportEvent(this, "首页广告弹窗", "展示", map)
        dlg?.closeCallBack = ClickCallback {
            simpleDialog.dismiss()
            //打点关闭
            UMAnalyticsHelper.reportEvent(this, "首页广告弹窗", "关闭", map)
        }
        dlg?.btnCallBack = ClickCallback {
            simpleDialog.dismiss()
            //打点点击
            UMAnalyticsHelper.reportEvent(this, "首页广告弹窗", "点击", map)
            Router.getInstance().openRoute(this, adInfo.route)
            //请求广告点击事件
            val adIdRequest = AdIdRequest()
            adIdRequest.adId = adInfo.adId
            var adIdRequestGson = Gson().toJson(adIdRequest)
            ServerHelper.post(this, "/ugc/daltenix/int/ad/record/add", JSONObject(adIdRequestGson), null)
        }
    }
}
