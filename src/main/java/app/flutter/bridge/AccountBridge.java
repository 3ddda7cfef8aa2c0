/*
 * Serves the Flutter "account" namespace over BridgeChannel with two methods. userInfo replies at
 * once with the phone number from AccountManager2. updateName forwards a new nickname to the
 * member-info service and replies only when that call reports back. In both rename outcomes a
 * toast is shown. Success replies with an empty message, and failure replies with code 0 and the
 * error text. register() must run once to install both handlers.
 */
package app.flutter.bridge;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.flutter.FlutterConfig;
import app.flutter.ModuleInitializer;
import app.flutter.ResIdsD;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.ModifyUserNameBean;
import com.obvalia.account.AccountManager2;
import com.obvalia.utils.toast.ToastUtil;

public final class AccountBridge {
    /**
     * 唯一实例
     */
    public static final AccountBridge INSTANCE = new AccountBridge();

    private AccountBridge() {}

    public final void register() {
        registerUserInfo();
        registerUpdateName();
    }

    /**
     * 注册 account 下的 userInfo 方法
     */
    private final void registerUserInfo() {
        BridgeChannel.registerHandler("account", "userInfo", (str, handler) -> {
            handleUserInfo(str, handler);
        });
    }

    /**
     * 注册 account 下的 updateName 方法
     */
    private void registerUpdateName() {
        BridgeChannel.registerHandler("account", "updateName", (str, handler) -> {
            handleUpdateName(str, handler);
        });
    }

    /**
     * 改名
     */
    private static final void handleUpdateName(String data, ResultCallback callback) {
        // If parsing fails, a null name is still passed to modifyNickName. The reply is deferred until
        // its callback fires.
        ModifyUserNameBean modifyUserNameBean = JsonConvertUtils.fromJson(data, ModifyUserNameBean.class);
        FlutterConfig.INSTANCE.createAccountManager().getMemberInfo().modifyNickName(modifyUserNameBean != null ? modifyUserNameBean.getName() : null, (success, errorMessage) -> {
            onUpdateNameResult(callback, success, errorMessage);
        });
    }

    /**
     * 获取用户信息
     */
    private static final void handleUserInfo(String data, ResultCallback callback) {
        // The phone value goes straight into createMessage with no check of its own.
        String phone = AccountManager2.getInstance().getPhone();
        callback.reply(ModuleInitializer.INSTANCE.createMessage(phone));
    }

    /**
     * 改名回调
     */
    private static final void onUpdateNameResult(ResultCallback callback, boolean success, String errorMsg) {
        // Success shows a fixed resource toast; failure shows the service's message text and also
        // returns it as the result message.
        if (success) {
            ToastUtil.showToastRes(ResIdsD.resId);
            callback.reply(ModuleInitializer.INSTANCE.createMessage(null));
        } else {
            ToastUtil.showToast(errorMsg);
            callback.reply(ModuleInitializer.INSTANCE.createResult(
                0,
                errorMsg,
                null
            ));
        }
    }


}
