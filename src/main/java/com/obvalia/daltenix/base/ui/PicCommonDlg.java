/*
 * A full-screen overlay for a guide card. It shows either a picture with an optional book
 * sub-cover, or, for display type 3, a looping Lottie animation loaded from a URL with a sound.
 * loadAndShow starts the chain: CoverLoadCallback loads the cover, BubbleLoadCallback optionally
 * loads the sub-cover, and showInGroup then finds or inflates the dialog in the activity's root
 * view and calls bindData. mediaPlayer is shared state: each play replaces it, and stop, detach
 * and rebinding release it. The annotated lifecycle methods pause and resume the animation and the
 * sound.
 */
package com.obvalia.daltenix.base.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.DialogListeners;
import cn.cydevex.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.daltenix.base.controller.CommenAlertOperator;

import core.AppConfig2;
import app.core.ResourceIdsFive;
import app.core.ResourceIdsNine;
import app.core.DrawableIds;
import router.Router;

public class PicCommonDlg extends NewStandardDlg implements LifecycleObserver {


    private int picWidth;

    /**
     * showInGroup compares this with the incoming key, and a match skips rebinding the dialog.
     */
    private String eventKey = "";

    private String jumpUrl;
    private String displayType;
    private String mediaUrl;
    private String animationUrl;
    /**
     * View id used to find an existing dialog in the root view, so one root holds at most one
     * inflated instance from showInGroup.
     */
    private static final int dlgId = ResourceIdsNine.picCommonDlg;
    LottieAnimationView animationView;
    BookView bookView;
    TextView textView;
    TextView subTextView;
    private Bitmap coverBitmap;
    private Bitmap subCoverBitmap;
    private MediaPlayer mediaPlayer;
    private GuideCard dialogData;

    public PicCommonDlg(@NonNull Context context) {
        super(context);
    }

