/*
 * Carries the same shown flag as the primary holder. Its live data is private with no getter, so
 * other code can post through setAdShown but cannot observe the value through this class.
 */
package com.alvevel.business.advertise;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SecondaryAdLiveData extends ViewModel {
    private MutableLiveData data = new MutableLiveData();

    public void setAdShown(boolean shown) {
        MutableLiveData liveData = this.data;
        if (liveData != null) {
            liveData.postValue(shown);
        }
    }
}
