/*
 * Uploads a local audio file and reports the server's data string or error message to a bridge
 * listener. uploadAudio posts the file directly through the shared network sender.
 * uploadAudioBridged hands the same job to WebBridge and returns its task.
 */
package cn.weldalor.im.voice;

import cn.cydevex.web.WebBridge;

import app.notify.NetworkTaskSender;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AudioUploadOperation {

    public static void uploadAudio(String fileUrl, final WebBridge.AudioUploadListener onAudioUploaded) {
        ArrayList<HttpEngine.UploadFile> arrayList = new ArrayList<>();
        // The file goes as multipart field "data" with type audio/amr. Unlike the image upload,
        // the local file is kept after success.
        HttpEngine.UploadFile uploadTaskData = new HttpEngine.UploadFile(new File(fileUrl),
                "data", "audio/amr");
        arrayList.add(uploadTaskData);
        JSONObject extra = new JSONObject();
        try {
            extra.put("busstype", "palfish_im_audio");
        } catch (JSONException e) {
        }
        NetworkTaskSender.instance().uploadTask("/upload/liveaudio", arrayList, extra, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    // A null listener is allowed; the result is then dropped.
                    if (onAudioUploaded != null) {
                        onAudioUploaded.onAudioUploadSuccess(result._data.toString());
                    }

                } else {
                    if (onAudioUploaded != null) {
                        onAudioUploaded.onAudioUploadFailed(result.errMsg());
                    }
                }

            }
        });
    }

    public static HttpTask uploadAudioBridged(String fileUrl, WebBridge.AudioUploadListener onAudioUploaded) {
        return WebBridge.uploadAudioFile("", "palfish_im_audio", fileUrl, onAudioUploaded);
    }
}
