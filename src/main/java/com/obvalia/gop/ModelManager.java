package com.obvalia.gop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.AppContext;
import app.util2.FileIo;
import app.util2.SystemUtils;
import app.util2.ZipFiles;

public abstract class ModelManager {

    /**
     * Set by init; every method that uses these fields needs init to have run first.
     */
    private static File modelDir;
    private static File latestModelInfoFile;
    static List<ModelInfo> modelInfos;

    /**
     * checkModelUpdate returns at once while this is set. The install thread clears it.
     */
    private static boolean checking;

    static void refreshModels() {
        loadModelInfos();
    }

    private static boolean validateModel(File model) {
        // With a model already loaded, the candidate is only checked, not swapped in. Otherwise it
        // is loaded, so a valid candidate becomes the active model.
        if (GopApiService.checkValid()) {
            return GopApiService.checkModel(model.getAbsolutePath());
        } else {
            GopApiService.loadModel(model.getAbsolutePath());
            return GopApiService.checkValid();
        }
    }

    static void checkModelUpdate() {
        if (checking) return;
        checking = true;

        // This is the version of the most recently installed model, valid or not, or 0 when none
        // is recorded.
        int ver = readLocalModelVersion();
        Log.w("GOP", "模型检查中...");
        HttpApiService.downloadModel(ver, GopApiService.getVersion(), modelDir.getAbsolutePath(),
                new ResultCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(Object model) {
                        handleDownloaded((HttpApiService.ModelInfo) model);
                    }

                    public void handleDownloaded(HttpApiService.ModelInfo info) {
                        verifyAndInstallModel(info, false);
                    }
                });
    }

    static void extractOnlineModel(Context ctx, String out) {
        try {
            // Any failure is swallowed; the caller goes on with whatever is at out.
            InputStream is = ctx.getAssets().open("model_online.zip");
            try {
                FileOutputStream os = new FileOutputStream(out);
                try {
                    FileIo.copyStream(is, os);
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
        } catch (Exception e) {
        }
    }

    private static int readLocalModelVersion() {
        int ver = 0;
        // Returns 0 when the content is empty or its JSON lacks version or valid.
        String content = FileIo.readFile(latestModelInfoFile.getAbsolutePath());
        try {
            if (!TextUtils.isEmpty(content)) {
                ModelInfo model = ModelInfo.fromJson(new JSONObject(content));
                ver = model.version;
            }
        } catch (JSONException e) {
        }
        return ver;
    }

    static void init(String appDir) {
        modelDir = new File(appDir, "models");
        modelDir.mkdirs();
        latestModelInfoFile = new File(modelDir, "latestModel.txt");

        // modelInfos must be loaded before the update check, getValidModelInfo or registerModel
        // run.
        loadModelInfos();

        if (!GopFlags.debugEnabled) {
            checkModelUpdate();
            AudioUploader.uploadPendingAudio();
        }
    }

    static void checkOnlineUpdate() {

        if (GopFlags.recordingEnabled) {

            // The bundled model is copied when nothing is registered, when neither of the first
            // two entries is valid, or when the bundled version is newer than the best valid one.
            // The copy runs on the main thread.
            if(modelInfos.size() == 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloadOnlineModel();
                    }
                });
            } else {
                ModelInfo info = getValidModelInfo();
                if(info == null || GopApiService.getModelVersion() > info.version) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            downloadOnlineModel();
                        }
                    });
                }
            }
        }
    }

    static boolean loadBestModel() {
        ModelInfo info = getValidModelInfo();
        if(info  != null) {
            return GopApiService.loadModel(new File(modelDir, info.name).getAbsolutePath());
        }
       return false;
    }

    static void verifyAndInstallModel(final HttpApiService.ModelInfo model, final boolean loadLocalModel) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (ModelManager.class) {
                // Installs only when the file's md5 equals the expected one; otherwise the thread
                // just clears checking.
                if (null != model && !TextUtils.isEmpty(model.localPath)) {
                    File modelFile = new File(model.localPath);
                    String md5 = SystemUtils.md5(modelFile);
                    if (TextUtils.equals(md5, model.md5)) {
                        JSONObject error = new JSONObject();
                        try {
                            error.put("sdk_version", GopApiService.getVersion());
                            error.put("model_version", model.modelVersion);
                            error.put("model_url", model.url);
                            // The directory is named after the current time in milliseconds, so
                            // each install gets a new directory.
                            String name = String.valueOf(System.currentTimeMillis());
                            ZipFiles.extractAndRename(model.localPath, modelDir.getAbsolutePath(), name);
                            modelFile.delete();

                            ModelInfo newModel = new ModelInfo(name, model.modelVersion, validateModel(new File(modelDir, name)));
                            // latestModel.txt is written before registration, even for an invalid
                            // model, so later update checks report this version.
                            FileIo.writeFile(latestModelInfoFile.getAbsolutePath(), newModel.toJson().toString());

                            // Returns the directory that is no longer listed: an evicted entry, or
                            // the new model itself when it was invalid or not kept.
                            ModelInfo toRemove = registerModel(newModel);
                            if(toRemove != null) {
                                SystemUtils.deleteRecursive(new File(modelDir, toRemove.name));
                            }
                            if (!newModel.valid) {
                                ErrorReporter.reportError(-30010, "模型加载失败: " + error.toString());
                            }
                            Log.w("GopSDK", "模型是否可用..." + newModel.valid + " " + error.toString());
                            // Only the bundled-model path reloads the list here.
                            if(newModel.valid && loadLocalModel)  {
                                refreshModels();
                            }
                        } catch (Exception e) {
                            try {
                                error.put("e", e.toString());
                                ErrorReporter.reportError(-30010, "模型加载失败: " + error.toString());
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                    checking = false;
                } else {
                    checking = false;
                }
                }
            }
        };

        Thread t = new Thread(r);
        t.start();

    }

    static void downloadOnlineModel() {

        HttpApiService.ModelInfo modelInfo = new HttpApiService.ModelInfo();
        Context ctx = AppContext.get();
        if(ctx != null) {
            File online = new File(modelDir, "model_online.zip");
            extractOnlineModel(ctx, online.getAbsolutePath());
            modelInfo.localPath = online.getAbsolutePath();
            if(GopFlags.recordingEnabled) {
                // With recordingEnabled off, the copy is registered as version 0.
                modelInfo.modelVersion = GopApiService.getModelVersion();
            } else {
                modelInfo.modelVersion = 0;
            }
            modelInfo.url = modelInfo.localPath;
            // The expected md5 is computed from the copied file itself.
            modelInfo.md5 = SystemUtils.md5(new File(modelInfo.localPath));
            modelInfo.update = true;
            // Set before the install thread starts so checkModelUpdate does not begin a second
            // install meanwhile. That thread clears it.
            checking = true;
            verifyAndInstallModel(modelInfo, true);
        }
    }


    private static void loadModelInfos() {
        // A missing or malformed infos.txt gives an empty list. The list is sorted newest version
        // first.
        modelInfos = ModelInfo.parseList(FileIo.readFile(new File(modelDir, "infos.txt").getAbsolutePath()));
        Collections.sort(modelInfos);
    }

    static public ModelInfo getValidModelInfo() {
        // Only the two newest entries are looked at: the newest if valid, else the second if
        // valid, else null.
        if(modelInfos.size() > 0) {
            if(modelInfos.get(0).valid) {
                return modelInfos.get(0);
            } else {
                if(modelInfos.size() > 1 && modelInfos.get(1).valid) {
                    return modelInfos.get(1);
                }
            }
        }
        return null;
    }

    static public ModelInfo registerModel(ModelInfo newModel) {
        ModelInfo toRemove = null;
        // At most two models are kept. An invalid model is never added and is returned for
        // deletion. When both kept entries are invalid, nothing is added.
        if(newModel.valid) {
            if(modelInfos.size() >= 2) {

                if(modelInfos.get(0).valid && modelInfos.get(1).valid) {
                    // Index 1 is the older entry. Example: [v5 valid, v3 valid] plus a valid v4
                    // becomes [v5, v4] and v3 is returned. A valid v2 leaves the list unchanged
                    // and v2 itself is returned.
                    if(modelInfos.get(1).version < newModel.version) {
                        toRemove = modelInfos.remove(1);
                        modelInfos.add(newModel);
                    }
                } else if(!modelInfos.get(0).valid && modelInfos.get(1).valid) {
                    // An invalid entry is replaced only by a model with a higher version.
                    if(modelInfos.get(0).version < newModel.version) {
                        toRemove = modelInfos.remove(0);
                        modelInfos.add(newModel);
                    }
                } else if(modelInfos.get(0).valid && !modelInfos.get(1).valid) {
                    if(modelInfos.get(1).version < newModel.version) {
                        toRemove = modelInfos.remove(1);
                        modelInfos.add(newModel);
                    }
                }
            } else {
                modelInfos.add(newModel);
            }

            Collections.sort(modelInfos);
            if(modelInfos.size() > 0) {
                FileIo.writeFile(new File(modelDir, "infos.txt").getAbsolutePath(), ModelInfo.toJsonList(modelInfos));
            }
            // This is an identity comparison, since ModelInfo does not override equals.
            if(modelInfos.contains(newModel)) {
                return toRemove;
            }
        }
        return newModel;
    }

    static class ModelInfo implements Comparable{

        private String name;
        private int version;
        private boolean valid;

        public ModelInfo(String name, int version, boolean valid) {
            this.name = name;
            this.version = version;
            this.valid = valid;
        }

        static ModelInfo fromJson(JSONObject json) throws JSONException{
            // The name defaults to empty. A missing version or valid throws, so the entry is
            // rejected.
            String name = json.optString("name", "");
            int version = json.getInt("version");
            boolean valid = json.getBoolean("valid");
            return new ModelInfo(name, version, valid);
        }

        static List<ModelInfo> parseList(String json) {
            List<ModelInfo> list = new ArrayList<>();
            try {
                // A malformed element ends parsing; entries read before it are kept. A missing file
                // (no text) gives the empty list.
                JSONArray array = new JSONArray(json);
                for(int i = 0; i < array.length(); i++) {
                    list.add(ModelInfo.fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException | NullPointerException e) {
            }
            return list;
        }

        static String toJsonList(List<ModelInfo> list) {
            if(list.size() > 0) {
                JSONArray array = new JSONArray();
                for(ModelInfo i : list) {
                    array.put(i.toJson());
                }
                return array.toString();
            }

            // Returns null for an empty list.
            return null;
        }

        @Override
        public int compareTo(Object o) {
            return compareByVersion((ModelInfo)o);
        }

        // Sorts by version, newest first
        public int compareByVersion(ModelInfo o) {
            // The arguments are reversed so sorting puts the highest version first.
            return Integer.compare(o.version, this.version);
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("name", name);
                json.put("version", version);
                json.put("valid", valid);
            } catch (JSONException e) {
                //Do nothing
            }
            return json;
        }
    }
}
