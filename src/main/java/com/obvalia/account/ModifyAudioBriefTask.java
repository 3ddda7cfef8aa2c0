/*
 * Uploads an audio file together with its length and refreshes the stored member info from the
 * reply. execute() wraps the file at the given path as a single upload part named audio, sends
 * audiolength as the JSON content, and starts an upload instead of a plain request. onTaskFinish()
 * logs failures; on success it merges the reply into member info and saves the account.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAudioBriefTask implements HttpTask.Listener {

    public interface ModifyAudioBriefListener {
    }

    private HttpTask task;
    private ModifyAudioBriefListener listener;

    private String mPath;
    private int mDuration;


    public ModifyAudioBriefTask(String path, int duration, ModifyAudioBriefListener listener) {
        this.mPath = path;
        this.mDuration = duration;
    }

    private void changeAccountData(JSONObject register) {
        AccountManager2.getInstance().updateMemberInfo(register);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void cancel() {
        // Call only after execute(), which assigns task.
        task.cancel();
    }

    public void execute() {
        JSONObject content = new JSONObject();
        try {
            // The duration is sent as given, with no unit conversion here.
            content.put("audiolength", this.mDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<HttpEngine.UploadFile> arrFiles = new ArrayList<HttpEngine.UploadFile>();
        HttpEngine.UploadFile file = new HttpEngine.UploadFile(new File(this.mPath), "audio", "application/octet-stream");
        arrFiles.add(file);

        // startUpload takes both the file list and the JSON content, so the length travels with
        // the audio in one call.
        task = AccountManager2.getEnvironment().startUpload(AccountUrlSuffix.kModifyAudioBrief.value(), arrFiles, content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("ModifyAudioBriefTask_onTaskFinish", task);
            return;
        }

        // The whole reply is merged into member info and then saved.
        JSONObject register = result._data;
        changeAccountData(register);
        saveAccountData();
    }
}
