/*
 * Shows a guide overlay, inflated from a layout whose root is this class, on top of an activity's
 * root view. The public showGuide checks the activity and finds its root view. It then reads a
 * preference flag keyed by page type and account, and sets that flag during the same read, so this
 * path shows the guide at most once per key. setupGuide fills in the text and background, wires
 * the confirm button to log an event and dismiss, and keeps its arguments so onDismissWithActivity
 * can rebuild the same guide without the flag check. dismiss calls the optional DismissListener
 * afterwards.
 */
package com.alvevel.cartoon.level;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alvevel.business.widget.NewStandardDlg;

import app.image.ImageLoaderManager;
import app.util.LayoutRes2;
import res.ResourceIds;
import app.ui.base.AppInstance;
import com.alvevel.business.app.BaseActivity;
import cn.cydevex.ui.ActivityUtil;

import app.platform.Analytics;

public class FreshGuideDlg extends NewStandardDlg {
    @BindView(ResourceIds.img_bg)
    ImageView imgBg;
    @BindView(ResourceIds.text_guide)
    TextView textGuide;
    @BindView(ResourceIds.text_confirm)
    TextView textConfirm;

    /**
     * These three fields are kept by setupGuide so that onDismissWithActivity can rebuild the same
     * guide.
     */
    private String guideText;
    private int bgImageId;
    private int pageType;
    /**
     * Returns true only on the first call for a page type and account, because wasGuideShown
     * records the flag while checking it; a second call with the same key returns false.
     */
    private static boolean shouldShowGuide(int pageType) {
        return !wasGuideShown(pageType);
    }

    /**
     * Optional; set by setupGuide and called after each dismiss.
     */
    DismissListener dismissListener;

    public FreshGuideDlg(@NonNull Context context) {
        super(context);
    }

    // Reports whether the guide was already shown for this page type and account; marks it as shown otherwise
    private static boolean wasGuideShown(int pageType) {
        // The key joins the page type and the account id, so page type 2 and account id 15 give
        // "fresh_guide215".
        boolean alreadyShowed = AppInstance.getInstance().getCommonPreferences().getBoolean("fresh_guide" + pageType + AppInstance.getInstance().getAccount().getId(), false);
        if (!alreadyShowed) {
            markGuideShown(pageType);
            return false;
        }
        return true;
    }

    /**
     * apply() updates the in-memory value at once, so an immediate second check already reads
     * true, while the disk write happens in the background.
     */
    private static void markGuideShown(int pageType) {
        AppInstance.getInstance().getCommonPreferences().edit()
                .putBoolean("fresh_guide" + pageType + AppInstance.getInstance().getAccount().getId(), true)
                .apply();
    }

    /**
     * Public entry point; always applies the once-per-account check.
     */
    public static void showGuide(Activity activity, int bgImage, String guideText, int pageType, DismissListener dismissListener) {
        showGuide(activity, bgImage, guideText, pageType, dismissListener, true);
    }

    private static void showGuide(Activity activity, int bgImage, String guideText, int pageType, DismissListener dismissListener, boolean oncePerAccount) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        // A child activity hosted inside a parent is replaced by the parent, so the overlay covers
        // the outer window.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup rootView = ActivityUtil.getRootView(activity);
        if (rootView == null) {
            return;
        }

        // This check runs after the root-view lookup because it also records the flag; a missing
        // root view therefore does not use up the one showing.
        if (oncePerAccount && !shouldShowGuide(pageType)) {
            return;
        }

        // The cast requires the layout's root element to be this class; inflating with
        // attachToRoot false leaves the single explicit addView to attach it, and setupGuide runs
        // on the attached dialog.
        FreshGuideDlg dlg = (FreshGuideDlg) LayoutInflater.from(activity).inflate(LayoutRes2.cartoon_dlg_fresh_guide, rootView, false);
        rootView.addView(dlg);
        dlg.setupGuide(bgImage, guideText, pageType, dismissListener);
    }

    @Override
    public void dismiss() {
        // The listener is called only after the base dismissal has returned.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onDismissWithActivity(Activity activity) {
        // Re-shows the guide that was on screen, skipping the once-per-account check, using the
        // values kept by setupGuide.
        showGuide(activity, bgImageId, guideText, pageType, dismissListener, false);
    }

    public void setupGuide(int bgImage, String guideText, int pageType, DismissListener dismissListener) {
        this.pageType = pageType;
        this.guideText = guideText;
        this.bgImageId = bgImage;
        this.dismissListener = dismissListener;
        textGuide.setText(guideText);
        imgBg.setImageBitmap(ImageLoaderManager.getInstance().loadResourceBitmapSmall(getContext(), bgImage));
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, which holds the same value as the parameter; page type 1 logs
                // under "NewPiclist_Page", and any other type logs under "Ears_Playlist".
                if (FreshGuideDlg.this.pageType == 1) {
                    Analytics.logEvent(getContext(), "NewPiclist_Page", "新手引导我知道了点击");
                }else {
                    Analytics.logEvent(getContext(), "Ears_Playlist", "新手引导我知道了点击");
                }
                dismiss();
            }
        });
        View vgBody = findViewById(ResourceIds.vg_body);
        vgBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //空实现，只为了屏蔽模态框面点穿
            }
        });
        // Only page type 2 gets the fixed 307:313 body ratio; other types keep the ratio set in
        // the layout.
        if (pageType == 2) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vgBody.getLayoutParams();
            layoutParams.dimensionRatio = "307:313";
        }

    }

    /**
     * Called after any dismiss of the guide, including the one triggered by the confirm button.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public FreshGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FreshGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
