/*
 * Holds one course entry of a leveled learning path, filled from a JSON object by parseFromJson,
 * which also builds its NodeInfo list and keeps the JSON text so cloneNewObject can later rebuild
 * a fresh copy. Lookup methods over nodeinfos find the current node, the node before it, a box
 * node, or the index of the node matching breathnodeid. breathnodeid and typeList are static, so
 * every instance reads and writes the same values, and parsing any one object can change what
 * getCurrentNodeInfoIndex returns on all the others. parseFromJson must run before cloneNewObject,
 * which otherwise returns null.
 */
package com.obvalia.daltenix.perusal.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Perusal implements Serializable {

    private static final long serialVersionUID = 1926666212422575965L;
    /**
     * Static, so one value is shared by every instance; parseFromJson overwrites it only when the
     * JSON has the breathnodeidnew key, and getCurrentNodeInfoIndex matches node ids against it.
     */
    private static long breathnodeid;
    private static final String STR_PERUSAL_TYPE = "perusalType";
    private static final String STR_BREATH_NODE_NEW = "breathnodeidnew";
    private static final String STR_CURRENT_NODE_ID_NEW = "currentnodeidnew";

    /**
     * Public, mutable and static: containType checks it, and setTypeList replaces it for every
     * instance at once.
     */
    static public List<Integer> typeList = new ArrayList<>();

    /**
     * Values stored in the complete field.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_DOING = 2;

    public static final int TYPE_PERUSAL = 0;   // 学习
    public static final int TYPE_AD = 1;        // 广告
    public static final int TYPE_LEVELSTART = 2;// 分界线

    public static final int NODE_TYPE_BOX = -1; // 宝箱

    static {
        // Registers the three entry types, so containType returns true for 0, 1 and 2 unless the
        // list is changed or replaced.
        typeList.add(TYPE_PERUSAL);
        typeList.add(TYPE_AD);
        typeList.add(TYPE_LEVELSTART);
    }

    /**
     * Filled from the same perusalType key as the type field.
     */
    private int perusalType;
    //等级
    private int level;
    //本等级第几个课程
    private int sequence;
    //书籍id
    private long bookid;
    //课程id
    private long currentnodeidnew;
    //课程id
    private long breathnodeidnew;
    //是否解锁了
    private boolean unlock;
    //课程进度  0 开始 1 完成 2 进行中
    private int complete;
    //课程id
    private int currentnodeid;

    private String color;
    //课程节点数量
    private int nodenum;
    //书籍封面
    private String cover;
    //课程标题
    private String title;
    //最大课程数量
    private int maxBookNum;

    //等级标题
    private String leveltitle;

    //级内排序
    private int sequenceindex;
    //课程节点
    private List<NodeInfo> nodeinfos = new ArrayList<>();
    //是否是vip
    private boolean isvip;

    private String mOtherstudyname;

    private String mOtherstudyMsg;

    private String mOtherstudyavatar;

    private String mOtherstudyRoute;

    //先去做产品介绍
    private boolean hasexplainproduct;

    //产品介绍完成
    private boolean finishexplainproduct;

    private long productid;

    /**
     * Starts at 1, but parseFromJson overwrites it from the perusalType key with a fallback of
     * TYPE_PERUSAL, so a parsed object without that key ends at 0, not 1.
     */
    private int type = 1;
    //下一个课程
    private int nextsequence;
    //下一个课程
    private int nextlevel;

    private List<String> avatarList;

    private String mImgPk;

    private String mRoutePk;

    /**
     * JSON text of the last parsed object without the breathnodeidnew key; cloneNewObject reparses
     * it.
     */
    private String mJsonData;

    private int levelcompletenum;//本等级完成的课程数量

    private String learningroute;

    private String vipTips;

    /**
     * Builds an independent copy by reparsing the cached JSON, so the copy gets its own NodeInfo
     * list; returns null if nothing was parsed yet or the text fails to parse. The copy's
     * breathnodeidnew is 0 because that key was removed before caching, and the static
     * breathnodeid keeps its current value.
     */
    public Perusal cloneNewObject() {
        if (TextUtils.isEmpty(mJsonData)) {
            return null;
        }

        Perusal perusal = new Perusal();
        try {
            perusal.parseFromJson(new JSONObject(mJsonData));
            return perusal;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ignores this object's fields and only checks the shared static typeList; the parameter
     * shadows the type field.
     */
    public boolean containType(int type) {
        return typeList.contains(type);
    }

    public List<String> getAvatarList() {
        return avatarList;
    }

    public void setAvatarList(List<String> avatarList) {
        this.avatarList = avatarList;
    }

    public int getSequenceindex() {
        return sequenceindex;
    }

    public void setSequenceindex(int sequenceindex) {
        this.sequenceindex = sequenceindex;
    }

    public int getMaxBookNum() {
        return maxBookNum;
    }

    public void setMaxBookNum(int maxBookNum) {
        this.maxBookNum = maxBookNum;
    }

    public String getLeveltitle() {
        return leveltitle;
    }

    public void setLeveltitle(String leveltitle) {
        this.leveltitle = leveltitle;
    }

    public long getBookid() {
        return bookid;
    }

    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public long getCurrentnodeidnew() {
        return currentnodeidnew;
    }

    public void setCurrentnodeidnew(long currentnodeidnew) {
        this.currentnodeidnew = currentnodeidnew;
    }

    public int getCurrentnodeid() {
        return currentnodeid;
    }

    public void setCurrentnodeid(int currentnodeid) {
        this.currentnodeid = currentnodeid;
    }

    public static long getBreathnodeid() {
        return breathnodeid;
    }

    public static void setBreathnodeid(long breathnodeid) {
        Perusal.breathnodeid = breathnodeid;
    }

    public static List<Integer> getTypeList() {
        return typeList;
    }

    public static void setTypeList(List<Integer> typeList) {
        Perusal.typeList = typeList;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNodenum() {
        return nodenum;
    }

    public void setNodenum(int nodenum) {
        this.nodenum = nodenum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the live list, so callers that change it change this object's nodes.
     */
    public List<NodeInfo> getNodeinfos() {
        return nodeinfos;
    }

    public void setNodeinfos(List<NodeInfo> nodeinfos) {
        this.nodeinfos = nodeinfos;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public boolean isIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    /**
     * Returns the node just before the current one. With currentnodeid 0 it takes the
     * second-to-last node: for 5 nodes, index 3. Otherwise it finds the node whose id equals
     * currentnodeid and steps back one, so a match at index 2 gives index 1. A match at index 0,
     * no match, or fewer than two nodes when the id is 0 all give a negative index and so null.
     */
    public NodeInfo getLastNodeInfo() {
        int index;
        if (currentnodeid == 0) {
            index = nodeinfos.size() - 2;
        } else {
            index = -1;
            for (int i = 0; i < nodeinfos.size(); i++) {
                if (nodeinfos.get(i).getId() == currentnodeid) {
                    index = i - 1;
                    break;
                }
            }
        }

        // The range check turns both the -1 result and a size-2 index below zero into null.
        if (index >= 0 && index < nodeinfos.size()) {
            return nodeinfos.get(index);
        } else {
            return null;
        }
    }

    /**
     * Linear scan returning the first node whose id equals currentnodeid, or null; a currentnodeid
     * of 0 only matches a node whose id is 0.
     */
    public NodeInfo getCurrentNodeInfo() {
        for (int i = 0; i < nodeinfos.size(); i++) {
            if (nodeinfos.get(i).getId() == currentnodeid) {
                return nodeinfos.get(i);
            }
        }
        return null;
    }

    /**
     * Returns -1 for a locked entry before searching. The search uses the static breathnodeid, not
     * this object's breathnodeidnew, so the result depends on whichever object last parsed that
     * key.
     */
    public int getCurrentNodeInfoIndex() {
        if (!unlock) {
            return -1;
        }
        for (int i = 0; i < nodeinfos.size(); i++) {
            if (nodeinfos.get(i).getId() == breathnodeid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First node typed NODE_TYPE_BOX, or null when there is none.
     */
    public NodeInfo getBoxNode() {
        for (int i = 0; i < nodeinfos.size(); i++) {
            if (nodeinfos.get(i).getType() == NODE_TYPE_BOX) {
                return nodeinfos.get(i);
            }
        }

        return null;
    }

    public String getOtherstudyname() {
        return mOtherstudyname;
    }

    public void setOtherstudyname(String mOtherstudyname) {
        this.mOtherstudyname = mOtherstudyname;
    }

    public String getOtherstudyMsg() {
        return mOtherstudyMsg;
    }

    public void setOtherstudyMsg(String mOtherstudyMsg) {
        this.mOtherstudyMsg = mOtherstudyMsg;
    }

    public String getOtherstudyavatar() {
        return mOtherstudyavatar;
    }

    public void setOtherstudyavatar(String mOtherstudyavatar) {
        this.mOtherstudyavatar = mOtherstudyavatar;
    }

    public String getOtherstudyRoute() {
        return mOtherstudyRoute;
    }

    public void setOtherstudyRoute(String mOtherstudyRoute) {
        this.mOtherstudyRoute = mOtherstudyRoute;
    }

    /**
     * These m-prefixed accessors read and write the same fields as the unprefixed ones above.
     */
    public String getmOtherstudyname() {
        return mOtherstudyname;
    }

    public void setmOtherstudyname(String mOtherstudyname) {
        this.mOtherstudyname = mOtherstudyname;
    }

    public String getmOtherstudyMsg() {
        return mOtherstudyMsg;
    }

    public void setmOtherstudyMsg(String mOtherstudyMsg) {
        this.mOtherstudyMsg = mOtherstudyMsg;
    }

    public String getmOtherstudyavatar() {
        return mOtherstudyavatar;
    }

    public void setmOtherstudyavatar(String mOtherstudyavatar) {
        this.mOtherstudyavatar = mOtherstudyavatar;
    }

    public String getmOtherstudyRoute() {
        return mOtherstudyRoute;
    }

    public void setmOtherstudyRoute(String mOtherstudyRoute) {
        this.mOtherstudyRoute = mOtherstudyRoute;
    }

    public boolean isHasexplainproduct() {
        return hasexplainproduct;
    }

    public void setHasexplainproduct(boolean hasexplainproduct) {
        this.hasexplainproduct = hasexplainproduct;
    }

    public boolean isFinishexplainproduct() {
        return finishexplainproduct;
    }

    public void setFinishexplainproduct(boolean finishexplainproduct) {
        this.finishexplainproduct = finishexplainproduct;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public int getNextsequence() {
        return nextsequence;
    }

    public void setNextsequence(int nextsequence) {
        this.nextsequence = nextsequence;
    }

    public int getNextlevel() {
        return nextlevel;
    }

    public void setNextlevel(int nextlevel) {
        this.nextlevel = nextlevel;
    }

    public int getPerusalType() {
        return perusalType;
    }

    public void setPerusalType(int perusalType) {
        this.perusalType = perusalType;
    }

    /**
     * setVip/isVip and setIsvip/isIsvip all use the same isvip field.
     */
    public void setVip(boolean vip) {
        isvip = vip;
    }

    public boolean isVip() {
        return isvip;
    }

    public String getImgPk() {
        return mImgPk;
    }

    public void setImgPk(String mImgPk) {
        this.mImgPk = mImgPk;
    }

    public String getRoutePk() {
        return mRoutePk;
    }

    public void setRoutePk(String mRoutePk) {
        this.mRoutePk = mRoutePk;
    }

    public long getBreathnodeidnew() {
        return breathnodeidnew;
    }

    public void setBreathnodeidnew(long breathnodeidnew) {
        this.breathnodeidnew = breathnodeidnew;
    }

    public int getLevelcompletenum() {
        return levelcompletenum;
    }

    public void setLevelcompletenum(int levelcompletenum) {
        this.levelcompletenum = levelcompletenum;
    }

    public String getLearningroute() {
        return learningroute;
    }

    public void setLearningroute(String learningroute) {
        this.learningroute = learningroute;
    }

    public String getmImgPk() {
        return mImgPk;
    }

    public void setmImgPk(String mImgPk) {
        this.mImgPk = mImgPk;
    }

    public String getmRoutePk() {
        return mRoutePk;
    }

    public void setmRoutePk(String mRoutePk) {
        this.mRoutePk = mRoutePk;
    }

    public String getVipTips() {
        return vipTips;
    }

    public void setVipTips(String vipTips) {
        this.vipTips = vipTips;
    }

    /**
     * Null input leaves the object unchanged. Each opt call falls back to 0, an empty string or
     * false for a missing key, so absent fields are reset rather than kept, with two exceptions:
     * breathnodeid keeps its previous static value, and nodeinfos is kept when the nodeinfos array
     * is absent.
     */
    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        perusalType = jsonObject.optInt(STR_PERUSAL_TYPE);
        productid = jsonObject.optLong("productid");
        nextsequence = jsonObject.optInt("nextsequence");
        nextlevel = jsonObject.optInt("nextlevel");
        currentnodeidnew = jsonObject.optLong(STR_CURRENT_NODE_ID_NEW);
        breathnodeidnew = jsonObject.optLong(STR_BREATH_NODE_NEW);
        level = jsonObject.optInt("level");
        sequence = jsonObject.optInt("sequence");
        // A lock of 0 or a missing lock key both mean unlocked; any other number means locked.
        unlock = jsonObject.optInt("lock") == 0;
        complete = jsonObject.optInt("complete");
        // Reads the same key as currentnodeidnew, but as an int, which the node lookups compare
        // against node ids.
        currentnodeid = jsonObject.optInt(STR_CURRENT_NODE_ID_NEW);
        // The fallback is the current static value, so JSON without this key leaves the shared id
        // untouched.
        breathnodeid = jsonObject.optLong(STR_BREATH_NODE_NEW, breathnodeid);
        nodenum = jsonObject.optInt("nodenum");
        cover = jsonObject.optString("cover");
        title = jsonObject.optString("title");
        maxBookNum = jsonObject.optInt("maxbooknum");
        leveltitle = jsonObject.optString("leveltitle");
        sequenceindex = jsonObject.optInt("sequenceindex");
        color = jsonObject.optString("color");
        isvip = jsonObject.optBoolean("isvip", false);
        hasexplainproduct = jsonObject.optBoolean("hasexplainproduct", false);
        finishexplainproduct = jsonObject.optBoolean("finishexplainproduct", false);
        bookid = jsonObject.optLong("bookid");
        type = jsonObject.optInt(STR_PERUSAL_TYPE, TYPE_PERUSAL);

        learningroute = jsonObject.optString("learningroute");

        mOtherstudyavatar = jsonObject.optString("otherstudyavatar");
        mOtherstudyname = jsonObject.optString("otherstudyname");
        mOtherstudyMsg = jsonObject.optString("otherstudymsg");
        mOtherstudyRoute = jsonObject.optString("otherstudyroute");
        mImgPk = jsonObject.optString("pkpic");
        mRoutePk = jsonObject.optString("pkroute");

        levelcompletenum = jsonObject.optInt("levelcompletenum");

        // Only a present array replaces the node list: it is cleared first so that parsing again
        // does not append duplicates, then each entry becomes a new NodeInfo in array order.
        JSONArray array = jsonObject.optJSONArray("nodeinfos");
        if (array != null) {
            nodeinfos.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject nodeInfoExt = array.optJSONObject(i);
                NodeInfo nodeInfo = new NodeInfo();
                nodeInfo.parseFromJson(nodeInfoExt);
                nodeinfos.add(nodeInfo);
            }
        }

        // the cached copy used by cloneNewObject keeps the current static breathnodeid
        jsonObject.remove(STR_BREATH_NODE_NEW);
        // Because the remove above acts on the caller's JSONObject, that object no longer has the
        // breathnodeidnew key after this call.
        mJsonData = jsonObject.toString();
    }

    /**
     * Drops every node whose type equals the argument; the iterator's own remove is used so that
     * deleting inside the loop does not throw ConcurrentModificationException.
     */
    public void removeNodeFromType(int type) {
        Iterator<NodeInfo> iterator = nodeinfos.iterator();
        while (iterator.hasNext()) {
            NodeInfo info = iterator.next();
            if (info.getType() == type) {
                iterator.remove();
            }
        }
    }
}
