/*
 * Sends a new birthday and, on success, merges the reply into member info and saves the account.
 * execute() adds the current user name under token plus the birthday value, starts the request and
 * keeps the task so cancel() can stop it. onTaskFinish() only logs on failure and leaves local
 * data untouched.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBirthDayTask implements HttpTask.Listener {

    public interface ModifyBirthDayListener {
    }

    private HttpTask task;
    private ModifyBirthDayListener listener;
    /**
     * Held as a long and sent unchanged; unlike the register tasks, which use an int with -1 as
     * unset, every value is sent here.
     */
    private long birthday;

    public ModifyBirthDayTask(long birthday, ModifyBirthDayListener listener) {
        this.birthday = birthday;
    }

    private void changeAccountData(JSONObject register) {
        AccountManager2.getInstance().updateMemberInfo(register);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    /**
     * Call only after execute(), which assigns task.
     */
    public void cancel() {
        task.cancel();
    }

    public void execute() {
        JSONObject content = new JSONObject();
        try {
            // token carries getUserName(), as in the other profile edit requests here.
            content.put("token", AccountManager2.getInstance().getUserName());
            content.put("birthday", this.birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifyBirthDay.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("ModifyBirthDayTask_onTaskFinish", task);
            return;
        }

        JSONObject register = result._data;
        changeAccountData(register);
        saveAccountData();
    }
}
