package app.channel;

import android.os.Handler;
import android.os.Looper;
import channel.ResultMessage;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Carries Flutter calls to {@link BridgeChannel}. A call's method is "namespace.method" and its
 * arguments the JSON parameter string. A result without error answers with its data; an error
 * answers with the error's code (as text), message and detail; an unknown name answers
 * notImplemented.
 */
public final class BridgePlugin implements FlutterPlugin {

    public static final String CHANNEL_NAME = "app.channel/bridge";

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(BridgePlugin::onMethodCall);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    private static void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String name = call.method != null ? call.method : "";
        int dot = name.lastIndexOf('.');
        String params = call.arguments != null ? call.arguments.toString() : null;
        boolean handled = dot > 0 && BridgeChannel.dispatch(name.substring(0, dot), name.substring(dot + 1), params,
                (ResultMessage message) -> {
                    Runnable answer = () -> {
                        if (message != null && message.error != null) {
                            result.error(String.valueOf(message.error.code), message.error.message, message.error.detail);
                        } else {
                            result.success(message != null ? message.data : null);
                        }
                    };
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        answer.run();
                    } else {
                        new Handler(Looper.getMainLooper()).post(answer);
                    }
                });
        if (!handled) {
            result.notImplemented();
        }
    }
}
