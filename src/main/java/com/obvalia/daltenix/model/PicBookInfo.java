/*
 * Holds one book entry as a plain mutable bean. Every field has a getter and a setter that store
 * or return the value unchanged, with no checks or derived values. Unset numbers read 0, booleans
 * false, and the cover and strings null. Boolean accessors keep the field name verbatim after
 * "is", giving names such as isIsvip and isIsselect. PicBookLevelEnt holds these entries in its
 * items list.
 */
package com.obvalia.daltenix.model;

public class PicBookInfo {
    private long bookid;
    private int state;
    private int resid;
    private long top;
    private String title;
    private int vocabulary;
    private int topicstate;
    private String introduction;
    private int voicetype;
    private int level;
    private int onlinetime;
    private int screen;
    private int difficulty;
    /**
     * A nested PicBookCover held by reference. getCover() returns that same object, so edits to it
     * change this entry too.
     */
    private PicBookCover cover;
    private int score;
    private int recordstate;
    private int pagecount;
    private String domain;
    /**
     * Its getter and setter are separate from those of isstoproll and the bubble flags, and
     * nothing here links these flags to one another.
     */
    private boolean isselect;
    private int downloads;
    /**
     * ct and ut are longs with no unit or conversion applied here. The bean returns exactly what
     * was set.
     */
    private long ct;
    private long ut;
    /**
     * The four bubble flags each have their own getter and setter. Setting one leaves the others
     * unchanged.
     */
    private boolean newbubble;
    private boolean vipbubble;
    private boolean readbubble;
    private boolean recordbubble;
    private boolean isstoproll;
    private int playcount;
    private int flag;
    /**
     * A long passed through as given. No comparison with any clock is made in this class.
     */
    private long freeexpiretime;
    private long topicid;
    private int pressid;
    private int topicbookindex;
    /**
     * Read through isIsvip(), whereas DailyBookInfo exposes its isvip through getIsvip().
     */
    private boolean isvip;

    /**
     * Declared apart from the other fields, but like them it reads 0 until setVersion is called.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getBookid() {
        return bookid;
    }

    public int getState() {
        return state;
    }

    public int getResid() {
        return resid;
    }

    public long getTop() {
        return top;
    }

    public String getTitle() {
        return title;
    }

    public int getVocabulary() {
        return vocabulary;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getVoicetype() {
        return voicetype;
    }

    public int getLevel() {
        return level;
    }

    public int getOnlinetime() {
        return onlinetime;
    }

    public int getScreen() {
        return screen;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public PicBookCover getCover() {
        return cover;
    }

    /**
     * Reads the lock field declared just below. Java lets a method use a field declared later in
     * the class, so the declaration order has no effect.
     */
    public int getLock() {
        return lock;
    }

    private int lock;

    public int getScore() {
        return score;
    }

    public int getRecordstate() {
        return recordstate;
    }

    public int getPagecount() {
        return pagecount;
    }

    public String getDomain() {
        return domain;
    }

    public int getDownloads() {
        return downloads;
    }

    public long getCt() {
        return ct;
    }

    public long getUt() {
        return ut;
    }

    public int getPlaycount() {
        return playcount;
    }


    public int getFlag() {
        return flag;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }


    public boolean isIsstoproll() {
        return isstoproll;
    }

    public void setIsstoproll(boolean isstoproll) {
        this.isstoproll = isstoproll;
    }

    public long getFreeexpiretime() {
        return freeexpiretime;
    }

    public boolean isReadbubble() {
        return readbubble;
    }

    public boolean isRecordbubble() {
        return recordbubble;
    }

    public boolean isVipbubble() {
        return vipbubble;
    }

    public boolean isNewbubble() {
        return newbubble;
    }

    public int getPressid() {
        return pressid;
    }

    public long getTopicid() {
        return topicid;
    }

    public int getTopicstate() {
        return topicstate;
    }

    public int getTopicbookindex() {
        return topicbookindex;
    }

    public void setPressid(int pressid) {
        this.pressid = pressid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public void setTopicstate(int topicstate) {
        this.topicstate = topicstate;
    }

    public void setTopicbookindex(int topicbookindex) {
        this.topicbookindex = topicbookindex;
    }

    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVocabulary(int vocabulary) {
        this.vocabulary = vocabulary;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setVoicetype(int voicetype) {
        this.voicetype = voicetype;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOnlinetime(int onlinetime) {
        this.onlinetime = onlinetime;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Stores the given reference as is. Passing null clears the cover, and getCover() then returns
     * null.
     */
    public void setCover(PicBookCover cover) {
        this.cover = cover;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRecordstate(int recordstate) {
        this.recordstate = recordstate;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFreeexpiretime(long freeexpiretime) {
        this.freeexpiretime = freeexpiretime;
    }

    public void setNewbubble(boolean newbubble) {
        this.newbubble = newbubble;
    }

    public void setVipbubble(boolean vipbubble) {
        this.vipbubble = vipbubble;
    }

    public void setReadbubble(boolean readbubble) {
        this.readbubble = readbubble;
    }

    public void setRecordbubble(boolean recordbubble) {
        this.recordbubble = recordbubble;
    }

    public boolean isIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }
}
