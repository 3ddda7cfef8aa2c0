/*
 * Serves two Flutter "userTrack" methods that forward analytics events to ClickTracker, using the
 * application Context from AppContextHolder. eventTagLog sends an event name, tag and parameters.
 * log sends an SPM event with its type, position and business content. Each handler builds a
 * SuccessResult first and sets an ErrorResult on it when the input is unusable. It tracks only
 * when no error was set, and it replies with that result in every case.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import app.channel.BridgeChannel;
import app.channel.ErrorResult;
import app.channel.ResultCallback;
import app.channel.SuccessResult;
import tracking.ClickTracker;
import app.util.AppContextHolder;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.EventTagData;
import com.alvevel.reading.flutter.model.SpmEventData;

import org.json.JSONObject;

/**
 * 数据统计事件
 */
public final class TrackBridge {
    /**
     * 唯一实例
     */
    public static final TrackBridge INSTANCE = new TrackBridge();

    private TrackBridge() {}

    public final void register() {
        registerEventTag();
        registerLog();
    }

    /**
     * 注册 userTrack 下的 eventTagLog 方法
     */
    private final void registerEventTag() {
        BridgeChannel.registerHandler("userTrack", "eventTagLog", (str, handler) -> {
            handleEventTag(str, handler);
        });
    }

    /**
     * 注册 userTrack 下的 log 方法
     */
    private final void registerLog() {
        BridgeChannel.registerHandler("userTrack", "log", (str, handler) -> {
            handleLog(str, handler);
        });
    }

    /**
     * log result
     */
    private static final void handleLog(String data, ResultCallback callback) {
        SpmEventData spmEventData = JsonConvertUtils.fromJson(data, SpmEventData.class);
        final SuccessResult commonResult = new SuccessResult();
        // Only a failed parse is rejected here; empty fields still reach trackSpm.
        if (spmEventData == null) {
            commonResult.error = new ErrorResult();
        }
        if (commonResult.error == null) {
            // bizContent becomes the JSON object text of the map, or "" when the map is null or
            // empty; for example, a map with key a and value 1 becomes {"a":1}.
            String bizContent = spmEventData.getBizContent() != null && spmEventData.getBizContent().size() > 0?
                    new JSONObject(spmEventData.getBizContent()).toString() : "";
            // The second argument is the negation of isRealtime, so a realtime event passes false.
            ClickTracker.trackSpm(AppContextHolder.getAppContext(),
                    !spmEventData.isRealtime(),
                    spmEventData.getEventType(),
                            bizContent,
                            spmEventData.getSpmCurr()
                            );
        }
        callback.reply(commonResult);
    }

    /**
     * eventTag result
     */
    private static final void handleEventTag(String data, ResultCallback callback) {
        EventTagData eventTagData = JsonConvertUtils.fromJson(data, EventTagData.class);
        final SuccessResult commonResult = new SuccessResult();
        // Both event and tag must be non-empty; param is not checked before being passed on.
        if (eventTagData == null || TextUtils.isEmpty(eventTagData.getEvent())
                || TextUtils.isEmpty(eventTagData.getTag())) {
            commonResult.error = new ErrorResult();
        }
        if (commonResult.error == null) {
            ClickTracker.trackEvent(AppContextHolder.getAppContext(),
                    eventTagData.getEvent(),
                    eventTagData.getTag(),
                    eventTagData.getParam());
        }
        callback.reply(commonResult);
    }


}
