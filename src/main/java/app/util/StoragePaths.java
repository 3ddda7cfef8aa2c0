/*
 * Resolves, creates and caches the app's storage directories through one lazily made singleton.
 * init must run before any getter that needs the context. Each getter builds its path once,
 * creates the directory and caches the string, which ends in "/" (except getTempDir) so children
 * are joined by concatenation. The external files dir holds cache/ (with pic/ and voice/) and
 * save/ (with web/); the internal files dir holds data/persistent/; the pictures dir holds
 * cache/temp. A failure leaves the field null so the next call retries, and some failures show a
 * storage-error toast.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

public class StoragePaths {

    /**
     * Each cached path stays null until resolved; a null left by a failed attempt makes the ensure
     * and get methods try again on the next call.
     */
    private String hidenDirPath;
    private String picturesDirPath;
    private String externalRootDirPath;
    private String externalRootDirSymbolLinkPath;
    private String filesDirPath;
    private String externalFilesDirPath;
    private String cacheDirPath;
    private String dataDirPath;
    private String saveDirPath;
    private String webDirPath;
    private String persistentDirPath;
    private String picDirPath;
    private String voiceDirPath;
    private String picturesCacheDirPath;
    /**
     * Set only by init; getters that reach the context throw a NullPointerException if called
     * before it.
     */
    private Context context;
    /**
     * When true, the hidden and pictures dirs both point at the external files dir.
     */
    private boolean debug;

    private StoragePaths() {

    }

    /**
     * A cached path short-circuits; otherwise init runs again, so a lasting failure repeats its
     * work, and its toast or log, on every call.
     */
    private boolean ensureHiddenPath() {
        return this.hidenDirPath != null || this.initHiddenPath();
    }

    private boolean ensurePicturesPath() { return this.picturesDirPath != null || this.initPicturesPath(); }
    private boolean ensureFilesPath() {
        return this.externalFilesDirPath != null || this.initFilesPath();
    }

    /**
     * In debug mode this reuses the external files dir. Otherwise it appends the dot-prefixed
     * .com.example/ folder to the external storage root, so /x becomes /x/.com.example/, and
     * creates it if missing. Failure is logged through Logger2.debug, which prints only when
     * logging is enabled, and no toast is shown.
     */
    private boolean initHiddenPath() {
        if (debug) {
            ensureFilesPath();
            hidenDirPath = externalFilesDirPath;
            return this.hidenDirPath != null;
        }
        File baseDir = Environment.getExternalStorageDirectory();
        if (baseDir != null) {
            this.hidenDirPath = baseDir.getPath();
            if (!this.hidenDirPath.endsWith("/")) {
                this.hidenDirPath = this.hidenDirPath + "/";
            }

            this.hidenDirPath = this.hidenDirPath + ".com.example/";
            File dir = new File(this.hidenDirPath);
            // Null means the directory neither existed nor could be created.
            if (!dir.exists() && !dir.mkdirs()) {
                this.hidenDirPath = null;
            }
        }
        else {
            this.hidenDirPath = null;
        }

        if (this.hidenDirPath == null) {
            Logger2.debug("init persistant dir fail");
        }

        return this.hidenDirPath != null;
    }

    private boolean initPicturesPath() {
        if (debug) {
            ensureFilesPath();
            picturesDirPath = externalFilesDirPath;
            return this.picturesDirPath != null;
        }
        File picturesDir = Environment.getExternalStorageDirectory();

        // Q < SDK_INT means API 30 and up, where the public Pictures dir is the base instead of
        // the storage root; either way acme/ is appended.
        if (Build.VERSION_CODES.Q < Build.VERSION.SDK_INT) {
            picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (picturesDir != null) {
            picturesDirPath = picturesDir.getPath();
            if (!picturesDirPath.endsWith("/")) {
                picturesDirPath += "/";
            }

            picturesDirPath += "acme/";

            File dir = new File(picturesDirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                picturesDirPath = null;
            }
        }
        else {
            picturesDirPath = null;
        }

        if (picturesDirPath == null) {
            String tip = context.getString(StringRes2.storageErrorText);
            showToast(tip);
        }

        return picturesDirPath != null;
    }

    private boolean initFilesPath() {
        // getExternalFilesDir returns null when shared storage is unavailable, which leads to the
        // toast below.
        File rootDir = context.getExternalFilesDir(null);
        if (rootDir != null) {
            this.externalFilesDirPath = rootDir.getPath();
            if (!this.externalFilesDirPath.endsWith("/")) {
                this.externalFilesDirPath = this.externalFilesDirPath + "/";
            }

            File dir = new File(this.externalFilesDirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                this.externalFilesDirPath = null;
            }
            else {
                // Runs only when the directory exists or was just created.
                MiscUtils.createNoMediaFile(this.externalFilesDirPath);
            }
        }
        else {
            this.externalFilesDirPath = null;
        }

        if (this.externalFilesDirPath == null) {
            String tip = this.context.getString(StringRes2.storageErrorText);
            this.showToast(tip);
        }

        return this.externalFilesDirPath != null;
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create one instance.
     */
    private static volatile StoragePaths instance;

    public static StoragePaths getInstance() {
        if (instance == null) {
            synchronized (StoragePaths.class) {
                if (instance == null) {
                    instance = new StoragePaths();
                }
            }
        }

        return instance;
    }

    /**
     * Posting to the main looper lets a storage failure on any thread show a toast; the context is
     * checked when the runnable runs.
     */
    private void showToast(String tip) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resolves to save/web/ under the external files dir; the path is cached even if mkdirs fails,
     * since its result is not checked.
     */
    public String getWebDir() {
        if (webDirPath == null && getSaveDir() != null) {
            webDirPath = getSaveDir() + "web/";
            File dir = new File(webDirPath);
            dir.mkdirs();
        }
        return webDirPath;
    }

    /**
     * Unlike the private init methods, this recomputes the root on every call and never creates
     * the directory; creation is left to getRootDir.
     */
    public boolean initRootPath() {
        File baseDir = Environment.getExternalStorageDirectory();

        if (Build.VERSION_CODES.Q < Build.VERSION.SDK_INT) {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        if (baseDir != null) {
            externalRootDirPath = baseDir.getPath();
            if (!externalRootDirPath.endsWith("/")) {
                externalRootDirPath += "/";
            }
        }
        else {
            externalRootDirPath = null;
        }

        if (externalRootDirPath == null) {
            String tip = context.getString(StringRes2.storageErrorText);
            showToast(tip);
        }

        return externalRootDirPath != null;
    }

    /**
     * The internal app files dir with a trailing slash; unlike the external paths it does not go
     * through ensureFilesPath.
     */
    public String getFilesDir() {
        if (filesDirPath == null) {
            File filesDir = context.getFilesDir();
            filesDirPath = filesDir.getPath() + "/";
            if (filesDirPath != null) {
                File dir = new File(filesDirPath);
                dir.mkdirs();
            }
        }
        return filesDirPath;
    }

    /**
     * Copies the persistent dir into the hidden dir when both resolve, then calls
     * DeviceUtils.restoreDeviceId with the passed context whether or not the copy ran.
     */
    public void clearData(Context context) {
        if (this.getPersistentDir() != null && this.getHiddenDir() != null) {
            File sourceDir = new File(this.getPersistentDir());
            File destDir = new File(this.getHiddenDir());
            FileUtils.copyRecursive(sourceDir, destDir);
        }
        DeviceUtils.restoreDeviceId(context);
    }

    /**
     * data/ under the internal files dir; the field stays null, and is retried, if getFilesDir
     * returns null.
     */
    public String getDataDir() {
        if (dataDirPath == null) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                dataDirPath = filesDir.getPath() + "/data/";
                File dir = new File(dataDirPath);
                dir.mkdirs();
            }
        }
        return dataDirPath;
    }

    /**
     * cache/ under the external files dir, the parent of pic/ and voice/.
     */
    public String getCacheDir() {
        if (cacheDirPath == null && ensureFilesPath()) {
            cacheDirPath = externalFilesDirPath + "cache/";
            File dir = new File(cacheDirPath);
            dir.mkdirs();
        }
        return cacheDirPath;
    }

    public String getSaveDir() {
        if (saveDirPath == null && ensureFilesPath()) {
            saveDirPath = externalFilesDirPath + "save/";
            File dir = new File(saveDirPath);
            dir.mkdirs();
        }
        return saveDirPath;
    }

    public String getPicturesCacheDir() {
        if (picturesCacheDirPath == null && ensurePicturesPath()) {
            picturesCacheDirPath = picturesDirPath + "cache/";
            File dir = new File(picturesCacheDirPath);
            dir.mkdirs();
        }
        return picturesCacheDirPath;
    }

    public String getExternalFilesPath() {
        ensureFilesPath();
        return externalFilesDirPath;
    }

    static Context getContext(StoragePaths sp) {
        return sp.context;
    }

    /**
     * Later calls replace the context and debug flag, but paths already cached keep the location
     * chosen under the old flag.
     */
    public void init(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    /**
     * data/persistent/ under the internal files dir, the source that clearData copies.
     */
    public String getPersistentDir() {
        if (this.persistentDirPath == null && this.getDataDir() != null) {
            this.persistentDirPath = this.getDataDir() + "persistent/";
            File dir = new File(this.persistentDirPath);
            dir.mkdirs();
        }

        return this.persistentDirPath;
    }

    public String getHiddenDir() {
        this.ensureHiddenPath();
        return this.hidenDirPath;
    }


    public String getPicDir() {
        if (this.picDirPath == null && this.getCacheDir() != null) {
            this.picDirPath = this.getCacheDir() + "pic/";
            File dir = new File(this.picDirPath);
            dir.mkdirs();
        }
        return this.picDirPath;
    }

    /**
     * Returns the cache/temp path with no trailing slash and does not create it, so callers join
     * names with "/".
     */
    public String getTempDir() {
        String picturesCacheDir = getPicturesCacheDir();
        if (picturesCacheDir == null) {
            return null;
        }
        return picturesCacheDir + "temp";
    }

    /**
     * A scratch image file in the temp dir (its parent may not exist yet), overwritten by each use.
     */
    public String getTempImagePath() {
        String tempDir = getTempDir();
        return tempDir == null ? null : tempDir + "/temp_image.jpg";
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The directory is created only on API 29 and below; on newer versions the public Pictures dir
     * is returned as is. A failed initRootPath leaves the field null, so the next call retries and
     * shows the toast again.
     */
    public String getRootDir() {
        if (externalRootDirPath == null) {
            if (initRootPath()) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    File dir = new File(externalRootDirPath);
                    dir.mkdirs();
                }
            }
        }
        return externalRootDirPath;
    }

    /**
     * Calls initRootPath, which also refreshes externalRootDirPath, and caches a copy of the
     * result in its own field.
     */
    public String getExternalRootDir() {
        if (externalRootDirSymbolLinkPath == null) {
            if (initRootPath()) {
                externalRootDirSymbolLinkPath = externalRootDirPath;
            }
        }
        return externalRootDirSymbolLinkPath;
    }

    /**
     * Like getPicDir, this derives from getCacheDir, so it is null whenever the external files dir
     * cannot be resolved.
     */
    public String getVoiceDir() {
        if (voiceDirPath == null && getCacheDir() != null) {
            this.voiceDirPath = getCacheDir() + "voice/";
            File dir = new File(this.voiceDirPath);
            dir.mkdirs();
        }
        return this.voiceDirPath;
    }
}
