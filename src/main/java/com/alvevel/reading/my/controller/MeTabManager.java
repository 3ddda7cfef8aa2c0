/*
 * Singleton that fetches icon groups from the server and passes them to a listener. fetchIcons
 * posts an empty JSON object. On a successful result it reads ent.groups from the response data
 * into IconGroup objects, each holding MeTabIcon entries filled by loadFromJson, and converts ext
 * into a PkgInfoExt. The listener gets both, and on a failed result it is not called. Each
 * MeTabIcon resolves its sub-name through the PlaceholderResolver singleton, so that text depends
 * on variables added there before the call.
 */
package com.alvevel.reading.my.controller;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.my.model.PkgInfoExt;
import com.obvalia.network.HttpTask;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeTabManager {

    public interface OnItemDisplayListener{
        void onItemsLoaded(ArrayList items, PkgInfoExt noticeData);
    }

    /**
     * Equality and hash use all seven fields, including the raw, unresolved subName, so two icons
     * are equal only when all their stored values match.
     */
    public static class MeTabIcon{

        public String name;
        public String pic;
        public String route;
        public Object action;
        public String icon;
        public String id;
        private String subName;

        /**
         * A null object leaves every field null. Otherwise optString gives an empty string for
         * missing keys, so no field stays null; action holds that string even though it is typed
         * Object.
         */
        public void loadFromJson(JSONObject json){
            if (json == null){
                return;
            }
            name = json.optString("name");
            subName = json.optString("subname");
            pic = json.optString("pic");
            route = json.optString("route");
            action = json.optString("action");
            icon = json.optString("icon");
            id = json.optString("id");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            MeTabIcon meTabIcon = (MeTabIcon) obj;
            return Objects.equals(name, meTabIcon.name) && Objects.equals(subName, meTabIcon.subName) && Objects.equals(pic, meTabIcon.pic) && Objects.equals(route, meTabIcon.route) && Objects.equals(action, meTabIcon.action) && Objects.equals(icon, meTabIcon.icon) && Objects.equals(id, meTabIcon.id);
        }

        /**
         * Expects loadFromJson to have filled subName. Every ${key} must have a non-empty value,
         * or the result is empty; e.g. "Level ${lv}" gives "Level 3" when lv is "3" and "" when lv
         * is missing.
         */
        public String getSubName() {
            PlaceholderResolver.ResolveResult rtnVal = PlaceholderResolver.getInstance().resolve(subName);
            if (rtnVal.resolved){
                return rtnVal.value;
            }
            return "";
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, subName, pic, route, action, icon, id);
        }

    }

    public static class IconGroup{

        public String title;
        public ArrayList<MeTabIcon> icons;

        public IconGroup(){
            icons = new ArrayList<>();
        }
    }

    private LongSparseArray itemCache;

    private MeTabManager(){
        itemCache = new LongSparseArray();
    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation creates the single instance once, even across threads.
     */
    private static class InstanceHolder{
        private static final MeTabManager INSTANCE = new MeTabManager();

        static MeTabManager getInstance() {
            return INSTANCE;
        }
    }

    public static MeTabManager getInstance() {
        return InstanceHolder.getInstance();
    }


    public void fetchIcons(final OnItemDisplayListener listener){
        ServerHelper.post("/ugc/daltenix/my/icons/japan", new JSONObject(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // The listener is called only on success.
                if (task.m_result._succ){
                    JSONObject entObj = task.m_result._data.optJSONObject("ent");
                    JSONObject extObj = task.m_result._data.optJSONObject("ext");
                    ArrayList iconsGroup = new ArrayList<>();
                    // With no ent object, or no groups array in it, the listener receives an empty
                    // list.
                    if (entObj != null) {
                        JSONArray items = entObj.optJSONArray("groups");
                        if (items != null) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                IconGroup iconGroup = new IconGroup();
                                iconGroup.title = item.optString("name");
                                JSONArray iconsArr = item.optJSONArray("icons");
                                if (iconsArr != null) {
                                    for (int iconIndex = 0; iconIndex < iconsArr.length(); iconIndex++){
                                        // A non-object entry gives null here; loadFromJson then
                                        // returns at once, and the icon is still added with all
                                        // fields null.
                                        JSONObject iconObj = iconsArr.optJSONObject(iconIndex);
                                        MeTabIcon icon = new MeTabIcon();
                                        icon.loadFromJson(iconObj);
                                        iconGroup.icons.add(icon);
                                    }
                                }
                                // A group is added even when it has no icons array, leaving its
                                // list empty.
                                iconsGroup.add(iconGroup);
                            }

                        }
                    }
                    PkgInfoExt ext = null;
                    if (extObj != null){
                        // ext stays null when the response has no ext object.
                        ext = JsonConvertUtils.fromJson(extObj.toString(), PkgInfoExt.class);
                    }
                    if (listener != null){
                        listener.onItemsLoaded(iconsGroup, ext);
                    }
                }
            }
        });
    }
}
