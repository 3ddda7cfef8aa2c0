/*
 * Shows a one-time star-rating overlay inside an activity's root view and sends the chosen rating
 * either to a feedback e-mail or to the Google Play in-app review flow. show() checks remote
 * config and a stored flag (0 unseen, 1 armed, 2 shown), inflates the dialog, attaches it and then
 * calls initViews(), which wires the stars and the close button and stores the host activity used
 * by every later intent. A star tap marks the stars, reports the count, and after 500 ms starts
 * the e-mail or review request and dismisses the dialog. Review results come back through
 * onReviewRequestDone() and ReviewCompleteListener, and either can fall back to openPlayStore().
 */
package com.obvalia.daltenix.learn.ui.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.NewStandardDlg;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.util.AppContextHolder;
import app.util.MiscUtils;
import app.util.SdkGlobals;

import java.util.HashMap;
import java.util.Map;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

public class GoogleRateAlertDlg extends NewStandardDlg implements View.OnClickListener {

    LottieFixView gestureAnim;
    ImageView firstStar;
    ImageView secondStar;
    ImageView thirdStar;
    ImageView fourthStar;
    ImageView fifthStar;
    /**
     * Holds the five stars in order, so index i here is also the tag on star i and the star count
     * minus one.
     */
    ImageView[] stars;
    ImageView closeButton;

    /**
     * Set by the first star tap and never cleared, so later taps are ignored.
     */
    boolean ratingSubmitted;

    /**
     * Set only in initViews(); openPlayStore(), sendFeedbackEmail() and requestInAppReview() read
     * it, so none of them may run before initViews().
     */
    Activity activity;

    public GoogleRateAlertDlg(@NonNull Context context) {
        super(context);
    }

    public GoogleRateAlertDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleRateAlertDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isBlurBg() {
        return false;
    }

    @Override
    public void handleScreenChange(Activity activity) {

    }

