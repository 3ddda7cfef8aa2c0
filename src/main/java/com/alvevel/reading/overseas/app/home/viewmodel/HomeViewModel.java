/*
 * Keeps the home screen's entry info and daily book list in two LiveData holders for the screen to
 * observe. Each holder is filled from a HomeDepository success callback. A flag remembers whether
 * an entry load has already returned perusal infos, so tryRefreshEntryInfo can be called
 * repeatedly without fetching again. setValue is called inside the callbacks, so they must arrive
 * on the main thread.
 */
package com.alvevel.reading.overseas.app.home.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alvevel.reading.overseas.app.home.deposity.HomeDepository;
import com.alvevel.reading.overseas.app.home.model.DailyLearnList;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;

public class HomeViewModel extends ViewModel {
    private MutableLiveData<HomeEntry> entryLiveData = new MutableLiveData<>();
    private MutableLiveData<DailyLearnList> bookListLiveData = new MutableLiveData<>();
    /**
     * Set only when an entry response has at least one perusal info. A null or empty list leaves
     * it false, so the next tryRefreshEntryInfo fetches again.
     */
    private boolean hasSucGetEntryInfo = false;


    public MutableLiveData<HomeEntry> getEntryLiveData() {
        return entryLiveData;
    }

    public MutableLiveData<DailyLearnList> getBookListLiveData() {
        return bookListLiveData;
    }

    public void tryRefreshEntryInfo(Activity activity) {
        if (hasSucGetEntryInfo) {
            return;
        }
        // A null idx is passed through to HomeDepository unchanged.
        getEntryInfo(activity, null);
    }

    public void getBookList(Activity activity, int perusalFormatDefault, int offLine, int version) {
        HomeDepository.getBookList(activity, perusalFormatDefault, offLine, version, new HomeDepository.onListListener() {
            @Override
            public void onSuccess(DailyLearnList bookList) {
                bookListLiveData.setValue(bookList);
            }
        });
    }

    public void getEntryInfo(Activity activity, int[] idx) {
        HomeDepository.getHomeEntryData(activity, idx,new HomeDepository.onListener() {
            @Override
            public void onSuccess(HomeEntry data) {
                // The value is published even when the list is empty, so observers still see a
                // response that did not set the flag.
                entryLiveData.setValue(data);
                if (data.getPerusalinfos() != null && data.getPerusalinfos().size() > 0){
                    hasSucGetEntryInfo = true;
                }
            }
        });

    }
}
