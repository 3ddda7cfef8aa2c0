/*
 * Lets the user edit their nickname on the screen shared with BaseNickNameActivity, whose title,
 * button and hint strings initData supplies. setupSubclassViews prefills the current nickname.
 * submitNickName rejects blank input, shows a progress HUD and sends the change with this activity
 * as the listener. onNickNameModified then hides the HUD and either returns RESULT_OK and closes,
 * or shows the server's message.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.account.ModifyNickName;
import com.obvalia.log.JsonMap;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;

public class ModifyNickNameActivity extends BaseNickNameActivity implements ModifyNickName.ModifyNickNameListener {

    /**
     * Opens the screen through its router path rather than an explicit intent, and passes the
     * request code in the argument map.
     */
    public static void routeToModifyName(Activity activity, int requestCode) {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("request_code", requestCode);
        Router.getInstance().open(activity, "/user/modify/username", jsonMap);
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ModifyNickNameActivity.class);
        // A requestCode of 0 or less starts the screen without a result, so the caller's
        // onActivityResult is never called.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean initData() {
        this.navTitle = getString(R.string.nickNameTitle);
        this.buttonText = getString(R.string.nickNameButton);
        this.hint = getString(R.string.nickNameHint);
        return true;
    }

    @Override
    protected void setupSubclassViews() {
        this.inputView.setInput(AccountHelper.getAccount().getNickname());
        // The title is hidden on this screen.
        this.titleView.setVisibility(View.GONE);
    }

    @Override
    protected void submitNickName(String nickName) {
        // Trimming comes first, so input of only spaces, such as "   ", becomes "" and shows the
        // empty-name toast. The trimmed value is also what gets sent.
        nickName = nickName.trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.show(getString(R.string.nickNameEmpty));
            return;
        }
        XCProgressHUD.show(this);
        AccountHelper.getUser().modifyNickName(nickName, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
    }

    @Override
    public void onNickNameModified(boolean succ, String message) {
        // Dismisses the HUD that submitNickName showed, on both outcomes.
        XCProgressHUD.dismiss(this);
        if (succ) {
            ToastUtil.show(getString(R.string.nickNameModified));
            // On failure the screen stays open and shows the server message.
            setResult(RESULT_OK);
            finish();
            return;
        }
        ToastUtil.show(message);
    }
}
