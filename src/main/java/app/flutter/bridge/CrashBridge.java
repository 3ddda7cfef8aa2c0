/*
 * Handles the Flutter "crashlytics"/"error" call. The raw payload is logged, parsed into a
 * CrashBean, and its error and stack trace are posted to Bugly CrashReport as a custom exception.
 * Any exception in that chain is printed and swallowed, and the empty reply after the try block is
 * sent whatever happened.
 */
package app.flutter.bridge;

import android.util.Log;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.flutter.ModuleInitializer;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.CrashBean;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash Report
 */
public final class CrashBridge {
    /**
     * 唯一实例
     */
    public static final CrashBridge INSTANCE = new CrashBridge();

    private CrashBridge() {}

    public final void register() {
        registerError();
    }

    /**
     * 注册 crashlytics 下的 error 方法
     */
    private void registerError() {
        BridgeChannel.registerHandler("crashlytics", "error", (str, handler) -> {
            handleError(str, handler);
        });
    }

    /**
     * 上报 Flutter 异常
     */
    private static final void handleError(String data, ResultCallback callback) {
    try {
        Log.d("flutter crash", data);
        // A null result from parsing makes the next call throw NullPointerException, which the
        // catch below absorbs.
        CrashBean dataObj = JsonConvertUtils.fromJson(data, CrashBean.class);
        CrashReport.postException(8,
                "Flutter Exception",
            dataObj.getError(),
            dataObj.getStackTrace(),
                null);
    } catch (Exception e) {
        e.printStackTrace();
    }
      callback.reply(ModuleInitializer.INSTANCE.createMessage(null));
    }


}
