/*
 * Holds the payload slots a module can carry: a daily recommendation, a daily study card, two
 * CardLibInfo libraries, lists of cartoons, icons, packages and publishers, and a single package.
 * Any slot may be null, and because the class defines no equals, comparison is by identity.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.List;

public class CardModuleInfo {
    private CardDailyStudy dailyrecommend;
    private CardDailyStudyV2 dailystudy;
    private CardLibInfo library;
    private List<CardCartoon> listcartoontv;
    private List<PlaceholderItem> listopicon;
    private List<CardBookPkg> listpkg;
    private List<PublisherInfo> listpublisher;
    private CardBookPkg onepkg;
    private CardLibInfo teacherExplain;

    /**
     * The getter name differs from the field: dailyrecommend is read through getCardDailyRecommend
     * but written through setDailyrecommend.
     */
    public CardDailyStudy getCardDailyRecommend() {
        return this.dailyrecommend;
    }

    /**
     * dailystudy, library and teacherExplain have getters but no setter in this class, so only the
     * other six slots can be assigned through methods.
     */
    public CardDailyStudyV2 getDailystudy() {
        return this.dailystudy;
    }

    public CardLibInfo getLibrary() {
        return this.library;
    }

    public List<CardCartoon> getListcartoontv() {
        return this.listcartoontv;
    }

    public List<PlaceholderItem> getListopicon() {
        return this.listopicon;
    }

    public List<CardBookPkg> getListpkg() {
        return this.listpkg;
    }

    public List<PublisherInfo> getListpublisher() {
        return this.listpublisher;
    }

    public CardBookPkg getOnepkg() {
        return this.onepkg;
    }

    public CardLibInfo getTeacherExplain() {
        return teacherExplain;
    }

    public void setDailyrecommend(CardDailyStudy dailyrecommend) {
        this.dailyrecommend = dailyrecommend;
    }

    public void setListcartoontv(List<CardCartoon> listcartoontv) {
        this.listcartoontv = listcartoontv;
    }

    public void setListopicon(List<PlaceholderItem> listopicon) {
        this.listopicon = listopicon;
    }

    public void setListpkg(List<CardBookPkg> listpkg) {
        this.listpkg = listpkg;
    }

    public void setListpublisher(List<PublisherInfo> listpublisher) {
        this.listpublisher = listpublisher;
    }

    public void setOnepkg(CardBookPkg onepkg) {
        this.onepkg = onepkg;
    }

}
