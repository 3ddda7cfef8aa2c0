/*
 * Flutter plugin that lets a Flutter screen read launch arguments from its hosting activity and
 * close that activity with a result. On attach it opens a method channel and answers two calls.
 * "getData" returns the string extra stored under the param key. "popEngine" sets RESULT_OK with
 * the call arguments under the result key and then finishes the activity. Detaching removes the
 * channel handler. The activity is fixed at construction and may be null, in which case both calls
 * skip the work on the activity.
 */
package com.alvevel.reading.flutter.transmission;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataTransmissionPlugin implements FlutterPlugin {

    /*
    * intent extra keys
    * */
    public static final class Keys {
        private Keys() {}

        @NotNull
        public final String getParamKey() {
            return paramKey;
        }

        @NotNull
        public final String getResultKey() {
            return resultKey;
        }

    }

    @NotNull
    private static final String paramKey = "KEY_PARAM_JSON";
    /*
    * if child wanna pass result date to parent,it must input this key
    * */
    @NotNull
    private static final String resultKey = "KEY_RESULT_JSON";

    public static final Keys keys = new Keys();

    @Nullable
    private MethodChannel channel;

    @Nullable
    private final Activity activity;

    public DataTransmissionPlugin(@Nullable Activity activity) {
        this.activity = activity;
    }

    @Nullable
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public void onAttachedToEngine(final @NotNull FlutterPlugin.FlutterPluginBinding binding) {
        this.channel = new MethodChannel(binding.getBinaryMessenger(),
                "com.pf.flutter.dataTransmission");
        if (channel != null) {
            channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public final void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
                    if ("getData".equals(call.method)) {
                        /* get data from activity.getIntent() */
                        String param = null;

                        Activity activity = DataTransmissionPlugin.this.getActivity();
                        if (activity != null) {
                            Intent intent = activity.getIntent();
                            if (intent != null) {
                                param = intent.getStringExtra(keys.getParamKey());
                            }
                        }
                        // An absent or empty extra is sent as "{}", so the Flutter side receives a
                        // JSON object string even when nothing was passed.
                        if (TextUtils.isEmpty(param)) {
                            result.success("{}");
                        } else {
                            result.success(param);
                        }

                        Log.e("getData", "onAttachedToEngine: " + param);

                    } else if ("popEngine".equals(call.method)) {
                        /*
                        * result can carry with data to parent.and use this add args to key:KEY_RESULT_JSON
                        * */
                        result.success(null);
                        // The Flutter caller is answered before the activity is finished. The
                        // arguments are stored as their toString() text; with no arguments, the
                        // result intent carries no extra.
                        Intent intent = new Intent();
                        if (call.arguments != null) {
                            intent.putExtra(DataTransmissionPlugin.keys.getResultKey(), call.arguments.toString());
                        }

                        Activity activity = DataTransmissionPlugin.this.getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, intent);
                        }

                        // The activity is read again from the field, which is final, so this is
                        // the same instance that was checked above.
                        Activity activity2 = DataTransmissionPlugin.this.getActivity();
                        if (activity2 != null) {
                            activity2.finish();
                        }

                    }
                }

            });
        }

    }

    @Override
    public void onDetachedFromEngine(@NotNull FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is removed; the channel field keeps its reference.
        if (this.channel != null) {
            channel.setMethodCallHandler((MethodChannel.MethodCallHandler)null);
        }

    }

    public static final String getParamKey() {
        return paramKey;
    }

    public static final String getResultKey() {
        return resultKey;
    }

}
