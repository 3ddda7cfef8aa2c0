/*
 * Streams microphone audio into the Alibaba Cloud NUI speech SDK and hands each finished sentence
 * to a ResultListener. start2 must run first: it creates the recorder and a worker HandlerThread,
 * and posts SDK initialization there, so startDialog and stopDialog, which post to the same
 * thread, queue behind it in call order. During a dialog the SDK pulls audio through
 * onNuiNeedAudioData and opens, pauses or closes the recorder through onNuiAudioStateChanged,
 * while setPaused makes each pull return no bytes. release tears down the SDK, the thread and the
 * recorder.
 */
package com.alvevel.reading.guessing;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.media3.MediaUtils;
import app.util.AppContextHolder;
import app.util.DeviceUtils;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.alvevel.reading.glengine.filter.render.AudioBufferRecord;
import com.alvevel.reading.glengine.util.ResUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云实时语音识别，内部使用 ResultListener 回传识别结果
 */
public class SpeechRecognizer implements INativeNuiCallback {
    /**
     * Receives the text of each completed sentence, called from onNuiEventCallback on whatever
     * thread the SDK uses for callbacks.
     */
    public interface ResultListener{
        public void onResult(String result);
    }
    /**
     * SDK engine; initialize, setParams, startDialog and stopDialog all go through handler, so
     * they run one at a time on the worker thread, while release is called directly.
     */
    NativeNui nui = new NativeNui();
    private String appKey;
    private String token;
    private HandlerThread thread;
    private Handler handler;
    private ResultListener listener;
    private AudioRecord audioRecord;
    private AudioBufferRecord audioBuffer;
    /**
     * Checked in onNuiNeedAudioData; while true the SDK is fed zero bytes, but the recorder itself
     * keeps running.
     */
    private boolean paused;

