/*
 * Holds one picture book's state as the server returns it: its position as level and sequence,
 * lock and completion values, its node list, the next position, product ids and several route and
 * picture strings. Gson fills it from ent.perusalinfo in HomeDepository. The two updateInfo
 * overloads overwrite an existing instance in place, either from another Perusalinfo or from a
 * Perusal model whose getter names differ. Anyone holding the same reference therefore sees the
 * new values. It implements Serializable, and its node entries are Nodeinfo, which does too.
 */
package com.alvevel.reading.overseas.app.home.model;

import com.obvalia.daltenix.model.ExplainProductInfoBean;
import com.obvalia.daltenix.perusal.model.NodeInfo;
import com.obvalia.daltenix.perusal.model.Perusal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Perusalinfo implements Serializable {

    private int level;
    private int sequence;
    private int lock;//0，已解锁，1未解锁
    private int complete;
    private String cover;
    /**
     * The current node id is kept as an int here and also as a long in currentnodeidnew; both
     * overloads of updateInfo copy them separately, and neither is derived from the other.
     */
    private int currentnodeid;
    private String title;//书名
    private int nodenum;
    /**
     * When a response lacks the nodeinfos key, Gson leaves this null, so readers of getNodeinfos
     * must allow for that.
     */
    private List<Nodeinfo> nodeinfos;
    /**
     * nextlevel and nextsequence are stored as received; nothing in this class computes them from
     * level and sequence.
     */
    private int nextlevel;
    private int nextsequence;
    private long bookid;//绘本ID
    private int maxbooknum;
    private String leveltitle;//等级绘本名
    private long productid;//绘本商品ID
    private int sequenceindex;//绘本索引
    private String color;//颜色
    private boolean isvip;//是否vip

    private int perusalType; //绘本类型
    private long currentnodeidnew;
    /**
     * The breath node ids are two separate long values, copied one by one by both updateInfo
     * overloads.
     */
    private long breathnodeid;
    private long breathnodeidnew;

    /**
     * The four otherstudy strings are copied by both overloads and printed by toString, but the
     * Perusal source names the message and route getters differently.
     */
    private String otherstudyavatar;
    private String otherstudyname;
    private String otherstudymsg;
    private String otherstudyroute;

    private int levelcompletenum;

    private String pkroute;//pk跳转路径
    private String pkpic;//pk图片

    private String learningroute;


    /**
     * hasexplainproduct and finishexplainproduct are copied by both updateInfo overloads, but
     * explainproductinfo is set only by Gson or by setExplainproductinfo.
     */
    private boolean hasexplainproduct;
    private boolean finishexplainproduct;
    private ExplainProductInfoBean explainproductinfo;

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

    public int getCurrentnodeid() {
        return currentnodeid;
    }

    public long getCurrentnodeidnew() {
        return currentnodeidnew;
    }

    /**
     * Returns -1 when explainproductinfo is null, and also when reading its product id throws,
     * since that exception is caught and only logged; otherwise it returns the bean's product id.
     */
    public long getExplainProductId() {
        if (explainproductinfo == null) {
            return -1;
        }
        try {
            return explainproductinfo.getProductid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public ExplainProductInfoBean getExplainproductinfo() {
        return explainproductinfo;
    }


    public String getLearningroute() {
        return learningroute;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelcompletenum() {
        return levelcompletenum;
    }

    public String getLeveltitle() {
        return leveltitle;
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

    /**
     * Returns the list itself, so callers that change it change this object's node list.
     */
    public List<Nodeinfo> getNodeinfos() {
        return nodeinfos;
    }

    public int getNodenum() {
        return nodenum;
    }

    public String getOtherstudyavatar() {
        return otherstudyavatar;
    }

    public String getOtherstudymsg() {
        return otherstudymsg;
    }

    public String getOtherstudyname() {
        return otherstudyname;
    }

    public String getOtherstudyroute() {
        return otherstudyroute;
    }

    public int getPerusalType() {
        return perusalType;
    }

    public String getPkpic() {
        return pkpic;
    }

    public String getPkroute() {
        return pkroute;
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

    public boolean isFinishexplainproduct() {
        return finishexplainproduct;
    }

    public boolean isHasexplainproduct() {
        return hasexplainproduct;
    }

    public boolean isIsvip() {
        return isvip;
    }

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

    public void setCurrentnodeid(int currentnodeid) {
        this.currentnodeid = currentnodeid;
    }

    public void setCurrentnodeidnew(long currentnodeidnew) {
        this.currentnodeidnew = currentnodeidnew;
    }

    public void setExplainproductinfo(ExplainProductInfoBean explainproductinfo) {
        this.explainproductinfo = explainproductinfo;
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

    public void setLearningroute(String learningroute) {
        this.learningroute = learningroute;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelcompletenum(int levelcompletenum) {
        this.levelcompletenum = levelcompletenum;
    }

    public void setLeveltitle(String leveltitle) {
        this.leveltitle = leveltitle;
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

    public void setNodeinfos(List<Nodeinfo> nodeinfos) {
        this.nodeinfos = nodeinfos;
    }

    public void setNodenum(int nodenum) {
        this.nodenum = nodenum;
    }

    public void setOtherstudyavatar(String otherstudyavatar) {
        this.otherstudyavatar = otherstudyavatar;
    }

    public void setOtherstudymsg(String otherstudymsg) {
        this.otherstudymsg = otherstudymsg;
    }

    public void setOtherstudyname(String otherstudyname) {
        this.otherstudyname = otherstudyname;
    }

    public void setOtherstudyroute(String otherstudyroute) {
        this.otherstudyroute = otherstudyroute;
    }

    public void setPerusalType(int perusalType) {
        this.perusalType = perusalType;
    }

    public void setPkpic(String pkpic) {
        this.pkpic = pkpic;
    }

    public void setPkroute(String pkroute) {
        this.pkroute = pkroute;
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

    /**
     * Prints the fields from level to pkpic; learningroute and the three explain-product fields
     * are left out, and nodeinfos is printed through its list's own toString.
     */
    @Override
    public String toString() {
        return "Perusalinfo{" +
                "level=" + level +
                ", sequence=" + sequence +
                ", lock=" + lock +
                ", complete=" + complete +
                ", cover='" + cover + '\'' +
                ", currentnodeid=" + currentnodeid +
                ", title='" + title + '\'' +
                ", nodenum=" + nodenum +
                ", nodeinfos=" + nodeinfos +
                ", nextlevel=" + nextlevel +
                ", nextsequence=" + nextsequence +
                ", bookid=" + bookid +
                ", maxbooknum=" + maxbooknum +
                ", leveltitle='" + leveltitle + '\'' +
                ", productid=" + productid +
                ", sequenceindex=" + sequenceindex +
                ", color='" + color + '\'' +
                ", isvip=" + isvip +
                ", perusalType=" + perusalType +
                ", currentnodeidnew=" + currentnodeidnew +
                ", breathnodeid=" + breathnodeid +
                ", breathnodeidnew=" + breathnodeidnew +
                ", otherstudyavatar='" + otherstudyavatar + '\'' +
                ", otherstudyname='" + otherstudyname + '\'' +
                ", otherstudymsg='" + otherstudymsg + '\'' +
                ", otherstudyroute='" + otherstudyroute + '\'' +
                ", levelcompletenum=" + levelcompletenum +
                ", pkroute='" + pkroute + '\'' +
                ", pkpic='" + pkpic + '\'' +
                '}';
    }

    /**
     * Overwrites this object in place, field by field through the setters. explainproductinfo is
     * not copied, so it keeps its old value even when the source has a different one.
     */
    public void updateInfo(Perusalinfo perusalinfo){
        this.setBookid(perusalinfo.getBookid());
        this.setBreathnodeid(perusalinfo.getBreathnodeid());
        this.setBreathnodeidnew(perusalinfo.getBreathnodeidnew());
        this.setColor(perusalinfo.getColor());
        this.setComplete(perusalinfo.getComplete());
        this.setCover(perusalinfo.getCover());
        this.setCurrentnodeid(perusalinfo.getCurrentnodeid());
        this.setCurrentnodeidnew(perusalinfo.getCurrentnodeidnew());
        this.setIsvip(perusalinfo.isIsvip());
        this.setLevel(perusalinfo.getLevel());
        this.setLevelcompletenum(perusalinfo.getLevelcompletenum());
        this.setLeveltitle(perusalinfo.getLeveltitle());
        this.setLock(perusalinfo.getLock());
        this.setMaxbooknum(perusalinfo.getMaxbooknum());
        this.setNextlevel(perusalinfo.getNextlevel());
        this.setNextsequence(perusalinfo.getNextsequence());
        // The list reference is shared, not copied, so later changes to that list show in both
        // objects.
        this.setNodeinfos(perusalinfo.getNodeinfos());
        this.setNodenum(perusalinfo.getNodenum());
        this.setOtherstudyavatar(perusalinfo.getOtherstudyavatar());
        this.setOtherstudymsg(perusalinfo.getOtherstudymsg());
        this.setOtherstudyname(perusalinfo.getOtherstudyname());
        this.setOtherstudyroute(perusalinfo.getOtherstudyroute());
        this.setPerusalType(perusalinfo.getPerusalType());
        this.setPkpic(perusalinfo.getPkpic());
        this.setPkroute(perusalinfo.getPkroute());
        this.setProductid(perusalinfo.getProductid());
        this.setSequence(perusalinfo.getSequence());
        this.setSequenceindex(perusalinfo.getSequenceindex());
        this.setTitle(perusalinfo.getTitle());

        // These three are set after the main block; the explain-product bean itself is still left
        // as it was.
        this.setLearningroute(perusalinfo.getLearningroute());
        this.setHasexplainproduct(perusalinfo.isHasexplainproduct());
        this.setFinishexplainproduct(perusalinfo.isFinishexplainproduct());
    }

    /**
     * Converts from the Perusal model, whose getters use different names for some fields; as in
     * the other overload, explainproductinfo is left unchanged.
     */
    public void updateInfo(Perusal perusal) {
        this.setBookid(perusal.getBookid());
        this.setBreathnodeid(perusal.getBreathnodeid());
        this.setBreathnodeidnew(perusal.getBreathnodeidnew());
        this.setColor(perusal.getColor());
        this.setComplete(perusal.getComplete());
        this.setCover(perusal.getCover());
        this.setCurrentnodeid(perusal.getCurrentnodeid());
        this.setCurrentnodeidnew(perusal.getCurrentnodeidnew());
        this.setIsvip(perusal.isIsvip());
        this.setLevel(perusal.getLevel());
        this.setLevelcompletenum(perusal.getLevelcompletenum());
        this.setLeveltitle(perusal.getLeveltitle());
        // Perusal exposes a boolean, which is mapped to the 0/1 convention of lock: isUnlock()
        // true gives 0, false gives 1.
        this.setLock(perusal.isUnlock() ? 0 : 1);
        // The getter's casing differs here: getMaxBookNum feeds maxbooknum.
        this.setMaxbooknum(perusal.getMaxBookNum());
        this.setNextlevel(perusal.getNextlevel());
        this.setNextsequence(perusal.getNextsequence());
        // A fresh list is built with one Nodeinfo per NodeInfo, in the same order, so three source
        // nodes give three new objects. The source list must be non-null, because the loop
        // iterates it directly.
        List<NodeInfo> nodeInfos = perusal.getNodeinfos();
        List<Nodeinfo> newInfo = new ArrayList<>();
        for (NodeInfo nodeInfo : nodeInfos){
            Nodeinfo info = new Nodeinfo(nodeInfo);
            newInfo.add(info);
        }
        this.setNodeinfos(newInfo);
        this.setNodenum(perusal.getNodenum());
        this.setOtherstudyavatar(perusal.getOtherstudyavatar());
        // The otherstudy message and route come from getters with an m prefix, while the avatar
        // and name above and below do not.
        this.setOtherstudymsg(perusal.getmOtherstudyMsg());
        this.setOtherstudyname(perusal.getOtherstudyname());
        this.setOtherstudyroute(perusal.getmOtherstudyRoute());
        this.setPerusalType(perusal.getPerusalType());
        // The PK picture and route come from getmImgPk and getmRoutePk and land in pkpic and
        // pkroute.
        this.setPkpic(perusal.getmImgPk());
        this.setPkroute(perusal.getmRoutePk());
        this.setProductid(perusal.getProductid());
        this.setSequence(perusal.getSequence());
        this.setSequenceindex(perusal.getSequenceindex());
        this.setTitle(perusal.getTitle());

        // As in the other overload, these three are copied last, and explainproductinfo is not
        // touched.
        this.setLearningroute(perusal.getLearningroute());
        this.setHasexplainproduct(perusal.isHasexplainproduct());
        this.setFinishexplainproduct(perusal.isFinishexplainproduct());
    }
}