    /**
     * Tries the market URI first and, if no activity resolves it, the same details page over
     * https; if neither resolves, it shows an error toast. The prompt toast and the analytics
     * event below run in all three cases, even when nothing opened.
     */
    void openPlayStore() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + "com.example.app"));
        if (rateIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(rateIntent);
        } else {
            rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.app"));
            if (rateIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(rateIntent);
            } else {
                ToastUtil.showError("You don't have an app market installed, not even a browser!");
            }
        }

        ToastUtil.show("Please rate StoryNest in Google Play");
        UMAnalyticsHelper.reportEvent("rate_alert", "rate_in_play_store");
    }

    /**
     * Must run after inflation, because every view here is found among the dialog's own children.
     */
    private void initViews(Activity activity) {
        this.activity = activity;
        gestureAnim = findViewById(ResourceIdsNine.rateGestureAnim);
        gestureAnim.setAnimation("daltenix_rate_gesture_anim.json");
        gestureAnim.playAnimation();

        firstStar = findViewById(ResourceIdsNine.rateStar1);
        secondStar = findViewById(ResourceIdsNine.rateStar2);
        thirdStar = findViewById(ResourceIdsNine.rateStar3);
        fourthStar = findViewById(ResourceIdsNine.rateStar4);
        fifthStar = findViewById(ResourceIdsNine.rateStar5);

        closeButton = findViewById(ResourceIdsNine.rateClose);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMAnalyticsHelper.reportEvent( "rate_alert", "click_close");
            }
        });

        stars = new ImageView[]{
                firstStar, secondStar, thirdStar, fourthStar, fifthStar
        };

        for (int i = 0; i < stars.length; i++) {
            stars[i].setOnClickListener(this);
            stars[i].setTag(Integer.valueOf(i));
        }

        UMAnalyticsHelper.reportEvent( "rate_alert", "visit");
        // 2 marks the alert as shown, so it is never offered again
        AppHolder.getInstance().getCommonPreferences()
                .edit()
                .putInt("KEY_RATE_ALERT_NUM", 2)
                .apply();
    }

    /**
     * On success this launches the review flow and passes startTime, the moment of the request, to
     * ReviewCompleteListener. On failure the store page opens only if the failure came within 1000
     * ms of the request: a failure after 400 ms opens it, one after 1500 ms does nothing.
     */
    private void onReviewRequestDone(ReviewManager manager,
                                     long startTime,
                                     com.google.android.gms.tasks.Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new ReviewCompleteListener(this, startTime));
        } else {
            if (System.currentTimeMillis() - startTime < 1000) {
                openPlayStore();
            }
        }

    }

    /**
     * Shows nothing unless remote config has showRateAlert_android on and does not report a safe
     * version.
     */
    public static void show(Activity activity) {
        if (OnlineConfig.getInstance().isSafeVersion()
                || !OnlineConfig.getInstance().getBoolean("showRateAlert_android", false)) {
            return;
        }

        int showFlag = AppHolder.getInstance().getCommonPreferences()
                .getInt("KEY_RATE_ALERT_NUM", 0);
        // initViews() writes 2, so once the dialog has appeared, this returns on every later call.
        if (showFlag == 2) {
            return;
        }

        // The first eligible call only records the flag; the alert appears on a later call
        if (showFlag < 1) {
            AppHolder.getInstance().getCommonPreferences()
                    .edit()
                    .putInt("KEY_RATE_ALERT_NUM", 1)
                    .apply();
            return;
        }

        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        // When the activity sits inside a parent activity, the dialog attaches to the parent's
        // root view, and the parent becomes the context for the later intents.
        activity = activity.getParent() != null ?
                activity.getParent() : activity;
        ViewGroup rootView = ActivityUtil.getRootView(activity);
        if (rootView == null) {
            return;
        }

        try {
            // The cast needs the layout's root element to be this class; any exception here is
            // printed, and then nothing is added and the flag stays at 1.
            GoogleRateAlertDlg dlg = (GoogleRateAlertDlg) LayoutInflater.from(activity)
                    .inflate(ResourceIdsSeven.dlgGoogleRateAlert, rootView, false);
            dlg.setDimissOnTouch(false);
            rootView.addView(dlg);

            dlg.initViews(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The body starts with blank lines for the user's own text, followed by the model, SDK level
     * and release joined by commas, the app version and the user id; a chooser lets the user pick
     * the e-mail client.
     */
    private void sendFeedbackEmail() {
        String versionName = MiscUtils.getVersionName(AppContextHolder.getAppContext());
        String body = String.format("\n\n\n\n\n\n\n\n\n" +
                        "Please Don't delete this text:\n" +
                        "Platform: Android\n" +
                        "System Version: %1$s\n" +
                        "AppVersion: %2$s\n" +
                        "Uid: %3$s",
                Build.MODEL + "," +
                        android.os.Build.VERSION.SDK_INT + "," +
                        android.os.Build.VERSION.RELEASE, versionName,
                SdkGlobals.getVisionDataTable().getUserId() + ""
        );
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@storynest.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for StoryNest");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "Choose an Email Client"));
    }

    /**
     * startTime is taken just after the request is issued, so the 1000 ms checks in both
     * completion handlers measure from the request, not from the flow launch.
     */
    private void requestInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        long startTime = System.currentTimeMillis();

        request.addOnCompleteListener(task -> {
            onReviewRequestDone(manager, startTime, task);
        });
    }

    @Override
    public void onClick(View v) {
        if (ratingSubmitted) {
            return;
        }

        ratingSubmitted = true;
        // Tags are the Integers 0 to 4 set in initViews(); unboxing gives the zero-based star
        // index.
        int starIndex = (int) v.getTag();

        // Selects every star up to and including the tapped one: tapping the third star (index 2)
        // selects 0, 1 and 2 and reports num "3".
        for (int i = 0; i < stars.length; i++) {
            stars[i].setSelected(i <= starIndex);
        }

        Map<String, String> map = new HashMap<>(1);
        map.put("num", String.valueOf(starIndex + 1));
        UMAnalyticsHelper.reportEvent(getContext(), "rate_alert", "click_star", map);

        // Indices 0 to 2, meaning one to three stars, take the e-mail path, so the chooser title
        // is shown as a toast first.
        if (starIndex < 3) {
            ToastUtil.show("Choose an Email Client");
        }

        // Fewer than four stars leads to the feedback e-mail, otherwise to the in-app review
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 500 ms delay lets the selected stars show before the action; an exception
                // from the action is printed and dismiss() still runs.
                try {
                    if (starIndex < 3) {
                        sendFeedbackEmail();
                    } else {
                        requestInAppReview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        }, 500);
    }
}
