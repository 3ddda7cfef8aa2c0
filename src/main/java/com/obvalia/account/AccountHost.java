/*
 * Contract the account code uses to reach platform services: resolving server URLs, starting POST
 * and multipart upload tasks that report back to a listener, and getting preferences, the
 * application context and pictures.
 */
package com.obvalia.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.image.Picture;
import com.obvalia.network.HttpTask;

import java.util.Collection;

import org.json.JSONObject;

public interface AccountHost {
    /**
     * 获取地址
     */
    public abstract String getUrl(AccountUrlSuffix name);

    /**
     * 网络请求
     * @param data Post向服务器提交的请求
     */
    public abstract HttpTask startRequest(String url, JSONObject data, HttpTask.Listener listener);

    public abstract SharedPreferences getPreferences();
    
    public abstract Context getContext();

    /**
     * 获取图片
     */
	public abstract Picture getPicture2(int type, String hash);

    /**
     * 网络请求上传
     */
    public abstract HttpTask startUpload(String url, Collection files, JSONObject data, HttpTask.Listener listener);
}
