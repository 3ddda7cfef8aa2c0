/*
 * Static entry points over two experiment stores: ABTestManager for a single configuration, used
 * only by the private methods, and ABTestMutliManager keyed by a MultiParam, used by the public
 * ones. Each lookup that finds an ABTestBean reports it through DataReport with the matching
 * client ID before returning, while getExtraInfo returns without reporting. getValue answers
 * through a callback, calling onError at once when nothing is cached and registering the observer
 * with ABTestObserver under a key.
 */
package com.obvalia.gray.abtest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obvalia.gray.abtest.bean.ABTestBean;
import com.obvalia.gray.abtest.bean.MultiParam;

import app.util.Logger2;

import java.util.Map;

public class ABTest {


    /**
     * Clears only the multi-param store; the single-configuration ABTestManager is untouched.
     */
    public static void clearABInfo() {
        ABTestMutliManager.getInstance().clearABInfo();
    }

    /**
     * Returns a two-element array, variant first and extra info second, or null for an empty or
     * unknown key.
     */
    private static String[] getABTestInfo(@NonNull String key) {
        if (TextUtils.isEmpty(key)) return null;
        ABTestBean abTestBean = ABTestManager.getInstance().getABtestInfo(key);
        if (abTestBean != null) {
            // report ab test data
            DataReport.abTestDataReport(key, abTestBean, ABTestManager.getInstance().getClientIDStr());
            return new String[]{abTestBean.getVariant(), abTestBean.getExtraInfo()};
        }
        Logger2.info(" getABTestInfo is null: key" + key);
        return null;
    }


    public static void setReportStrategyImmediately(boolean immediately) {
        DataReport.setReportStrategyImmediately(immediately);
    }

    private static void initABTest(@NonNull Context context, @NonNull Map condition, String
            clientIdStr) {
        ABTestManager.getInstance().init(context, condition, clientIdStr);
    }

    /**
     * Unlike getVariant, reads extra info without reporting the lookup.
     */
    private static String getExtraInfo(@NonNull String key) {
        if (TextUtils.isEmpty(key)) return null;
        return ABTestManager.getInstance().getExtraInfo(key);
    }


    private static String getVariant(@NonNull String key) {
        if (TextUtils.isEmpty(key)) return null;
        ABTestBean abTestBean = ABTestManager.getInstance().getABtestInfo(key);
        if (abTestBean != null) {
            // report ab test data
            DataReport.abTestDataReport(key, abTestBean, ABTestManager.getInstance().getClientIDStr());
            return abTestBean.getVariant();
        }
        Logger2.info(" getVariant is null: key" + key);
        return null;
    }

    /**
     * 根据key值异步返回variant数据，如果当前内存中不存在，则监听异步请求，异步返回
     *
     * @param key            实验key
     * @param abTestObserver 异步返回的监听
     */
    private static void getValue(@NonNull String key, @NonNull IABTestValueGetter abTestObserver) {
        // An empty key returns silently, so the observer gets neither onSuccess nor onError.
        if (TextUtils.isEmpty(key)) return;
        ABTestBean abTestBean = ABTestManager.getInstance().getABtestInfo(key);
        if (abTestBean != null) {
            // report ab test data
            DataReport.abTestDataReport(key, abTestBean, ABTestManager.getInstance().getClientIDStr());
            abTestObserver.onSuccess(key, abTestBean.getVariant(), abTestBean.getExtraInfo());

        } else {
            // The caller hears onError before the observer is registered under the bare key.
            abTestObserver.onError(key);
            // 注册监听网络请求完成的监听
            ABTestObserver.getInstance().registerNoValueObserver(key, abTestObserver);
        }
    }


    public static void initABTest(@NonNull Context context, MultiParam[] params) {
        ABTestMutliManager.getInstance().init(context, params);
    }

    public static String getExtraInfo(@NonNull String key, @NonNull MultiParam param) {
        if (TextUtils.isEmpty(key)) return null;
        return ABTestMutliManager.getInstance().getExtraInfo(key, param);
    }

    public static String[] getABTestInfo(@NonNull String key, @NonNull MultiParam param) {
        if (TextUtils.isEmpty(key)) return null;
        // The param picks which configuration is searched and which client ID goes in the report.
        ABTestBean abTestBean = ABTestMutliManager.getInstance().getABtestInfo(key, param);
        if (abTestBean != null) {
            // report ab test data
            DataReport.abTestDataReport(key, abTestBean, ABTestMutliManager.getInstance().getClientIDStr(param));

            return new String[]{abTestBean.getVariant(), abTestBean.getExtraInfo()};
        }
        Logger2.info(" getABTestInfo is null: key" + key);
        return null;
    }

    public static String getVariant(@NonNull String key, @NonNull MultiParam param) {
        // No empty-key check here; the key goes to the manager unchanged.
        ABTestBean abTestBean = ABTestMutliManager.getInstance().getABtestInfo(key, param);
        if (abTestBean != null) {
            // report ab test data
            DataReport.abTestDataReport(key, abTestBean, ABTestMutliManager.getInstance().getClientIDStr(param));
            return abTestBean.getVariant();
        }
        Logger2.info(" getVariant is null: key" + key);
        return null;
    }

    public static void getValue(@NonNull Context context, @NonNull String key, @NonNull MultiParam
            param, @NonNull IABTestValueGetter abTestObserver) {
        // As above, an empty key ends here with no callback at all.
        if (TextUtils.isEmpty(key)) return;

        // 得到key的标志
        String keyTag = param.getParamKey(context) + "_" + key;
        ABTestBean abTestBean = ABTestMutliManager.getInstance().getABtestInfo(key, param);
        if (abTestBean != null) {
            DataReport.abTestDataReport(key, abTestBean, ABTestMutliManager.getInstance().getClientIDStr(param));
            abTestObserver.onSuccess(key, abTestBean.getVariant(), abTestBean.getExtraInfo());
        } else {
            abTestObserver.onError(key);
            // 注册监听网络请求完成的监听
            ABTestObserver.getInstance().registerNoValueObserver(keyTag, abTestObserver);
        }
    }

}
