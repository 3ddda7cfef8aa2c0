/*
 * Holds a LiveData of GuideCard values fetched through VipBookListDepository.fetchGuide;
 * getGuideInfo starts a fetch, and getDialogInfoLiveData exposes that same LiveData to observers.
 */
package com.obvalia.daltenix.vip.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvevel.business.baseapi.GuideCard;
import com.obvalia.daltenix.vip.depository.VipBookListDepository;

public class VipBookListViewModel extends ViewModel {

    private MutableLiveData guideInfoLiveData = new MutableLiveData();

    public VipBookListViewModel() {
    }

    public MutableLiveData getDialogInfoLiveData() {
        return guideInfoLiveData;
    }

    /**
     * 获取弹窗信息
     */
    public void getGuideInfo(String gtype) {
        VipBookListDepository.fetchGuide(gtype, new VipBookListDepository.GuideGetListener() {
            @Override
            public void onGuideGetSucc(GuideCard card) {
                // postValue hands the card to main-thread observers, whatever thread the callback
                // runs on.
                guideInfoLiveData.postValue(card);
            }

            @Override
            public void onGuideGetFail() {
            }
        });
    }
}
