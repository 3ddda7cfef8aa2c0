/*
 * Shows a page score either as a self-dismissing overlay on the activity's decor view or, through
 * showScoreView(), as a PicBookScoreView inside a blurred SimpleDialog. show() reuses an overlay
 * already present or inflates a new one, and handleScore() chooses the content: below 35 only a
 * picture, otherwise the number and a picture, plus stars, badge and spray for "100". The entrance
 * animation starts only after the picture loads, and its end, or the celebration's end, posts
 * dismissRunnable. dismiss() stops the animations, fades the content out and removes the overlay
 * before it calls the listener.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.Score;
import com.obvalia.daltenix.learn.controller.ScoreManager;
import com.obvalia.utils.dialog.CustomDialog;
import com.obvalia.utils.dialog.SimpleDialog;

import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.image.ImageLoader2;

public class DalteNixPageScoreDlg extends FrameLayout implements View.OnClickListener {

    /**
     * Main-looper handler, so the delayed dismiss runs on the UI thread; dismiss() removes any
     * pending runnable.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both animators are kept so that dismiss() can end them early.
     */
    private Animator entranceAnimator;
    private Animator celebrationAnimator;
    /**
     * Never reset, but the overlay leaves its parent when the fade ends, so the next show()
     * inflates a fresh instance.
     */
    private boolean dismissing = false;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private View contentView;
    private TextView scoreText;
    private ImageView scoreImage;
    private SprayView sprayView;
    private ImageView leftStar;
    private ImageView rightStar;
    private ImageView badge;

    private DismissListener dismissListener;

    public DalteNixPageScoreDlg(Context context) {
        this(context, null);
    }

    public DalteNixPageScoreDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DalteNixPageScoreDlg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ending the animators below fires their end listeners, and these may post dismissRunnable
     * again; the flag makes that second call return at once. The fade starts from the current
     * alpha, so a tap during the entrance does not jump to full opacity.
     */
    private void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;

        mainHandler.removeCallbacks(dismissRunnable);
        if (entranceAnimator !=null) {
            entranceAnimator.end();
        }
        if (celebrationAnimator != null) {
            celebrationAnimator.end();
        }

        if (sprayView != null) {
            sprayView.stop();
        }

        float alpha = contentView.getAlpha();
        ObjectAnimator dismiss = ObjectAnimator.ofFloat(contentView, "alpha", alpha, 0f);
        dismiss.setDuration(300);

        dismiss.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal and the listener call wait for the 300 ms fade to finish.
                ViewGroup parent = (ViewGroup) DalteNixPageScoreDlg.this.getParent();
                if (parent != null) {
                    parent.removeView(DalteNixPageScoreDlg.this);
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dismiss.start();
    }

    /**
     * Used when no score model matches; unlike dismiss() it does not fade, does not stop
     * animations and does not notify the listener.
     */
    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * The celebration is posted to the next main-thread message instead of running inline.
     */
    private void loadStarImages() {
        leftStar.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.scoreStar));
        rightStar.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.scoreStar));
        badge.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.scoreBadge));

        post(new Runnable() {
            @Override
            public void run() {
                playCelebration();
            }
        });
    }

    /**
     * The int score only chooses the branch; the lookup and the shown text use scoreStr parsed as
     * an integer, which throws NumberFormatException when it is not numeric. Returns false when no
     * model is found. For 20 only the picture from the true lookup is shown; for 80 the text "80"
     * is shown in the model's text color.
     */
    private boolean showScore(int group, final String scoreStr, int score) {
        if (score < 35) {
            Score scoreModel = ScoreManager.getInstance().findScore(Integer.parseInt(scoreStr), true);
            if (scoreModel == null) {
                return false;
            }

            showScoreImage(scoreModel);

        } else {
            final Score eScoreModel = ScoreManager.getInstance().findScore(Integer.parseInt(scoreStr), false);
            if (eScoreModel == null) {
                return false;
            }

            // A negative scoreStr hides the number and leaves only the picture.
            if (Integer.parseInt(scoreStr) < 0) {
                scoreText.setVisibility(GONE);
            } else {
                scoreText.setText(scoreStr);
                scoreText.setTextColor(Color.parseColor(eScoreModel.getTextColor()));
            }

            // The entrance animation waits for a successful load; if the load fails, no dismiss is
            // ever scheduled, and the overlay stays until it is tapped.
            AppHolder.getInstance().getImageLoader().displayImageWithListener(eScoreModel.getPic(), scoreImage,
                    new ImageLoader2.ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean isSuccess, Bitmap bitmap, String imgUri) {
                            if (isSuccess) {
                                playScoreAnimation(scoreStr);
                            }
                        }
                    });

            // Only "100" adds the celebration, and the celebration then schedules the dismiss in
            // place of the entrance animation.
            if (scoreStr.equals("100")) {
                loadStarImages();
            }
        }

        return true;
    }

    /**
     * Exceptions from showScore(), such as a non-numeric scoreStr, are caught and ignored, and the
     * overlay stays attached.
     */
    private void handleScore(int group, final String scoreStr, int score) {
        UMAnalyticsHelper.reportEvent(getContext(),
                "Recording_Score", scoreStr);

        try {
            if (!showScore(group, scoreStr, score)) {
                removeFromParent();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Setting the listener after handleScore() works because dismissal comes later, from an
     * animation end or a tap; on a reused overlay the new listener replaces the old one.
     */
    public static void show(Activity activity, int group, final String scoreStr, int score, DismissListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        DalteNixPageScoreDlg dlg = rootView.findViewById(ResourceIdsNine.pageScoreDlg);
        if (dlg == null) {
            dlg = (DalteNixPageScoreDlg)inflater.inflate(ResourceIdsSeven.viewPageScoreDlg,
                    rootView, false);
            rootView.addView(dlg);
        }

        dlg.handleScore(group, scoreStr, score);
        dlg.setDismissListener(listener);
    }

    /**
     * Rank is -1 for 35 and below, or when the false lookup finds no model. dismissListener must
     * not be null, since the dialog callback calls it without a check; onNeedDismiss from the view
     * closes the dialog.
     */
    public static void showScoreView(Activity activity, final int group, final String scoreStr, int score, final DismissListener dismissListener){
        PicBookScoreView picBookScoreView = new PicBookScoreView(activity);
        // 35 and below get rank -1 with no lookup. Above 35, a score with no model also gets
        // rank -1.
        Score rankModel = score <= 35? null:ScoreManager.getInstance().findScore(Integer.parseInt(scoreStr),false);
        picBookScoreView.setRank(rankModel == null? -1:rankModel.getRank());

        final SimpleDialog dialog = new SimpleDialog.Builder(activity)
                .setLayoutRes(Gravity.CENTER)
                .setDimAmount(0.75f)
                .setCancelable(false)
                .setDialogView(picBookScoreView)
                .setNeedBlurBackground(true)
                .setCancelableOutside(true)
                .setDialogHeightRatio(0.866f)
                .setDialogWidthRatio(1)
                .setDismissListener(new CustomDialog.OnDialogShowListener() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        dismissListener.onDismiss();
                    }
                })
                .show();
        picBookScoreView.setOnDismissListener(new PicBookScoreView.DismissListener() {
            @Override
            public void onNeedDismiss() {
                dialog.dismiss();
            }
        });
    }

    /**
     * After a 600 ms delay both stars pulse down to half size twice over 2000 ms, while the badge
     * spins 1080 degrees (three turns) and slows down. The set lasts about 2600 ms, so 2200 minus
     * 2600 is negative and the dismiss is posted after 1 ms.
     */
    private void playCelebration() {
        AnimatorSet set = new AnimatorSet();
        celebrationAnimator = set;

        ObjectAnimator starLX = ObjectAnimator.ofFloat(leftStar, "scaleX",
                1f, 0.5f, 1f, 0.5f, 1f);

        ObjectAnimator starLY = ObjectAnimator.ofFloat(leftStar, "scaleY",
                1f, 0.5f, 1f, 0.5f, 1f);

        starLX.setDuration(2000);
        starLY.setDuration(2000);

        starLX.setStartDelay(600);
        starLY.setStartDelay(600);


        ObjectAnimator starRX = ObjectAnimator.ofFloat(rightStar, "scaleY",
                1f, 0.5f, 1f, 0.5f, 1f);

        ObjectAnimator starRY = ObjectAnimator.ofFloat(rightStar, "scaleX",
                1f, 0.5f, 1f, 0.5f, 1f);

        starRX.setDuration(2000);
        starRY.setDuration(2000);

        starRX.setStartDelay(600);
        starRY.setStartDelay(600);

        ObjectAnimator badgeRotation = ObjectAnimator.ofFloat(badge, "rotation", 0, 1080);
        badgeRotation.setDuration(2000);
        badgeRotation.setInterpolator(new DecelerateInterpolator());

        set.playTogether(starLX, starLY, starRX, starRY, badgeRotation);

        set.start();

        long endTime = System.currentTimeMillis();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                long time = 2200 - (System.currentTimeMillis() - endTime);
                if (time <= 0) {
                    time = 1;
                }
                mainHandler.postDelayed(dismissRunnable, time);
            }
        });

        sprayView.start();
    }

    /**
     * Hides the number; the empty string passed on is not "100", so the entrance animation
     * schedules the dismiss.
     */
    private void showScoreImage(Score score) {
        scoreText.setVisibility(GONE);

        AppHolder.getInstance().getImageLoader().displayImage(score.getPic(),
                scoreImage, new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean isSuccess, Bitmap bitmap, String imgUri) {
                        if (isSuccess) {
                            playScoreAnimation("");
                        }
                    }
                });
    }


    /**
     * The content grows from 0 to 1.2 while it fades in over 400 ms, then wobbles through 0.8 and
     * 1.1 to 1 over 600 ms, 1000 ms in all. endTime is taken at the start, so the dismiss delay is
     * 2500 minus about 1000, roughly 1500 ms.
     */
    private void playScoreAnimation(final String scoreStr) {
        AnimatorSet set = new AnimatorSet();
        entranceAnimator = set;
        set.setInterpolator(new LinearInterpolator());

        ObjectAnimator enterX = ObjectAnimator.ofFloat(contentView,
                "scaleX", 0, 1.2f);

        ObjectAnimator enterY = ObjectAnimator.ofFloat(contentView,
                "scaleY", 0, 1.2f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1.0f);

        enterX.setDuration(400);
        enterY.setDuration(400);
        alpha.setDuration(400);

        ObjectAnimator jumpX = ObjectAnimator.ofFloat(contentView,
                "scaleX", 1.2f, 0.8f, 1.1f, 1f);
        ObjectAnimator jumpY = ObjectAnimator.ofFloat(contentView,
                "scaleY", 1.2f, 0.8f, 1.1f, 1f);

        jumpX.setDuration(600).setStartDelay(400);

        jumpY.setDuration(600).setStartDelay(400);

        set.playTogether(enterX, enterY, alpha, jumpX, jumpY);

        set.start();

        final long endTime = System.currentTimeMillis();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A score of 100 is dismissed after the celebration animation instead
                if (!scoreStr.equals("100")) {
                    long time = 2500 - (System.currentTimeMillis() - endTime);
                    if (time <= 0) {
                        time = 1;
                    }
                    mainHandler.postDelayed(dismissRunnable, time);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * A tap anywhere on the overlay dismisses it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentView = findViewById(ResourceIdsNine.scoreContent);

        scoreText = findViewById(ResourceIdsNine.tvScore);
        scoreImage = findViewById(ResourceIdsNine.ivScore);

        sprayView = findViewById(ResourceIdsNine.sprayView);

        leftStar = findViewById(ResourceIdsNine.ivLeftStar);
        rightStar = findViewById(ResourceIdsNine.ivRightStar);
        badge = findViewById(ResourceIdsNine.ivBadge);

        setOnClickListener(this);
    }

    /**
     * Called once the fade in dismiss() ends; removeFromParent() never calls it.
     */
    interface DismissListener {
        void onDismiss();
    }
}
