/*
 * Renders each level's word texts and word icons into one reused 2048 by 2048 tile texture on a
 * HandlerThread, then saves the bitmap, its UV map as JSON and the level's md5 so later runs skip
 * levels whose saved copy still matches. startLoading creates the thread and handler once and
 * posts the first message. Every step runs on that thread and posts the next, so steps run one at
 * a time in a fixed order. Per level the order is: check the cache, render all texts, load and
 * place icons one by one, save, then advance until loadLimit. requestRelease posts the step that
 * frees the texture and ends the thread.
 */
package app.sound;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.image.ImageLoader2;
import app.util.FileUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.lansavia.model.QuizLevelData;
import com.alvevel.reading.glengine.base.BitmapTileRender;
import com.alvevel.reading.glengine.base.CanvasTexture;
import com.alvevel.reading.glengine.base.StringTileRender;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.util.GLEngineUtils;
import com.alvevel.reading.glengine.util.ResUtil;
import com.alvevel.reading.guessing.GameTextures;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class QuizTextureLoader {
    private static final String TAG = "zl";
    /**
     * Created together with thread in startLoading; every loading step and the release step is
     * posted here, so all of them run on that thread in order.
     */
    private Handler handler;
    /**
     * Levels passed to startLoading; entries 0 up to loadLimit - 1 are processed, and release sets
     * this to null.
     */
    private List<QuizLevelData> levels;
    private HandlerThread thread;
    /**
     * Atlas shared by all levels: created at the first level that needs rendering, cleared before
     * each level's rendering, saved after it, and destroyed on release.
     */
    private TileCanvasTexture tileTexture;
    /**
     * Level being rendered; the text, icon and save steps all read it, so it only changes in the
     * advance step.
     */
    private QuizLevelData levelData = null;
    /**
     * Starts at -1 so that the first advance step moves it to 0.
     */
    private int currentIndex = -1;
    /**
     * True from startLoading until the end step; while true, startLoading returns at once.
     */
    private boolean running = false;
    /**
     * Number of levels to process, set in startLoading; the advance step ends the run once
     * currentIndex reaches it.
     */
    private int loadLimit = 0;
    /**
     * Selects larger tile sizes and the guide_cn.mp4 asset instead of guide.mp4.
     */
    private boolean highRes = false;
    /**
     * Set by the release step; from then on every message is ignored, and nothing here sets it
     * back.
     */
    private boolean destroyed = false;

    /**
     * A level counts as saved only when its flag (set by saveTexture, cleared by deleteCacheFiles)
     * is true and both the texture file and the UV file exist; if a file is missing, the level is
     * rendered again even with the flag set.
     */
    private boolean hasSavedTexture(long levelId) {
        if (AppHolder.getInstance().getCommonPreferences().getBoolean(GameTextures.formatUvTextIcon(levelId + "_new"), false)) {
            boolean hasTexUV = GLEngineUtils.isTexExists(GameTextures.formatTexTextIcon(levelId + ""));
            boolean hasUVMap = GLEngineUtils.isTexExists(GameTextures.formatUvTextIcon(levelId + ""));
            return hasTexUV && hasUVMap;
        }
        return false;
    }

    /**
     * Compares md5 with the value stored under the bare level id. When nothing is stored yet, it
     * stores md5 and reports unchanged, so the first check for a level passes; saveTexture also
     * writes this key.
     */
    private boolean isTextureChanged(long levelId, String md5) {
        String lastMd5 = AppHolder.getInstance().getCommonPreferences().getString(levelId + "", "");
        if (TextUtils.isEmpty(lastMd5)) {
            AppHolder.getInstance().getCommonPreferences().edit().putString(levelId + "", md5).apply();
            return false;
        }
        return !lastMd5.equals(md5);
    }

    /**
     * Tile size is 320 by 344 (320 / 0.93 = 344.09, truncated) or, in high resolution, 480 by 298
     * (480 / 1.61 = 298.1); the tile is keyed by the icon prefix plus the word's answer.
     */
    private void putIconTexture(int index, Bitmap bitmap) {
        int unitWidth = (int) 320.0f;
        int unitHeight = (int) (320.0f / 0.93f);
        if (this.highRes) {
            unitWidth = (int) 480.0f;
            unitHeight = (int) (480.0f / 1.61f);
        }
        BitmapTileRender tileRender = new BitmapTileRender(bitmap);
        this.tileTexture.putUVAndRender(GameTextures.wordIconPrefix + this.levelData.wordList.get(index).answer, unitWidth, unitHeight, tileRender);
    }

    /**
     * Adds one text tile per word, keyed by the text prefix plus the answer, 393 or, in high
     * resolution, 808 pixels wide and 86 high.
     */
    private void renderWordTexts() {
        List<QuizLevelData.QuizLevelWord> wordList = this.levelData.wordList;
        int wordCount = wordList.size();
        int unitWidth = this.highRes ? 808 : 393;
        for (int i = 0; i < wordCount; i++) {
            StringTileRender tileRender = new StringTileRender(wordList.get(i).text_image);
            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
            tileRender.setTextColor(-1);
            tileRender.setTextSize(81.0f);
            tileRender.setTextBold();
            this.tileTexture.putUVAndRender(GameTextures.wordTextPrefix + wordList.get(i).answer, unitWidth, 86, tileRender);
        }
    }

    /**
     * Writes the atlas bitmap and UV map to the level's files, then sets the saved flag and the
     * md5 in one preferences edit; these are what hasSavedTexture and isTextureChanged check next
     * time. Does nothing before the atlas exists.
     */
    private void saveTexture(long levelId, String md5) {
        CanvasTexture tileCanvasTexture = this.tileTexture;
        if (tileCanvasTexture != null) {
            tileCanvasTexture.savaBitmap(GameTextures.formatTexTextIcon(levelId + ""));
            GLEngineUtils.saveUV(GameTextures.formatUvTextIcon(levelId + ""), new Gson().toJson(this.tileTexture.getUVMap()));
            AppHolder.getInstance().getCommonPreferences().edit().putBoolean(GameTextures.formatUvTextIcon(levelId + "_new"), true).putString(levelId + "", md5).apply();
        }
    }

    /**
     * Copies bundled audio and video assets into app files, skipping each copy whose target
     * already exists; highRes decides which single guide video is copied.
     */
    private void copyAssetFiles() {
        File logoFile = GLEngineUtils.getFilePath("logo_music.aac");
        if (!logoFile.exists()) {
            FileUtils.writeStreamToFile(ResUtil.getAssetInput("scenes/sound/logo_music.aac"), logoFile);
        }
        if (this.highRes) {
            File guideFile = GLEngineUtils.getFilePath("guide_cn.mp4");
            if (!guideFile.exists()) {
                FileUtils.writeStreamToFile(ResUtil.getAssetInput("scenes/sound/guide_cn.mp4"), guideFile);
                return;
            }
            return;
        }
        File guideFile = GLEngineUtils.getFilePath("guide.mp4");
        if (!guideFile.exists()) {
            FileUtils.writeStreamToFile(ResUtil.getAssetInput("scenes/sound/guide.mp4"), guideFile);
        }
    }

    /**
     * Removes a stale level's texture and UV files and clears its flag so hasSavedTexture reports
     * false; errors are only printed.
     */
    private void deleteCacheFiles(long levelId) {
        try {
            GLEngineUtils.getFilePath(GameTextures.formatTexTextIcon(levelId + "")).delete();
            GLEngineUtils.getFilePath(GameTextures.formatUvTextIcon(levelId + "")).delete();
            AppHolder.getInstance().getCommonPreferences().edit().putBoolean(GameTextures.formatUvTextIcon(levelId + "_new"), false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the lansavia/video folder under the app's external files directory once per run;
     * errors are only printed.
     */
    private void deleteVideoDir() {
        try {
            FileUtils.deleteDirectory(ResUtil.getContext().getExternalFilesDir(null) + "/lansavia/video/", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Release is posted rather than done here, so the texture is destroyed on the loader thread
     * after messages already queued; does nothing if no handler exists yet.
     */
    public void requestRelease() {
        try {
            Handler handler = this.handler;
            if (handler != null) {
                handler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QuizTextureLoader() {
    }

    public QuizTextureLoader(boolean highRes) {
        this.highRes = highRes;
    }

    /**
     * Same test the advance step uses to skip a level; isTextureChanged may store md5 while
     * answering.
     */
    public boolean isTextureCached(long levelId, String md5) {
        return hasSavedTexture(levelId) && !isTextureChanged(levelId, md5);
    }

    /**
     * Processes loadLimit + 4 levels, capped at the list size: with 10 levels and loadLimit 2 the
     * run covers indexes 0 to 5, and with 3 levels it covers all 3. A null or empty list returns
     * before running is set or any message is posted.
     */
    public void startLoading(List<QuizLevelData> list, int loadLimit) {
        if (this.running) {
            return;
        }
        this.levels = list;
        this.loadLimit = 4 + loadLimit;
        this.currentIndex = -1;
        if (list != null && this.loadLimit > list.size()) {
            this.loadLimit = this.levels.size();
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        // Thread and handler are made once and reused by later runs until release drops the
        // thread.
        if (this.thread == null) {
            this.thread = new HandlerThread("game res loader " + this.highRes);
            this.thread.start();
            // Message codes: 0 start, 1 end, 2 next level, 3 save texture,
            // 4 render texts, 5 render icon, 6 load icon, 7 release.
            this.handler = new Handler(this.thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        super.handleMessage(msg);
                        // After release, every message is dropped, including icon results that the
                        // image loader posts later.
                        if (QuizTextureLoader.this.destroyed) {
                            return;
                        }
                        switch (msg.what) {
                            case 0:
                                // running is already set inside startLoading, before this
                                // message is sent.
                                QuizTextureLoader.this.running = true;
                                // Start step prepares the run once: sound player, asset copies and
                                // an emptied video folder, before the first level.
                                SoundPlayer.getInstance().init();
                                QuizTextureLoader.this.copyAssetFiles();
                                QuizTextureLoader.this.deleteVideoDir();
                                Log.i(QuizTextureLoader.TAG, "===STATE_START==");
                                QuizTextureLoader.this.handler.sendEmptyMessage(2);
                                return;
                            case 1:
                                QuizTextureLoader.this.running = false;
                                Log.i(QuizTextureLoader.TAG, "===STATE_END==");
                                return;
                            case 2:
                                // Advance step: moves to the next level, or posts the end step
                                // once currentIndex reaches loadLimit.
                                QuizTextureLoader.this.currentIndex++;
                                if (QuizTextureLoader.this.currentIndex >= QuizTextureLoader.this.loadLimit) {
                                    QuizTextureLoader.this.handler.sendEmptyMessage(1);
                                    return;
                                }
                                QuizTextureLoader quizTextureLoader = QuizTextureLoader.this;
                                quizTextureLoader.levelData = quizTextureLoader.levels.get(QuizTextureLoader.this.currentIndex);
                                Log.i(QuizTextureLoader.TAG, QuizTextureLoader.this.levelData.id + "===mLevelData====" + QuizTextureLoader.this.levelData.md5Hex());
                                // A saved level with a matching md5 is skipped; one with a
                                // different md5 loses its files and flag and is rendered again.
                                if (QuizTextureLoader.this.hasSavedTexture(QuizTextureLoader.this.levelData.id)) {
                                    if (!QuizTextureLoader.this.isTextureChanged(QuizTextureLoader.this.levelData.id, QuizTextureLoader.this.levelData.md5Hex())) {
                                        QuizTextureLoader.this.handler.sendEmptyMessage(2);
                                        Log.i(QuizTextureLoader.TAG, "==tex exists===" + GameTextures.texTextIconPrefix + QuizTextureLoader.this.levelData.id);
                                        return;
                                    }
                                    QuizTextureLoader.this.deleteCacheFiles(QuizTextureLoader.this.levelData.id);
                                }
                                // Levels without words are skipped before the atlas is touched.
                                if (QuizTextureLoader.this.levelData.wordList == null || QuizTextureLoader.this.levelData.wordList.size() <= 0) {
                                    QuizTextureLoader.this.handler.sendEmptyMessage(2);
                                    return;
                                }
                                // The atlas is allocated once and then only cleared, so each
                                // level's tiles start on an empty texture.
                                if (QuizTextureLoader.this.tileTexture == null) {
                                    QuizTextureLoader.this.tileTexture = new TileCanvasTexture(2048, 2048);
                                    QuizTextureLoader.this.tileTexture.createGLBitmap();
                                    Log.i(QuizTextureLoader.TAG, "===STATE_RENDER_START=mTileTexture create=");
                                }
                                QuizTextureLoader.this.tileTexture.clear();
                                QuizTextureLoader.this.handler.sendEmptyMessage(4);
                                Log.i(QuizTextureLoader.TAG, "===STATE_RENDER_START==" + QuizTextureLoader.this.currentIndex);
                                return;
                            case 3:
                                Log.i(QuizTextureLoader.TAG, "===STATE_RENDER_END==start");
                                QuizTextureLoader.this.saveTexture(QuizTextureLoader.this.levelData.id, QuizTextureLoader.this.levelData.md5Hex());
                                QuizTextureLoader.this.handler.sendEmptyMessage(2);
                                Log.i(QuizTextureLoader.TAG, "===STATE_RENDER_END==");
                                return;
                            case 4:
                                // All text tiles are drawn in one step; icons follow, one per
                                // message, starting at word 0.
                                QuizTextureLoader.this.renderWordTexts();
                                Message firstIconMessage = Message.obtain();
                                firstIconMessage.what = 6;
                                firstIconMessage.arg1 = 0;
                                QuizTextureLoader.this.handler.sendMessage(firstIconMessage);
                                Log.i(QuizTextureLoader.TAG, "===STATE_RENDER_TEXT==");
                                return;
                            case 5:
                                // msg.obj holds the bitmap loaded for word arg1. With 3 words,
                                // icons 0, 1 and 2 are placed, and the save step follows icon 2
                                // because 2 + 1 reaches the count.
                                QuizTextureLoader.this.putIconTexture(msg.arg1, (Bitmap) msg.obj);
                                Log.i(QuizTextureLoader.TAG, "===STATE_RENDER_ICON==" + msg.arg1);
                                if (msg.arg1 + 1 >= QuizTextureLoader.this.levelData.wordList.size()) {
                                    QuizTextureLoader.this.handler.sendEmptyMessage(3);
                                    return;
                                }
                                Message nextIconMessage = Message.obtain();
                                nextIconMessage.what = 6;
                                nextIconMessage.arg1 = msg.arg1 + 1;
                                QuizTextureLoader.this.handler.sendMessage(nextIconMessage);
                                return;
                            case 6:
                                final int index = msg.arg1;
                                // Past the last word: finish this level.
                                if (index >= QuizTextureLoader.this.levelData.wordList.size()) {
                                    QuizTextureLoader.this.handler.sendEmptyMessage(3);
                                    return;
                                }
                                final String url = QuizTextureLoader.this.levelData.wordList.get(index).image;
                                // Loads the icon at 200 by 214 asynchronously. The listener posts
                                // back to the loader thread either the bitmap or the next index,
                                // so a failed icon is left out and the level still gets saved.
                                AppHolder.getInstance().getImageLoader().loadImageWithSize(QuizTextureLoader.this.levelData.wordList.get(index).image, 200, 214, new ImageLoader2.ImageLoadListener() {
                                    @Override
                                    public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
                                        if (success) {
                                            Message iconMessage = Message.obtain();
                                            iconMessage.what = 5;
                                            iconMessage.arg1 = index;
                                            iconMessage.obj = bitmap;
                                            QuizTextureLoader.this.handler.sendMessage(iconMessage);
                                        } else {
                                            Message nextMessage = Message.obtain();
                                            nextMessage.what = 6;
                                            nextMessage.arg1 = index + 1;
                                            QuizTextureLoader.this.handler.sendMessage(nextMessage);
                                        }
                                        Log.i(QuizTextureLoader.TAG, "===STATE_LOAD_ICON end==" + success + " : " + index);
                                        if (!success) {
                                            Log.i(QuizTextureLoader.TAG, index + "===STATE_LOAD_ICON fali==" + url);
                                        }
                                    }
                                });
                                return;
                            case 7:
                                // destroyed is set first so that anything still queued, or posted
                                // later, returns at once; quitSafely then stops the looper after
                                // messages already due.
                                QuizTextureLoader.this.destroyed = true;
                                if (QuizTextureLoader.this.tileTexture != null) {
                                    QuizTextureLoader.this.tileTexture.onDestory();
                                    QuizTextureLoader.this.tileTexture = null;
                                }
                                QuizTextureLoader.this.levels = null;
                                QuizTextureLoader.this.thread.quitSafely();
                                QuizTextureLoader.this.thread = null;
                                return;
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        this.running = true;
        this.handler.sendEmptyMessage(0);
    }
}
