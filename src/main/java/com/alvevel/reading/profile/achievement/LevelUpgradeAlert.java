/*
 * Shows a level-up panel over the activity's root view, with a title, an icon loaded from a URL
 * and a button that opens the grade web page. The static show finds an existing alert in the root
 * view or inflates a new one, then binds the text and image to it. getView wires the child views
 * and the button, and onAttached replays show with the stored title and URL.
 */
package com.alvevel.reading.profile.achievement;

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

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.widget.StandardDlg;
import com.obvalia.data.UMAnalyticsHelper;

import cn.cydevex.ui.ActivityUtil;
import res.R;
import router.Router;

import java.net.URLEncoder;

public class LevelUpgradeAlert extends StandardDlg {
    private TextView titleView;
    private ImageView imageView;
    private String title;
    private String imageUrl;

    public LevelUpgradeAlert(@NonNull Context context) {
        super(context);
    }

    public LevelUpgradeAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpgradeAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LevelUpgradeAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stores the title and URL so onAttached can rebuild the alert; titleView and imageView must
     * already be set by getView.
     */
    private void bind(final String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        titleView.setText(title);
        AppHolder.getInstance().getImageLoader().displayImage(imageUrl, imageView);
    }

    public static void show(Activity activity, final String title, String imageUrl) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        // A child activity hosted in a parent uses the parent, so the alert is added to the
        // parent's root view.
        if(activity.getParent() != null) {
            activity = activity.getParent();
        }

        LayoutInflater mInflater = LayoutInflater.from(activity);

        ViewGroup vgRoot = ActivityUtil.getRootView(activity);

        if (vgRoot != null) {
            LevelUpgradeAlert levelUpgradeAlert = null;
            // If several alerts sit in the root, the last one found is reused.
            if(vgRoot.getChildCount()>0) {
                for( int i=0; i<vgRoot.getChildCount(); i++ ) {
                    View chidView = vgRoot.getChildAt(i);
                    if(chidView instanceof LevelUpgradeAlert) {
                        levelUpgradeAlert = (LevelUpgradeAlert) chidView;
                    }
                }
            }
            // An alert that is already closing is not reused; a fresh one is inflated with
            // attachToRoot false, so addView adds it exactly once.
            if (levelUpgradeAlert == null || levelUpgradeAlert.dismissing) {
                levelUpgradeAlert  = (LevelUpgradeAlert) mInflater.inflate(R.layout.dialog_level_upgrade, vgRoot, false);
                vgRoot.addView(levelUpgradeAlert);
            }
            levelUpgradeAlert.bind(title, imageUrl);
        }

    }

    /**
     * Rebuilds through show, which reuses this view if it is still in the root and not closing.
     */
    @Override
    public void onAttached(Activity activity) {
        show(activity, title, imageUrl);
    }

    @Override
    public void getView() {
        imageView = findViewById(R.id.ivIcon);
        titleView = findViewById(R.id.tv_title);
        TextView tvOpen = findViewById(R.id.tvOpen);
        tvOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(getContext(), "Main_Page", "小红花升级弹框立即查看点击");
                // The page address is URL-encoded so it passes as a single query value of the web
                // route.
                Router.getInstance().open(ActivityUtil.getActivity(LevelUpgradeAlert.this),
                        "/web?url=" + URLEncoder.encode(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl()
                                + "/klian/web/dist/daltenix/group/redflower_grade.html"));
                dismiss();
            }
        });

        adjustWidth(tvOpen);
    }
}
