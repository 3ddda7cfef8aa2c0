/*
 * Holds one daily book entry as a plain mutable bean. Most fields have a getter and setter that
 * store or return the value unchanged, with no checks, defaults or derived values. Unset numbers
 * read 0, booleans false, and strings, lists and the nested bean null. Entries are gathered in
 * DailyDataEnt's perusalinfos list.
 */
package com.obvalia.daltenix.model;

import java.util.List;

public class DailyBookInfo {
    private long bookid;
    private long breathnodeid;
    private long breathnodeidnew;
    private String color;
    /**
     * Stored as an int rather than a boolean, so any value, not just 0 or 1, is kept as given.
     */
    private int complete;
    private String cover;
    private boolean finishexplainproduct;
    private boolean hasexplainproduct;
    /**
     * Read through getIsvip(), not isIsvip() as in PicBookInfo, so the two book types expose the
     * same flag under different accessor names.
     */
    private boolean isvip;
    private long currentnodeid;
    /**
     * An int, while currentnodeid and breathnodeidnew are longs. Copying a long id into it needs
     * an explicit narrowing cast, which drops the high bits of large values.
     */
    private int currentnodeidnew;
    /**
     * A nested bean whose productid is a boxed Long that may be null. It is separate from this
     * class's primitive productid, which defaults to 0.
     */
    private ExplainProductInfoBean explainproductinfo;
    private int level;
    private String leveltitle;
    private int levelcompletenum;
    /**
     * Kept as an int, not a boolean. The bean passes any value through as set.
     */
    private int lock;
    private int maxbooknum;
    private int nextlevel;
    private int nextsequence;
    private int nodenum;
    private long productid;
    private int sequence;
    private int sequenceindex;
    private String title;
    private String learningroute;
    private List<PicBookNodeInfo> nodeinfos;

    /**
     * The four otherstudy strings and the two pk strings are independent fields. Nothing here
     * requires them to be set together, so any of them may be null alone.
     */
    private String otherstudymsg;
    private String otherstudyname;
    private String otherstudyavatar;
    private String otherstudyroute;
    private String pkpic;
    private String pkroute;

    public long getBookid() {
        return bookid;
    }

    public long getBreathnodeid() {
        return breathnodeid;
    }

    public long getBreathnodeidnew() {
        return breathnodeidnew;
    }

    public String getColor() {
        return color;
    }

    public int getComplete() {
        return complete;
    }

    public String getCover() {
        return cover;
    }

    public boolean isFinishexplainproduct() {
        return finishexplainproduct;
    }

    public boolean isHasexplainproduct() {
        return hasexplainproduct;
    }

    public boolean getIsvip() {
        return isvip;
    }

    public long getCurrentnodeid() {
        return currentnodeid;
    }

    public int getCurrentnodeidnew() {
        return currentnodeidnew;
    }

    /**
     * Returns the stored object itself, so changing it through this reference changes this entry
     * too.
     */
    public ExplainProductInfoBean getExplainproductinfo() {
        return explainproductinfo;
    }

    public int getLevel() {
        return level;
    }

    public String getLeveltitle() {
        return leveltitle;
    }

    public int getLevelcompletenum() {
        return levelcompletenum;
    }

    public int getLock() {
        return lock;
    }

    public int getMaxbooknum() {
        return maxbooknum;
    }

    public int getNextlevel() {
        return nextlevel;
    }

    public int getNextsequence() {
        return nextsequence;
    }

    public int getNodenum() {
        return nodenum;
    }

    public long getProductid() {
        return productid;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSequenceindex() {
        return sequenceindex;
    }

    public String getTitle() {
        return title;
    }

    public String getLearningroute() {
        return learningroute;
    }

    public String getOtherstudymsg() {
        return otherstudymsg;
    }

    public String getOtherstudyname() {
        return otherstudyname;
    }

    public String getOtherstudyavatar() {
        return otherstudyavatar;
    }

    public String getOtherstudyroute() {
        return otherstudyroute;
    }

    public String getPkpic() {
        return pkpic;
    }

    public String getPkroute() {
        return pkroute;
    }

    /**
     * Setters overwrite without checks, and a null String or bean is stored as null.
     */
    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public void setBreathnodeid(long breathnodeid) {
        this.breathnodeid = breathnodeid;
    }

    public void setBreathnodeidnew(long breathnodeidnew) {
        this.breathnodeidnew = breathnodeidnew;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFinishexplainproduct(boolean finishexplainproduct) {
        this.finishexplainproduct = finishexplainproduct;
    }

    public void setHasexplainproduct(boolean hasexplainproduct) {
        this.hasexplainproduct = hasexplainproduct;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    public void setCurrentnodeid(long currentnodeid) {
        this.currentnodeid = currentnodeid;
    }

    public void setCurrentnodeidnew(int currentnodeidnew) {
        this.currentnodeidnew = currentnodeidnew;
    }

    /**
     * Stores the given reference, so later changes to that bean show through
     * getExplainproductinfo().
     */
    public void setExplainproductinfo(ExplainProductInfoBean explainproductinfo) {
        this.explainproductinfo = explainproductinfo;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLeveltitle(String leveltitle) {
        this.leveltitle = leveltitle;
    }

    public void setLevelcompletenum(int levelcompletenum) {
        this.levelcompletenum = levelcompletenum;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setMaxbooknum(int maxbooknum) {
        this.maxbooknum = maxbooknum;
    }

    public void setNextlevel(int nextlevel) {
        this.nextlevel = nextlevel;
    }

    public void setNextsequence(int nextsequence) {
        this.nextsequence = nextsequence;
    }

    public void setNodenum(int nodenum) {
        this.nodenum = nodenum;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSequenceindex(int sequenceindex) {
        this.sequenceindex = sequenceindex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLearningroute(String learningroute) {
        this.learningroute = learningroute;
    }

    public void setOtherstudymsg(String otherstudymsg) {
        this.otherstudymsg = otherstudymsg;
    }

    public void setOtherstudyname(String otherstudyname) {
        this.otherstudyname = otherstudyname;
    }

    public void setOtherstudyavatar(String otherstudyavatar) {
        this.otherstudyavatar = otherstudyavatar;
    }

    public void setOtherstudyroute(String otherstudyroute) {
        this.otherstudyroute = otherstudyroute;
    }

    public void setPkpic(String pkpic) {
        this.pkpic = pkpic;
    }

    public void setPkroute(String pkroute) {
        this.pkroute = pkroute;
    }
}
