/*
 * Runs one reading-lesson step: it plays the current node's voice clip, then opens that node's own
 * page through the router and waits for that page's result to decide what comes next. A lesson
 * arrives either from loadLesson, which posts a request and launches this activity from the
 * response, or from startForResult with a Perusal already in hand. initData reads the extras and
 * sets the static opening flag, and loadCurrentNode picks the node, plays its audio and reports
 * the position. When the audio ends or fails, routeAfterDelay opens the node route with request
 * code 200. onActivityResult then either hands off to PerusalFinalPageActivity or loads the next
 * node.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.widget.WavingProcessDialog;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.perusal.controller.PerusalReportHelper;
import com.obvalia.daltenix.perusal.model.NodeInfo;
import com.obvalia.daltenix.perusal.model.Perusal;
import com.obvalia.utils.toast.ToastUtil;

import app.image.ImageLoader2;
import core.R;
import cn.cydevex.util.DeviceUtils;
import router.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class PerusalDetailActivity extends BaseActivity implements PerusalReportHelper.ReportStartListener {

    /**
     * The lesson request still in flight, shared by all callers; requestLesson cancels it before
     * sending a new one, so only the latest response can open a page.
     */
    private static HttpTask pendingTask;
    /**
     * True from initData until finishWithResult or the final-page hand-off; while it is set,
     * startForResult and startDetail return without launching anything.
     */
    private static boolean opening = false;

    private Perusal perusal;
    private NodeInfo currentNode;
    private int dayCount;
    /**
     * Chooses how the page closes: true reopens the entry page, false returns the Perusal to the
     * caller as a result.
     */
    private boolean openByRoute;

    private MediaPlayer mediaPlayer;

    ImageView coverView;
    PerusalNodeViewGroup nodeGroup;
    LinearLayout contentLayout;

    @Override
    protected void getViews() {
    }

    /**
     * Back presses are consumed without calling super, so the page closes only through
     * finishWithResult or the hand-off to the final page.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Clears opening first so a new launch is allowed, then either opens the entry page with 0 or
     * returns the current perusal under extra_perusal with RESULT_OK.
     */
    private void finishWithResult() {
        opening = false;
        if (openByRoute) {
            PerusalActivity.launchEntry(this, 0);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_perusal", this.perusal);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private static void requestLesson(final Activity activity, int level, int sequence, final boolean openByRoute) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        // The dialog goes up before the request and is dismissed in the listener whether or not
        // the call succeeded.
        WavingProcessDialog.show(activity);

        JSONObject parmas = new JSONObject();
        // A JSONException is ignored here, so the request is still sent with whatever fields were
        // already put.
        try {
            parmas.put("sequence", sequence);
            parmas.put("level", level);
            parmas.put("uid", AppHolder.getInstance().getAccount().getUserId());
        } catch (JSONException e) {

        }

        pendingTask = ServerHelper.post("/ugc/daltenix/perusal/lesson/get", parmas, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                WavingProcessDialog.dismissIfShown(activity);

                HttpEngine.Result result = httpTask.m_result;
                // On success both ent and ent.perusalinfo must be present; if either is missing
                // nothing happens and no message is shown.
                if (result._succ) {
                    JSONObject resultJson = result._data;
                    JSONObject dataJson = resultJson.optJSONObject("ent");
                    if (dataJson != null) {
                        JSONObject perusalJson = dataJson.optJSONObject("perusalinfo");
                        if (perusalJson != null) {
                            Perusal perusal = new Perusal();
                            perusal.parseFromJson(perusalJson);
                            // optInt gives 0 when daycount is absent.
                            int dayCount = dataJson.optInt("daycount");
                            // startDetail is still gated by opening, so a response that arrives
                            // while a detail page is open is dropped.
                            PerusalDetailActivity.startDetail(activity, perusal, dayCount, openByRoute);
                        }
                    }
                } else {
                    ToastUtil.show(result.errMsg());
                }
            }
        });

    }

    /**
     * Registers this class under the router path, then launches with open_by_route false so that
     * finishing returns a result instead of opening the entry page.
     */
    public static void startForResult(Activity activity, Perusal perusal, int dayCount, int requestCode) {
        if (opening) {
            return;
        }

        Router.getInstance().addPagePath(new Pair<String, String>(PerusalDetailActivity.class.getName(), "/perusal/transfer"));

        Intent intent = new Intent(activity, PerusalDetailActivity.class);
        intent.putExtra("extra_perusal", perusal);
        intent.putExtra("extra_daycount", dayCount);
        intent.putExtra("open_by_route", false);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void startDetail(Activity activity, Perusal perusal, int dayCount, boolean openByRoute) {
        if (opening) {
            return;
        }

        Intent intent = new Intent(activity, PerusalDetailActivity.class);
        // SINGLE_TOP stops a second instance from stacking when this activity is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_perusal", perusal);
        intent.putExtra("extra_daycount", dayCount);
        intent.putExtra("open_by_route", openByRoute);
        activity.startActivity(intent);
    }

    public static void loadLesson(final Activity activity, int level, int sequence, boolean openByRoute) {
        requestLesson(activity, level, sequence, openByRoute);
    }

    /**
     * Adds request_code=200 to the node route, using & when a query already exists; for example
     * /card/a becomes /card/a?request_code=200 and /card/a?id=3 becomes
     * /card/a?id=3&request_code=200.
     */
    private void routeAfterDelay(int time) {
        String route = currentNode.getRoute();
        // the opened page reports back through onActivityResult with request code 200
        if (route.contains("?")) {
            route = route + "&request_code=" + 200;
        } else {
            route = route + "?request_code=" + 200;
        }

        final String finalRoute = route;
        // Posted on coverView so it runs on the UI thread after time ms; if the router cannot open
        // the route, the page shows a toast and closes with a result.
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Router.getInstance().openRoute(PerusalDetailActivity.this, finalRoute)) {
                    ToastUtil.showRes(R.string.read_learn_toast_card_error);
                    finishWithResult();
                }
            }
        }, time);
    }

    private void playVoice() {
        // Listeners are cleared before the old player is released so it cannot start routing a
        // second time.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Normal end of the clip routes almost at once, after 1 ms.
                    routeAfterDelay(1);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // On a playback error the route opens after 2000 ms; returning true marks the
                    // error handled, so MediaPlayer does not also call the completion listener.
                    routeAfterDelay(2000);
                    return true;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts the player held in the field, which is the one just prepared because
                    // the field is set before prepareAsync.
                    PerusalDetailActivity.this.mediaPlayer.start();
                }
            });

            mediaPlayer.setDataSource(this, Uri.parse(currentNode.getVoiceurl()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad or unreadable voice URL still moves the lesson on, after the same 2000 ms
            // delay used for playback errors.
            routeAfterDelay(2000);
        }
    }

    /**
     * Returns false without closing when there is no perusal, and closes with a result when the
     * perusal has no current node; returns true only after audio has started loading and the
     * position has been reported.
     */
    private boolean loadCurrentNode() {
        if (perusal == null) {
            return false;
        }

        currentNode = perusal.getCurrentNodeInfo();
        if (currentNode == null) {
            finishWithResult();
            return false;
        }

        playVoice();

        // Passes this as the ReportStartListener, so onReportStart may later replace perusal.
        PerusalReportHelper.reportPosition(perusal.getLevel(), perusal.getSequence(), currentNode.getId(), this);

        return true;
    }

    private void applyLayout() {
        // Background and sizes depend on orientation. With a 1080 px short side, portrait gives a
        // 734x734 cover (1080 × 0.68) and a 1080-wide node group; landscape overrides this with a
        // 540x540 cover and a 720-wide node group (1080 / 1.5).
        int background = DeviceUtils.isPortrait(this) ? R.drawable.pb_back_perusal : R.drawable.pb_back_perusal_land;
        mRootView.setBackgroundDrawable(new BitmapDrawable(AppHolder.getInstance().getImageLoader().getBitmap(this, background)));
        coverView.getLayoutParams().width = (int) (DeviceUtils.getScreenShortSide(this) * 0.68f);
        if (DeviceUtils.isPortrait(this)) {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            nodeGroup.getLayoutParams().width = DeviceUtils.getScreenShortSide(this);
            coverView.getLayoutParams().height = coverView.getLayoutParams().width;
            ((LinearLayout.LayoutParams) coverView.getLayoutParams()).bottomMargin = DeviceUtils.dpToPx(20.0f, this);
        } else {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            nodeGroup.getLayoutParams().width = (int) (DeviceUtils.getScreenShortSide(this) / 1.5f);
            coverView.getLayoutParams().width = (int) (DeviceUtils.getScreenShortSide(this) * 0.5f);
            coverView.getLayoutParams().height = coverView.getLayoutParams().width;
            ((LinearLayout.LayoutParams) coverView.getLayoutParams()).bottomMargin = DeviceUtils.dpToPx(40.0f, this);
        }
    }

    @Override
    public void onReportStart(Perusal perusal) {
        // Only a Perusal with the same level and sequence replaces the current one; reports for
        // any other lesson are ignored.
        if (perusal.getLevel() == this.perusal.getLevel() && perusal.getSequence() == this.perusal.getSequence()) {
            this.perusal = perusal;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_perual_detail;
    }

    @Override
    protected boolean initData() {
        perusal = (Perusal) getIntent().getSerializableExtra("extra_perusal");
        dayCount = getIntent().getIntExtra("extra_daycount", 0);
        openByRoute = getIntent().getBooleanExtra("open_by_route", false);
        // Set before the node loads, so launch calls made while this page exists are blocked.
        opening = true;

        return loadCurrentNode();
    }

    @Override
    protected void initViews() {
        applyLayout();

        // Relies on currentNode set by loadCurrentNode in initData.
        AppHolder.getInstance().getImageLoader().loadImage(currentNode.getBackgroundpic(), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean b, Bitmap bitmap, String s) {
                if (b && bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                }

                // Drops type -1 nodes from a copy for the node row, falling back to the full list
                // when the clone is null; the row is filled even when the image load fails.
                Perusal perusal = PerusalDetailActivity.this.perusal.cloneNewObject();
                if (perusal != null) {
                    perusal.removeNodeFromType(-1);
                }
                nodeGroup.setNodes((perusal == null ? PerusalDetailActivity.this.perusal : perusal).getNodeinfos(), -1, false);
            }
        });
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                // The opened page returns the updated lesson under perusal_extra; a missing value
                // closes this page with a result.
                perusal = (Perusal) data.getSerializableExtra("perusal_extra");
                if (perusal == null) {
                    finishWithResult();
                    return;
                }

                // Complete equal to 1 with currentnodeid 0 counts as the whole lesson being
                // finished: it logs the last node and the final-page entry, then clears opening
                // and finishes.
                if (perusal.getComplete() == 1 && perusal.getCurrentnodeid() == 0) {
                    NodeInfo nodeInfo = perusal.getLastNodeInfo();
                    if (nodeInfo != null) {
                        UMAnalyticsHelper.reportEvent(this, "Intensive_Reading", String.format("完成%s", nodeInfo.getDesc()));
                    }

                    UMAnalyticsHelper.reportEvent(this, "Intensive_Reading", "进入学习完成页");
                    PerusalFinalPageActivity.startFinalPage(this, perusal, dayCount, openByRoute);
                    opening = false;
                    finish();
                } else {
                    // Otherwise the next node plays and the views are rebuilt; the completion
                    // event for the last node is logged only when that load succeeds.
                    if (loadCurrentNode()) {
                        initViews();

                        NodeInfo nodeInfo = perusal.getLastNodeInfo();
                        if (nodeInfo != null) {
                            UMAnalyticsHelper.reportEvent(this, "Intensive_Reading", String.format("完成%s", nodeInfo.getDesc()));
                        }
                    }
                }
            } else {
                // Any other result, including a cancel or null data, closes the page.
                finishWithResult();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mRootView is checked first because a configuration change can arrive before the views
        // exist.
        if (mRootView != null) {
            applyLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listeners first stops a pending completion or error callback from this
        // player from scheduling a route.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.release();
        }
    }
}
