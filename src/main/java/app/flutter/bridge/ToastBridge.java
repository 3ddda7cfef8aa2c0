/*
 * Handles "toast"/"show" from Flutter. A parsed ToastMsgBean with a non-null msg is shown as a
 * toast and answered with SuccessResult. Otherwise the reply is a result with code 0 and the text
 * "need msg".
 */
package app.flutter.bridge;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.channel.SuccessResult;
import app.flutter.ModuleInitializer;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.ToastMsgBean;
import com.obvalia.utils.toast.ToastUtil;

public final class ToastBridge {
    /**
     * 唯一实例
     */
    public static final ToastBridge INSTANCE = new ToastBridge();

    private ToastBridge() {}

    /**
     * Toast
     */
    private static final void handleShowToast(String data, ResultCallback callback) {
        ToastMsgBean toastMsgBean = JsonConvertUtils.fromJson(data, ToastMsgBean.class);
        // Only null is rejected, so an empty but non-null msg still takes the success branch.
        if (toastMsgBean != null && toastMsgBean.getMsg() != null) {
            ToastUtil.showToast(toastMsgBean.getMsg());
            callback.reply(new SuccessResult());
        } else {
            callback.reply(ModuleInitializer.INSTANCE.createResult(
                0,
                "need msg",
                null
            ));
        }
    }

    /**
     * 注册NameSpace 为 toast 的方法
     */
    public final void register() {
        // The handler is installed directly here, so this must run once before Flutter can call
        // toast/show.
        BridgeChannel.registerHandler("toast", "show", (str, handler) -> {
            handleShowToast(str, handler);
        });
    }
}
