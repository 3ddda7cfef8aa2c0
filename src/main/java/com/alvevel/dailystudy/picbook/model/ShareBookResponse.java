/*
 * Wraps a title, description and url, and builds a text from them.
 */
package com.alvevel.dailystudy.picbook.model;

import android.text.TextUtils;

public class ShareBookResponse {
    public ShareBookEnt ent;

    public static class ShareBookEnt {
        public String title;
        public String desc;
        public String url;

        /**
         * Null when url is null or empty; otherwise desc, a space and url, or url alone when desc
         * is empty, so desc "Hi" and url "u" give "Hi u".
         */
        public String getShareContent() {
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                if (TextUtils.isEmpty(desc)) {
                    return url;
                } else {
                    return desc + " " + url;
                }
            }
        }
    }
}
