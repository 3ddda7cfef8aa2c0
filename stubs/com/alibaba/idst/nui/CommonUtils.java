// Stand-in for the Aliyun speech SDK (com.alibaba.idst.nui), which no registry serves: the
// workspace directory of the engine. The stand-in needs no model files, so the copy only makes
// sure the directory exists.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
