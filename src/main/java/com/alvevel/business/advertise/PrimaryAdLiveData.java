/*
 * Holds a live value that AdvertiseManager sets to true when ads load after the first load.
 * postValue lets this happen from any thread, and observers receive it on the main thread. The
 * public data field is what observers subscribe to.
 */
package com.alvevel.business.advertise;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PrimaryAdLiveData extends ViewModel {
    public MutableLiveData data;

    public PrimaryAdLiveData() {
        this.data = new MutableLiveData();
    }

    public void setAdShown(boolean shown) {
        MutableLiveData liveData = this.data;
        if (liveData != null) {
            liveData.postValue(shown);
        }
    }
}
