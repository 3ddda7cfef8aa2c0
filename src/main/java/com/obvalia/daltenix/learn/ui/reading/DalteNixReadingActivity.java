package com.obvalia.daltenix.learn.ui.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.model.profile.IStudyInfo;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.common.model.ProductRecorder;
import com.obvalia.daltenix.learn.ui.common.model.PublicShareModel;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;
import com.obvalia.gop.GopListener;
import com.obvalia.gop.ScoreDetail;
import com.obvalia.gop.ScoreResult;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;

import app.core.LocalScoreManager;
import app.util.DrawableRes2;
import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.StringRes;

/**
 * Record (read aloud) screen. It hosts DalteNixFragment in read mode (mode 2) under
 * "reading_fragment_tag"; the recorder row under the pages plays the official sentence, records
 * the reader's voice, uploads it for a score and plays it back. When every page that needs a
 * recording has one, the submit button checks the work complete on the server and goes to the end
 * page. Where the device scores pronunciation itself (LocalScoreManager), a take is recorded and
 * scored on the device and kept in the local score database, which uploads it; otherwise the
 * recorder uploads it and the server scores it.
 */
public class DalteNixReadingActivity extends BaseActivity implements
        DalteNixFragment.ControlViewHost,
        DalteNixFragment.ReadingPageHost,
        DalteNixFragment.SubmitHost,
        VGRecorder.ReadController,
        VGRecorder.ViewOpListener,
        ProductRecorder.RecordListener {

    /**
     * Read mode of DalteNixFragment.isReadMode.
     */
    private static final int MODE_READ = 2;

    VGRecorder vgRecorder;

    TextView tvSubmit;

    FrameLayout vgFragment;

    TextView tvTipRead;

    private DalteNixParam bookParam;

    private DalteNixFragment readingFragment;

    private ProductManager productManager;

    private ProductRecorder recorder;

    /**
     * The take in progress is recorded and scored on the device.
     */
    private boolean localRecording;

    /**
     * The page the take in progress is read for.
     */
    private DalteNixPage recordingPage;

    /**
     * Set once the server accepted the finished work; DalteNixFragment asks it through hasSubmit.
     */
    private boolean submitted;

    /**
     * Route "/daltenix/product/record/:book_id".
     */
    public static void start(Activity activity, JsonMap params) {
        DalteNixParam bookParam = new DalteNixParam();
        bookParam.parse(params);
        startWithParam(activity, bookParam, params.getInt("request_code"));
    }

    public static void open(Context context, long bookId) {
        open(context, bookId, 0, 0, 0, null, false);
    }

    /**
     * From the book detail page; needRecover is true when started from its continue button.
     */
    public static void open(Context context, long bookId, int scene, long date,
                            int recommendLocation, String upgradeVipRoute, boolean needRecover) {
        Activity activity = ActivityUtil.getActivity(context);
        if (activity == null) {
            return;
        }
        DalteNixParam bookParam = new DalteNixParam();
        bookParam.mBookId = bookId;
        bookParam.mScene = scene;
        bookParam.date = date;
        bookParam.mRecommendLocation = recommendLocation;
        bookParam.mUpgradeVipRoute = upgradeVipRoute;
        bookParam.mNeedRecover = needRecover;
        startWithParam(activity, bookParam, 0);
    }

    /**
     * A request code above 0 (a lesson step's node) starts for a result, as the listening screen does.
     */
    private static void startWithParam(Activity activity, DalteNixParam bookParam, int requestCode) {
        UMAnalyticsHelper.reportEvent(activity, "Book_Record", "页面进入");
        AudioPlayListManager.getInstance().pause();
        bookParam.mMode = MODE_READ;
        Intent intent = new Intent(activity, DalteNixReadingActivity.class);
        intent.putExtra("extra_param", bookParam);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.act_daltenix_reading;
    }

    @Override
    protected boolean initData() {
        bookParam = (DalteNixParam) getIntent().getSerializableExtra("extra_param");
        return bookParam != null;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        recorder = new ProductRecorder(this);
        recorder.setRecordListener(this);
        tvTipRead.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);

        // Reuses the fragment restored after recreation instead of adding a second one.
        readingFragment = (DalteNixFragment) getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        if (readingFragment == null) {
            readingFragment = DalteNixFragment.newInstance(bookParam);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ResourceIds.vgFragment, readingFragment, "reading_fragment_tag");
            transaction.commit();
        }
    }

    @Override
    protected void registerListeners() {
        vgRecorder.setReadControllerListener(this);
        vgRecorder.setViewOpListener(this);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording or playback does not go on behind another screen.
        vgRecorder.reset();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.setRecordListener(null);
            recorder.cancelRecord();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (readingFragment != null) {
            readingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (super.handleBackPress()) {
            return;
        }
        readingFragment.showLeaveDialog(this);
    }

    /**
     * Read aloud the whole book first; then the server checks the work complete and the reader
     * goes to the end page.
     */
    private void submit() {
        if (productManager == null || productManager.getProduct2() == null) {
            return;
        }
        if (!readingFragment.getUnrecordedPageIds().isEmpty()) {
            ToastUtil.show(StringRes.read_record_all_pages);
            return;
        }
        UMAnalyticsHelper.reportEvent(this, "Book_Record", "点击提交");
        final long productId = productManager.getProduct2().getProcutId();
        productManager.checkRecordComplete(bookParam.mBookId, productId,
                new ProductManager.RecordFinishListener() {
                    @Override
                    public void onRecordSuccess(IStudyInfo learnInfo, PublicShareModel model) {
                        if (isDestroy()) {
                            return;
                        }
                        submitted = true;
                        bookParam.mProductId = productId;
                        readingFragment.setStudyInfo(learnInfo);
                        readingFragment.shareModel = model;
                        readingFragment.updateEndPage();
                        readingFragment.setCurrentPage(productManager.getPageCount());
                    }

                    @Override
                    public void onRecordFailed(String message) {
                        ToastUtil.showError(message);
                    }
                });
    }

    // DalteNixFragment.ReadingPageHost

    @Override
    public void bindProductManager(ProductManager manager) {
        this.productManager = manager;
    }

    @Override
    public void onSomePagesLoaded() {
        if (isDestroy()) {
            return;
        }
        setControlsVisible(true);
        playCurrentPage();
    }

    @Override
    public void onPageSelected(int i) {
        if (isDestroy()) {
            return;
        }
        setControlsVisible(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (isDestroy()) {
            return;
        }
        if (state == 1) {
            // Turning a page stops the sentence, the playback and any recording in progress.
            vgRecorder.reset();
            tvTipRead.setVisibility(View.GONE);
        } else if (state == 0) {
            playCurrentPage();
        }
    }

    @Override
    public void setControlsVisible(boolean animated) {
        if (isDestroy() || readingFragment == null) {
            return;
        }
        readingFragment.updateBottomControls(animated);
        DalteNixPage page = readingFragment.currentPage();
        boolean recordable = !readingFragment.isEndPage() && page != null && page.needRecord();
        vgRecorder.setVisibility(recordable ? View.VISIBLE : View.INVISIBLE);
        if (recordable) {
            vgRecorder.setAudioUrls(page.getOfficialAudioUrl(), page.getAudioUrl());
            vgRecorder.showScore(true, page.getScore(), false);
        }
        tvSubmit.setVisibility(!submitted && readingFragment.isShowSubmit() ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays the sentence of the current page; when it ends the recorder row starts recording by
     * itself unless the reader switched that off.
     */
    @Override
    public void playCurrentPage() {
        if (isDestroy() || readingFragment == null || !readingFragment.hasClickablePage()) {
            return;
        }
        DalteNixPage page = readingFragment.currentPage();
        if (page != null && page.needRecord() && !vgRecorder.isRecording()) {
            vgRecorder.listenIfIdle(false);
        }
    }

    // DalteNixFragment.ControlViewHost

    @Override
    public void onClickBack() {
        readingFragment.exitReading(this);
    }

    /**
     * Switches recording after the sentence between automatic ("read_auto_play" false, the
     * default) and by hand.
     */
    @Override
    public void onControlViewClick() {
        SharedPreferences sp = AppHolder.getInstance().getCommonPreferences();
        boolean manual = !sp.getBoolean("read_auto_play", false);
        sp.edit().putBoolean("read_auto_play", manual).apply();
        ToastUtil.show(manual ? StringRes.read_auto_play_off : StringRes.read_auto_play_on);
    }

    @Override
    public void onBack() {
        onClickBack();
    }

    @Override
    public int getControlViewResource() {
        return AppHolder.getInstance().getCommonPreferences().getBoolean("read_auto_play", false)
                ? DrawableRes2.new_icon_manu : DrawableRes2.new_icon_auto;
    }

    // DalteNixFragment.SubmitHost

    @Override
    public boolean hasSubmit() {
        return submitted;
    }

    // VGRecorder.ReadController

    @Override
    public void startRecord(boolean fromUser) {
        DalteNixPage page = readingFragment.currentPage();
        if (page == null || recorder.isActiveRecord()) {
            return;
        }
        vgRecorder.startRecord();
    }

    @Override
    public void cancelRecord() {
        if (localRecording) {
            localRecording = false;
            LocalScoreManager.INSTANCE.cancelRecording();
        }
        recorder.cancelRecord();
        tvTipRead.setVisibility(View.GONE);
    }

    @Override
    public void endRecord() {
        if (localRecording) {
            LocalScoreManager.INSTANCE.stopRecording();
        } else {
            recorder.completeRecord();
        }
        tvTipRead.setVisibility(View.GONE);
    }

    @Override
    public void startRecordProcess() {
        DalteNixPage page = readingFragment.currentPage();
        if (page == null || productManager == null || productManager.getProduct2() == null) {
            vgRecorder.abortRecord();
            return;
        }
        recordingPage = page;
        if (LocalScoreManager.INSTANCE.isEnabled()) {
            startLocalRecord(page);
            return;
        }
        if (!recorder.startRecord(productManager.getProduct2().getProcutId(), page.getPageId(),
                page.getOfficialRecordDuration())) {
            vgRecorder.abortRecord();
        }
    }

    private void startLocalRecord(final DalteNixPage page) {
        localRecording = true;
        LocalScoreManager.INSTANCE.startRecording(page.getText(), new GopListener() {
            @Override
            public void onError(int code, String msg) {
                localRecording = false;
                onRecordFailure(msg);
            }

            @Override
            public void onScoreResult(String audioFilePath, ScoreResult result) {
                localRecording = false;
                if (isDestroy()) {
                    return;
                }
                // Kept only while the reader is still on the page the take was read for.
                if (readingFragment.currentPage() != page) {
                    return;
                }
                LocalScoreManager.INSTANCE.saveRecord(audioFilePath, result, readingFragment);
                onRecordSuccess(Uri.fromFile(new File(audioFilePath)).toString(),
                        LocalScoreManager.INSTANCE.toAudioSentenceScore(result), 0);
            }

            @Override
            public void onPartialResult(ScoreDetail detail) {
                if (detail != null) {
                    onRecordDbUpdate((int) detail.score);
                }
            }
        });
    }

    // VGRecorder.ViewOpListener

    @Override
    public void tryShowInterpret() {
        readingFragment.resumeFragmentPlayback();
    }

    @Override
    public void setSentencePlaying(boolean playing) {
        readingFragment.setClickEnabled(playing);
    }

    // ProductRecorder.RecordListener

    @Override
    public void onRecordStatusChanged(ProductRecorder.RecordStatus recordStatus) {
        if (isDestroy()) {
            return;
        }
        if (recordStatus == ProductRecorder.RecordStatus.uploading) {
            vgRecorder.disableRecord();
        } else if (recordStatus == ProductRecorder.RecordStatus.idle) {
            vgRecorder.enableRecord();
        }
    }

    /**
     * Asks the reader to speak louder while the volume stays under the recorder's threshold.
     */
    @Override
    public void onRecordDbUpdate(int db) {
        if (isDestroy()) {
            return;
        }
        tvTipRead.setVisibility(db < ProductRecorder.Amplitude_Threadhold ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecordFailure(String message) {
        if (isDestroy()) {
            return;
        }
        vgRecorder.abortRecord();
        ToastUtil.showError(message);
    }

    @Override
    public void onRecordSuccess(String url, AudioSentenceScore sentenceScore, int averageDb) {
        if (isDestroy()) {
            return;
        }
        DalteNixPage page = recordingPage;
        if (page != null) {
            page.setAudioUrl(url);
            page.setScore(sentenceScore);
        }
        if (page != readingFragment.currentPage()) {
            return;
        }
        if (page != null) {
            vgRecorder.setAudioUrls(page.getOfficialAudioUrl(), url);
        }
        vgRecorder.showScore(true, sentenceScore, false);
        setControlsVisible(false);
    }

    /**
     * The reader has gone quiet after reading: the take ends as if the record button was pressed.
     */
    @Override
    public void onRecordNeedStop() {
        if (isDestroy() || !vgRecorder.isRecording()) {
            return;
        }
        vgRecorder.toggleRecord(false);
    }
}
