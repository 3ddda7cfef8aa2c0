/*
 * Operations a perusal screen presenter offers, working with the PerusalView it receives through
 * attachView: page and item selection, progress updates, level and node display, data access, and
 * VIP profile listener registration with its unRegister counterpart.
 */
package com.obvalia.daltenix.perusal.controller;

import com.obvalia.daltenix.perusal.model.Perusal;

import java.util.List;

public interface PerusalPresenter2 {
    void attachView(PerusalView view);

    void selectPage(int position);

    void setItemState(int state, boolean focus);

    void selectItem(int position);

    boolean clickBackAndClose();

    int getImageWidth();

    void updateProgress(int currentSec, int totalSec);

    void showPerusal(Perusal perusal);

    void onPageChanged(int state);

    void showLevelDetail(int position);

    void showNode(int nodeInfo);

    boolean isNowLevelList();

    List<Perusal> getDatas();

    void getEntryData();


    void registerVipProfileListener();

    void unRegister();
}