    /**
     * Credentials are stored before the post because buildUserContext reads appKey and token
     * later, on the worker thread.
     */
    public void start2(ResultListener listener,String token,String appKey){
        this.listener = listener;
        this.token = token;
        this.appKey = appKey;
        thread = new HandlerThread("process_thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        // Staging buffer for recorder reads, also exposed through getAudioBuffer; each read is
        // copied out of it into the SDK's array.
        audioBuffer = new AudioBufferRecord(ByteBuffer.allocateDirect(2048));
        // Created here but not started; capture begins only when the SDK reports STATE_OPEN.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,16000, AudioFormat.CHANNEL_IN_MONO, 2, 2560);

        handler.post(new Runnable() {
            @Override
            public void run() {
                String workPath = CommonUtils.getModelPath(ResUtil.getContext());
                String debugPath = ResUtil.getContext().getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
                MediaUtils.createDirectory(debugPath);
                // Failure to copy the SDK asset data is only logged; initialization still goes
                // ahead.
                if(CommonUtils.copyAssetsData(ResUtil.getContext())){
                    Log.i("DemoMainActivity", "copy assets data done");
                }else{
                    Log.i("DemoMainActivity", "copy assets failed");
                }
                // Registers this object as the callback, so the SDK's audio and event callbacks
                // arrive on the methods below.
                int result = nui.initialize(SpeechRecognizer.this,
                        buildUserContext(workPath,debugPath),Constants.LogLevel.LOG_LEVEL_VERBOSE, true);

                Log.i("DemoMainActivity", "result = " + result);
                if(result == 0){
                    initialized = true;
                }
                // Runs even when initialize returned non-zero; that code is only logged and
                // recorded in initialized.
                nui.setParams(buildAsrConfig());
            }
        });

    }

    public AudioBufferRecord getAudioBuffer() {
        return audioBuffer;
    }

    private boolean initialized = false;

    /**
     * Packs credentials, the gateway WebSocket address, device id and both paths into one JSON
     * string; if a put fails the exception is printed and the initial value is returned instead.
     */
    private String buildUserContext(String workPath,String debugPath) {
        String insideUserContext = "";
        try {
            JSONObject allParams = new JSONObject();
            allParams.put("app_key",appKey);
            allParams.put("token",token);
            allParams.put("url","wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            allParams.put("device_id",DeviceUtils.getDeviceId(AppContextHolder.getAppContext()));
            allParams.put("workspace",workPath);
            allParams.put("debug_path",debugPath);
            insideUserContext = allParams.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("DemoMainActivity","InsideUserContext built");
        return insideUserContext;
    }
    /**
     * The dialog parameters carry no fields; the string is logged and passed to startDialog.
     */
    private String buildDialogParams() {
        String params = "";

        try {
            JSONObject dialog_params = new JSONObject();
            params = dialog_params.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("DemoMainActivity", "dialog params: " + params);

        return params;
    }

    /**
     * Enables intermediate results inside nls_config and wraps it with service_type 4; those
     * partial results arrive as EVENT_ASR_PARTIAL_RESULT, which onNuiEventCallback only logs.
     */
    private String buildAsrConfig(){
        JSONObject nls_config = new JSONObject();
        try{
            nls_config.put("enable_intermediate_result",true);
            JSONObject asr_config = new JSONObject();
            asr_config.put("nls_config", nls_config);
            asr_config.put("service_type", 4);
            return asr_config.toString();
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return "";
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The SDK is released on the calling thread at once, while quitSafely lets messages already
     * due on the worker run first.
     */
    public void release(){
        nui.release();
        try {
            if(thread!=null) {
                thread.quitSafely();
            }
            if(audioRecord!=null){
                audioRecord.release();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Needs start2 first, since handler is null before it; posting keeps the start behind any
     * pending initialization.
     */
    public void startDialog(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("DemoMainActivity", "----start dialog");
                int ret = nui.startDialog(Constants.VadMode.TYPE_P2T, buildDialogParams());
                Log.i("DemoMainActivity", "----start done with " + ret);
            }
        });
    }

    public void stopDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("DemoMainActivity", "----stop dialog ");
                long lret = nui.stopDialog();
                Log.i("DemoMainActivity", "----cancel dialog " + lret + " end");
            }
        });
    }

    /**
     * The SDK drives the recorder: open starts capture, pause stops it, close releases it, after
     * which the same AudioRecord cannot record again.
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState audioState) {
        Log.i("DemoMainActivity", "onNuiAudioStateChanged");
        if (audioState == Constants.AudioState.STATE_OPEN) {
            Log.i("DemoMainActivity", "audio recorder start");
            audioRecord.startRecording();
            Log.i("DemoMainActivity", "audio recorder start done");
        } else if (audioState == Constants.AudioState.STATE_CLOSE) {
            Log.i("DemoMainActivity", "audio recorder close");
            audioRecord.release();
        } else if (audioState == Constants.AudioState.STATE_PAUSE) {
            Log.i("DemoMainActivity", "audio recorder pause");
            audioRecord.stop();
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float v) {

    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {

    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        Log.i("DemoMainActivity", "event=" + event);
        if (event == Constants.NuiEvent.EVENT_ASR_RESULT) {
            Log.i("DemoMainActivity", "EVENT_ASR_RESULT :" +asrResult.asrResult);
        }else if(event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT){
            Log.i("DemoMainActivity", "EVENT_ASR_PARTIAL_RESULT : " + asrResult.asrResult);
        }else if(event == Constants.NuiEvent.EVENT_SENTENCE_END){
            Log.i("DemoMainActivity", "EVENT_SENTENCE_END : " + asrResult.asrResult);
            if(listener!=null) {
                listener.onResult(asrResult.asrResult);
            }
        }else if(event == Constants.NuiEvent.EVENT_ASR_ERROR){
            Log.i("DemoMainActivity", "EVENT_ASR_ERROR ");
        }else if(event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE){
            Log.i("DemoMainActivity", "EVENT_TRANSCRIBER_COMPLETE ");
        }
    }

    /**
     * Returns -1 if the recorder is not initialized, 0 while paused, otherwise what
     * AudioRecord.read returned; on a positive count those bytes are copied into the SDK's array.
     */
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int bufferLen) {
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
            Log.e("DemoMainActivity","audio recorder not init");
            return -1;
        }
        if(paused){
            return 0;
        }
        // Locked on the shared buffer so code using getAudioBuffer can synchronize on the same
        // object while a read fills it.
        synchronized (audioBuffer) {
            int ret = audioRecord.read(audioBuffer.getByteBuffer(),bufferLen);
            if(ret > 0) {
                audioBuffer.setBufferPosition(ret);
                audioBuffer.getByteBuffer().get(buffer, 0, ret);
                audioBuffer.setBufferPosition(ret);
            }
            return ret;
        }
    }
}
