/*
 * Turns a link into a DeepLink that holds a numeric type code and an optional URL, and opens that
 * URL in a web view when the link is of the new-URL kind. handleDeepLink takes a URI. If the URI
 * has a non-empty "route" query parameter, it hands that straight to the Router. Otherwise it
 * reads numeric "type" and "id" parameters, builds a DeepLink for a few type codes and passes it
 * to tryOpenWebUrl. parseFromJson fills an existing instance from a JSON resource and returns it.
 */
package com.alvevel.reading.overseas.app.splash;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.webview.WebViewActivity;

import com.alvevel.reading.overseas.app.application.AppInstances;

import base.social.group.model.GroupInfoHelper;

import common.kit.data.OnlineServiceInfo;

import router.Router;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeepLink implements Serializable {

    /**
     * Each constant carries the integer code used in URI parameters and JSON; codes are unique, so
     * fromCode can map back by a linear search.
     */
    public enum DeepLinkType {
        kUnknown(-1), kShare(1), kServicerProfile(2), kChat(3),
        kGroupApply(4), kSharePodcast(5), kShareCourse(6), kShareNotes(7),
        kShareBanner(8), kApplyGroup(9), kNewUrl(10), kShareDirectBroadcasting(11),
        kShareCourseSpecial(12), kShareCourseCategory(13), kShareAlbum(14), kShareProgram(15),
        kShareDalteNixProduct(16);

        private final int code;

        DeepLinkType(int code) {
            this.code = code;
        }

        /**
         * Returns kUnknown for any code with no constant; for example, 0 or 99 both give kUnknown.
         */
        static public DeepLinkType fromCode(int code) {
            for (DeepLinkType item : DeepLinkType.values()) {
                if (item.code == code) {
                    return item;
                }
            }

            return kUnknown;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Stored as long because parseFromJson reads it with optLong; it holds a DeepLinkType code.
     */
    private long type;
    /**
     * Web address opened by tryOpenWebUrl; parseFromJson sets it only for kNewUrl resources.
     */
    private String url;

    public DeepLink() {

    }

    /**
     * deepLink must be non-null; returns true only when a web view was opened.
     */
    static public boolean tryOpenWebUrl(Context context, DeepLink deepLink) {
        if (DeepLinkType.kNewUrl == deepLink.getType() && !TextUtils.isEmpty(deepLink.getUrl())) {
            WebViewActivity.open(context, deepLink.getUrl());
            return true;
        }

        return false;
    }

    /**
     * When a route parameter is present, context is cast to Activity, so it must be an Activity on
     * that path.
     */
    static public void handleDeepLink(Context context, Uri uri) {
        if (uri != null) {
            String route = uri.getQueryParameter("route");
            if (route != null && route.length() > 0) {
                Router.instance().route((Activity) context, route);
                return;
            }

            // The pattern also matches the empty string, so an empty type or id still reaches the
            // parse calls and fails there.
            Pattern p = Pattern.compile("[0-9]*");
            String typeString = uri.getQueryParameter("type");
            String idString = uri.getQueryParameter("id");
            int type;
            long id;
            // Any failure in this block returns without opening anything. A missing parameter
            // makes matcher throw on null, an empty value fails parsing, and a digit string past
            // int range, such as "99999999999" for type, makes parseInt throw.
            try {
                if (!p.matcher(typeString).matches()) {
                    return;
                }
                if (!p.matcher(idString).matches()) {
                    return;
                }
                type = Integer.parseInt(typeString);
                id = Long.parseLong(uri.getQueryParameter("id"));
            } catch (Exception ignored) {
                return;
            }

            String refer = uri.getQueryParameter("refer");
            DeepLink deepLink = null;
            // Only the servicer-profile code and the four share codes (5, 11, 14, 15) build a
            // DeepLink; any other type leaves it null and nothing is opened.
            if (type == DeepLinkType.kServicerProfile.getCode()) {
                deepLink = new DeepLink(type, "", new OnlineServiceInfo(id));
            } else if (type == DeepLinkType.kSharePodcast.getCode() || type == DeepLinkType.kShareDirectBroadcasting.getCode() ||
                    type == DeepLinkType.kShareAlbum.getCode() || type == DeepLinkType.kShareProgram.getCode()) {
                deepLink = new DeepLink(type, "", id);
            }

            if (deepLink != null) {
                // The empty check comes before the digit check because the pattern alone would
                // accept "".
                if (!TextUtils.isEmpty(refer) && p.matcher(refer).matches()) {
                    deepLink.setReferId(Long.parseLong(refer));
                }

                tryOpenWebUrl(context, deepLink);
            }
        }
    }

    private String getUrl() {
        return url;
    }

    private DeepLinkType getType() {
        // Narrows the stored long to int before the lookup; codes outside int range are truncated
        // first.
        return DeepLinkType.fromCode((int) type);
    }

    /**
     * Returns null for null input and otherwise this, so calls can be chained. Each call
     * overwrites type on the same instance.
     */
    public DeepLink parseFromJson(JSONObject resource) {
        if (resource == null) {
            return null;
        }
        // optLong returns 0 when "type" is absent, and 0 matches no constant.
        type = resource.optLong("type");
        String title = resource.optString("title");
        JSONObject data = resource.optJSONObject("data");
        if (data != null) {
            if (type == DeepLinkType.kShare.getCode()) {
                String shareTitle = data.optString("title");
                String desc = data.optString("description");
                String thumb = data.optString("thumb");
                String shareUrl = data.optString("url");
            } else if (type == DeepLinkType.kServicerProfile.getCode() || type == DeepLinkType.kChat.getCode()) {
                OnlineServiceInfo onlineServiceInfo = new OnlineServiceInfo();
                JSONObject userInfo = data.optJSONObject("user_info");
                onlineServiceInfo.parse(userInfo);
            } else if (type == DeepLinkType.kGroupApply.getCode()) {
                GroupInfoHelper groupInfo = new GroupInfoHelper();
                JSONObject groupObj = data.optJSONObject("group_info");
                groupInfo.parseGroupInfo(groupObj);
            } else if(type == DeepLinkType.kSharePodcast.getCode()) {
                long podcastId = data.optLong("podcast_id");
            } else if(type == DeepLinkType.kApplyGroup.getCode()) {
                long dialogId = data.optLong("dialog_id");
            } else if (type == DeepLinkType.kNewUrl.getCode()) {
                // optString yields "" for a missing key, which tryOpenWebUrl treats as having no
                // URL.
                url = data.optString("url");
            } else if (type == DeepLinkType.kShareDirectBroadcasting.getCode()) {
                long liveId = data.optLong("live_id");
                long referId = data.optLong("refer", 0);
            } else if (type == DeepLinkType.kShareAlbum.getCode()) {
                long albumId = data.optLong("album_id");
            } else if (type == DeepLinkType.kShareProgram.getCode()) {
                long programId = data.optLong("program_id");
            }
        }

        return this;
    }

    public DeepLink(long type, String title, long uid) {
        this.type = type;
        if (type == DeepLinkType.kShareDirectBroadcasting.getCode()) {
            AppInstances.getAccount().getUserId();
        }
    }

    public DeepLink(long type, String title, OnlineServiceInfo service) {
        this.type = type;
    }

    private void setReferId(long id) {

    }
}
