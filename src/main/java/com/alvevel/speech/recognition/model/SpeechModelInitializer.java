/*
 * Hooks model preloading into androidx.startup with no prerequisite initializers. create calls
 * SpeechModelManager.preload, which does any download and install on the manager's background
 * thread, and returns true whatever the install outcome.
 */
package com.alvevel.speech.recognition.model;

import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * App 启动后的后台预热入口。
 *
 * <p>真正耗时的下载、解压和模型校验都交给 {@link SpeechModelManager} 管理的后台线程。</p>
 */
public final class SpeechModelInitializer implements Initializer<Boolean> {
    private static final String TAG = "DuwoSpeechModel";

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public Boolean create(Context context) {
        Log.i(TAG, "model_startup_preload");
        SpeechModelManager.preload(context);
        return true;
    }
}
