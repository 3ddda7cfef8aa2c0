/*
 * Uploads a local image file as the user's avatar. It then applies the returned member info and
 * copies the same file to the location the refreshed avatar reports. execute posts the file as a
 * multipart upload with this object as its listener. onTaskFinish saves the account on success and
 * logs failures through ErrorLogger. On both outcomes it notifies the listener once before
 * clearing it.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import com.obvalia.image.Picture;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAvatarTask implements HttpTask.Listener{
    public interface SetAvatarListener{
        public void onSetAvatarFinish(boolean succ, String errMsg);
    }

    private SetAvatarListener listener;
    private String path;

    HttpTask task;

    public SetAvatarTask(String path,SetAvatarListener listener){
        this.path = path;
        this.listener = listener;
    }

    private void saveAccountData(){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.saveAccount();
    }

    public void execute(){
        JSONObject postData = new JSONObject();
        try {
            // The "token" field carries the value of getUserName().
            postData.put("token", AccountManager2.getInstance().getUserName());
        }catch (JSONException e){
            e.printStackTrace();
        }

        ArrayList<HttpEngine.UploadFile> files = new ArrayList<HttpEngine.UploadFile>();

        // Sent under the form field "image" with type image/jpeg, whatever the file's actual
        // format.
        HttpEngine.UploadFile file = new HttpEngine.UploadFile(new File(this.path), "image", "image/jpeg");
        files.add(file);

        task = AccountManager2.getEnvironment().startUpload(AccountUrlSuffix.kSetAvatar.value(), files,postData,this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if(result._succ){
            JSONObject response = result._data;

            AccountManager2 mgr = AccountManager2.getInstance();
            mgr.updateMemberInfo(response);
            saveAccountData();
            // Read after updateMemberInfo, so the copy goes to the path given by getUrl() of the
            // avatar from the fresh member info.
            Picture pic = mgr.getAvatarImage();
            FileUtils.copyFile(new File(this.path), new File(pic.getUrl()));

            if(this.listener != null){
                this.listener.onSetAvatarFinish(true, null);
            }
        }else{
            ErrorLogger.log("SetAvatarTask_onTaskFinish", task);
            if(this.listener != null){
                this.listener.onSetAvatarFinish(false, task.m_result.errMsg());
            }
        }

        // Cleared on both outcomes so only one notification is made.
        this.listener = null;
    }
}
