/*
 * Keeps one shared helper that caches the user's personalization answers, loads them lazily from
 * the common preferences as JSON and writes them back on request. Screens read and change the
 * object returned by getPersonalizationData(), then call savePersonalizationData() to persist it;
 * clearPersonalizationData() empties both the cache and the stored copy. hanldPersonalization
 * decides after launch whether a logged-in user still needs the personalization flow, and reports
 * that choice through IPersonalizationConfig. The flow's screens register themselves through the
 * setters so that closeAllPersonalizationActivities() can finish them all at once.
 */
package com.alvevel.reading.overseas.app.personalization.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.personalization.PersonalizationStartActivity;
import com.alvevel.reading.overseas.app.personalization.model.PersonalizationData;
import com.google.gson.Gson;

import abconfig.AbConfigHelper;

/**
 * 用户个性化
 */

public class PersonalizationHelper {
    public static final String KEY_PERSONALIZATION_DATA ="key_personalization_data";
    public static final String KEY_SHOW_VIP_SUB_PAGE = "showVipSubPage_android";
    private static PersonalizationHelper mInstance;
    public static final String STR_TRUE = "true";
    public static final String KEY_IS_ENTER_MAIN = "key_is_enter_main";


    /**
     * Cached data, null until the first getPersonalizationData() call and again after
     * clearPersonalizationData().
     */
    private PersonalizationData mPersonalizationData;
    private Gson mGson = new Gson();

    /**
     * Each registered screen stays referenced here until closeAllPersonalizationActivities()
     * finishes it and drops the reference.
     */
    private Activity mPersonalizationConfigActivity;
    private Activity mPersonalizationStartActivity;
    private Activity mPersonalizationCreateActivity;

    private PersonalizationHelper(){

    }

    /**
     * Lazy creation with a second null check inside the lock, so threads racing on the first call
     * still get one instance.
     */
    static public PersonalizationHelper getInstance(){
        if (mInstance==null){
            synchronized(PersonalizationHelper.class){
                if(mInstance==null){
                    mInstance = new PersonalizationHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清空本地个性化数据
     */
    public  void clearPersonalizationData(){
        // Dropping the cache makes the next getPersonalizationData() reread the preferences, and
        // the empty string stored below is read as "no data", which yields a fresh default object.
        mPersonalizationData = null;
        SharedPreferences.Editor editor = AppHolder.getInstance().getCommonPreferences().edit();
        editor.putString(KEY_PERSONALIZATION_DATA, "");
        editor.apply();
    }

    /**
     * Each activity is finished and its reference cleared, and null slots are skipped, so a second
     * call does nothing.
     */
    public void closeAllPersonalizationActivities(){
        if (mPersonalizationStartActivity != null){
            mPersonalizationStartActivity.finish();
            mPersonalizationStartActivity = null;
        }
        if (mPersonalizationConfigActivity != null){
            mPersonalizationConfigActivity.finish();
            mPersonalizationConfigActivity = null;
        }
        if (mPersonalizationCreateActivity != null){
            mPersonalizationCreateActivity.finish();
            mPersonalizationCreateActivity = null;
        }
    }

    @NonNull
    public PersonalizationData getPersonalizationData() {
        // The cache is filled at most once: saved JSON is parsed if present, and a new default
        // object is used when nothing was saved or parsing returned null.
        if (mPersonalizationData==null) {
            String savedJson = AppHolder.getInstance().getCommonPreferences().getString(KEY_PERSONALIZATION_DATA, null);
            if (!TextUtils.isEmpty(savedJson)) {
                mPersonalizationData = mGson.fromJson(savedJson, PersonalizationData.class);
            }
            if (mPersonalizationData == null) {
                mPersonalizationData = new PersonalizationData();
            }
        }
        return mPersonalizationData;
    }

    /**
     * Both flags come from the A/B config by fixed key, so the result can change with the remote
     * configuration.
     */
    public static boolean isShowGuide(){
        return AbConfigHelper.INSTANCE.isEnabled("newuser_show_guide");
    }

    public static boolean isShowVipSubPage(){
        return AbConfigHelper.INSTANCE.isEnabled("newuser_show_paypage");
    }

    /**
     * Receives true only when the start page was opened, and false when the flow is skipped.
     */
    public interface IPersonalizationConfig {
        void onConfig(boolean isShow);
    }

    /**
     * 处理个性化页面
     * @param activity
     */
    public void hanldPersonalization(Activity activity, IPersonalizationConfig config) {

        // Logged-out users never enter the flow.
        if (!AppInstances.getAccount().isLogin()){
            if (config != null) {
                config.onConfig(false);
            }
            return;
        }
        /*
            到这里：登录了
         */
        boolean isEnterMain = AppHolder.getInstance().getCommonPreferences().getBoolean(KEY_IS_ENTER_MAIN, false);
        // Once setEnterMainPage(true) has been stored, the flow is skipped on every later launch
        // until the flag is set back to false.
        if (isEnterMain){
            if(config !=null){
                config.onConfig(false);
            }
            return;
        }

        // Opens the start page when no plan has been created yet, for example on a first launch
        // with nothing saved.
        if(getPersonalizationData()==null || !getPersonalizationData().isPlanCreated()){
            PersonalizationStartActivity.open(activity);
            if(config !=null){
                config.onConfig(true);
            }
            return;
        }
    }

    /**
     * The whole cached object is written as JSON, loading it first if needed, and apply() writes
     * to disk asynchronously.
     */
    public void savePersonalizationData(){
        PersonalizationData data = getPersonalizationData();
        String jsonStr = mGson.toJson(data);
        SharedPreferences.Editor editor = AppHolder.getInstance().getCommonPreferences().edit();
        editor.putString(KEY_PERSONALIZATION_DATA,jsonStr);
        editor.apply();
    }

    public void setEnterMainPage(boolean b){
        SharedPreferences.Editor editor = AppHolder.getInstance().getCommonPreferences().edit();
        editor.putBoolean(KEY_IS_ENTER_MAIN,b);
        editor.apply();
    }

    public void setPersonalizationConfigActivity(Activity activity){
        mPersonalizationConfigActivity = activity;
    }

    public void setPersonalizationCreateActivity(Activity activity){
        mPersonalizationCreateActivity = activity;
    }

    public void setPersonalizationStartActivity(Activity activity){
        mPersonalizationStartActivity = activity;
    }
}