    public PicCommonDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PicCommonDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * MediaPlayer.create returns null when the source cannot be prepared; nothing plays then. The
     * empty completion listener keeps the player until stopSound, the next play or detach.
     */
    private void playSoundFromUri(Uri soundUri) {
        // Releases the previous player first, so each animation loop does not keep another player
        // alive.
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), soundUri);
        if(mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mediaPlayer.start();
        }
    }
    /**
     * Plays only for the "daltenix_perusal_cover" key. The player releases itself on
     * completion and is then cleared from the field.
     */
    private void playCoverSound(){
        if(!"daltenix_perusal_cover".equals(eventKey)) return;
        mediaPlayer = MediaPlayer.create(getContext(), ResourceIdsFive.coverSound);
        if(mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only if no later play has replaced it with a different
                    // player.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * guideCard must be non-null. Nothing happens for a destroyed activity or an empty picture
     * URL. Loading is asynchronous, and display happens in the callbacks.
     */
    public static void loadAndShow(Activity activity, GuideCard guideCard){
        if(BaseActivity.isDestroy(activity)) return;
        // A child activity is swapped for its parent, so the dialog attaches to the outer window's
        // root.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        String coverUrl = guideCard.getPic();
        String jumpUrl = guideCard.getRoute();
        String subCoverUrl = guideCard.getCover();
        String eventKey = guideCard.getGtype();
        if(TextUtils.isEmpty(coverUrl)){
            return;
        }

        AppHolder.getInstance().getImageLoader()
                .loadImage(coverUrl, new CoverLoadCallback(subCoverUrl, activity, jumpUrl, eventKey, guideCard));
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resumes the animation only when it is stopped, and restarts the player only when it is
        // not playing; after stopSound the field is null, so nothing restarts.
        if (null != animationView && !animationView.isAnimating()) {
            animationView.resumeAnimation();
        }
        if(mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (null != animationView && animationView.isAnimating()) {
            animationView.pauseAnimation();
        }

        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onClickClose() {
        super.onClickClose();
        // A close reports action 1; taps on the picture report action 2.
        CommenAlertOperator.reportGuideCardClick(eventKey, 1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // Nulling animationView makes later onResume and onPause calls skip the animation.
        if (null != animationView) {
            animationView.cancelAnimation();
            animationView.clearAnimation();
            animationView = null;
        }
    }

    @Override
    public int getCloseRes() {
        return DrawableIds.dialogClose;
    }
    @Override
    public void handleScreenChange(Activity activity) {
        // Rebuilds from the stored fields. If the same dialog is found in the root, its key
        // matches and it is not rebound; a newly inflated dialog is bound.
        showInGroup(activity, coverBitmap, jumpUrl, subCoverBitmap, eventKey, dialogData);
    }

    private void startAnimation(String animationUrl, Uri soundUri) {
        animationView.setAnimationFromUrl(animationUrl);
        // With infinite repeat, onAnimationRepeat fires every loop and restarts the sound from its
        // start.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        // Existing listeners are removed so that rebinding does not stack duplicate sound
        // listeners.
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playSoundFromUri(soundUri);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stopSound();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stopSound();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                playSoundFromUri(soundUri);
            }
        });
    }



    private void stopSound() {
        // Acts only while playing; a paused or finished player stays in the field until the next
        // play or detach.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private static void showInGroup (Activity activity, Bitmap bitmap, String jumpUrl,
                                     Bitmap subBitmap, String eventKey, GuideCard dialogData) {
        // Reuses the dialog already in the activity's root when present, otherwise inflates one
        // and adds it. An in-progress hide is cancelled so the reused dialog stays up.
        if(BaseActivity.isDestroy(activity)) return;
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup g = ActivityUtil.getRootView(activity);
        if(g == null) return;
        PicCommonDlg dlg = g.findViewById(dlgId);
        if (null == dlg) {
            dlg = (PicCommonDlg) LayoutInflater.from(activity).inflate(AppConfig2.picCommonDlg, g, false);
            g.addView(dlg);
        } else if (dlg.isHiding()) {
            dlg.stopHide();
        }
        // Only bind when the dialog does not already show this card type
        if(getTypeKey(dlg) != null && !getTypeKey(dlg).equals(eventKey)){
            // The bitmap must be non-null because setPicWidth divides by its width; both callbacks
            // pass only non-null cover bitmaps.
            dlg.setPicWidth(bitmap);
            // Drops any sound from the previous card before binding the new one.
            if(dlg.mediaPlayer != null) {
                dlg.mediaPlayer.release();
                dlg.mediaPlayer = null;
            }
            dlg.bindData(bitmap, jumpUrl, subBitmap,
                    eventKey, dialogData);
            // Only the close button or a tap on the picture dismisses the dialog.
            dlg.setDimissOnTouch(false);

        }


    }

    static String getTypeKey(PicCommonDlg dlg) {
        return dlg.eventKey;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = findViewById(ResourceIdsNine.picAnimation);
        bookView = findViewById(ResourceIdsNine.bookView);
        textView = findViewById(ResourceIdsNine.text);
        subTextView = findViewById(ResourceIdsNine.subText);

        // matchConstraintPercentWidth feeds the width in setPicWidth, so in landscape the picture is 2.3 times narrower.
        if (!DeviceUtils.isPortrait(getContext())) {
            ConstraintLayout.LayoutParams attr = (ConstraintLayout.LayoutParams) animationView.getLayoutParams();
            // For example, a percent width of 0.8 becomes about 0.348 in landscape.
            attr.matchConstraintPercentWidth /= 2.3f;
        }
    }

    /**
     * Width is the screen short side times matchConstraintPercentWidth; height keeps the bitmap's aspect ratio. For a short
     * side of 1080 and a percent width of 0.8, width is 864, and a 600x400 bitmap gives height 576. The
     * multiplication comes before the division to keep precision. The bitmap must be non-null with
     * non-zero width.
     */
    private void setPicWidth(Bitmap bitmap) {
        picWidth = (int) (DeviceUtils.getScreenShortSide(getContext()) * ((ConstraintLayout.LayoutParams) animationView.getLayoutParams()).matchConstraintPercentWidth);
        animationView.getLayoutParams().height = picWidth * bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases any player still held, such as a paused cover sound.
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Package-level entry points to the private sound methods.
     */
    static void playSoundHelper(PicCommonDlg picCommonDlg, Uri soundUri) {
        picCommonDlg.playSoundFromUri(soundUri);
    }

    static void stopSoundHelper(PicCommonDlg picCommonDlg) {
        picCommonDlg.stopSound();
    }

    /**
     * Entry point used by the load callbacks once their images are ready.
     */
    static void showDialogHelper(Activity activity, Bitmap target, String url, Bitmap subBitmap, String eventKey, GuideCard dialogData){
        showInGroup(activity, target, url, subBitmap, eventKey, dialogData);
    }

    /**
     * dialogData must be non-null. The fields are stored before anything else, so
     * handleScreenChange can rebuild the dialog. A non-numeric display type makes parseInt throw,
     * and the catch below ends the binding with no views set.
     */
    public void bindData(Bitmap bitmap, String url, Bitmap subBitmap, String eventKey, GuideCard dialogData) {
        this.coverBitmap = bitmap;
        this.jumpUrl = url;
        this.subCoverBitmap = subBitmap;
        this.eventKey = eventKey;
        displayType = dialogData.getWtype();
        animationUrl = dialogData.getVideoUrl();
        mediaUrl = dialogData.getVoiceUrl();
        this.dialogData = dialogData;

        Activity activity = ActivityUtil.getActivity(this);
        // A destroyed host leaves the data stored but the views unbound.
        if(BaseActivity.isDestroy(activity)) return;
        try {
            // Type 3 takes the animation path and returns early, skipping the picture, the book
            // cover, the cover sound and the text setup.
            if (!TextUtils.isEmpty(displayType) && (Integer.parseInt(displayType) == 3)) {
                Uri soundUri = Uri.parse(mediaUrl);
                startAnimation(animationUrl, soundUri);
                ImageView closeButton = findViewById(ResourceIdsNine.closeButton);
                if(null != closeButton){
                    // INVISIBLE keeps the button's space in the layout, so tapping the animation
                    // is the only way to leave this branch's dialog.
                    closeButton.setVisibility(View.INVISIBLE);
                }
                animationView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports action 2 and routes only to a non-empty URL on a live activity;
                        // the dialog is dismissed in every case.
                        CommenAlertOperator.reportGuideCardClick(getTypeKey(PicCommonDlg.this), 2);
                        Activity activity = ActivityUtil.getActivity(PicCommonDlg.this);
                        if (!TextUtils.isEmpty(url) && !BaseActivity.isDestroy(activity)) {
                            Router.getInstance().route(activity, url);
                        }
                        dismiss(false);
                    }
                });
                return;
            }
            animationView.setImageBitmap(bitmap);
            // A missing sub-cover hides the book view entirely.
            if(subBitmap == null) {
                bookView.setVisibility(View.GONE);
            } else {
                bookView.setVisibility(View.VISIBLE);
                bookView.setBookCoverBitmap(subBitmap);
            }
            // Plays only for the one cover key checked inside playCoverSound.
            playCoverSound();
            animationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommenAlertOperator.reportGuideCardClick(getTypeKey(PicCommonDlg.this), 2);
                    Activity activity = ActivityUtil.getActivity(PicCommonDlg.this);
                    if (!TextUtils.isEmpty(url) && !BaseActivity.isDestroy(activity)) {
                        Router.getInstance().route(activity, url);
                    }
                    dismiss(false);
                }
            });
            // Two keys get their own text layout; other keys leave the text views as they are.
            // Changes to size, bias and lines persist on a reused instance.
            if("child_folk_course_remind".equals(this.eventKey)) {
                subTextView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                DialogListeners.setText(textView, dialogData.getTitle());

                ConstraintLayout.LayoutParams attr = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
                // Places the text at 76 percent down its vertical constraint span.
                attr.verticalBias = 0.76f;
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
            }
            else if("child_folk_course_remind_in_advance".equals(this.eventKey)) {
                // Shows the title in the sub-text, and the description in the main text capped at
                // two lines.
                subTextView.setVisibility(View.VISIBLE);
                DialogListeners.setText(subTextView, dialogData.getTitle());
                textView.setVisibility(View.VISIBLE);
                DialogListeners.setText(textView, dialogData.getDesc());
                ConstraintLayout.LayoutParams attr = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
                attr.verticalBias = 0.74f;
                textView.setTextSize(14);
                textView.setGravity(Gravity.LEFT);
                textView.setMaxLines(2);

            }
        } catch (Exception e) {
            // Any exception in binding lands here, and the remaining view setup is skipped.
            e.printStackTrace();
        }
    }
}
