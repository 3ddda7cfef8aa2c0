/*
 * Shows the composed poster JPEG whose path arrives in "extra_cache_path". It lets the user save a
 * copy to the picture directory or share it to a social channel. Each action reports an analytics
 * event tagged with the sharePrefix that came with the launch.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import app.util.FileUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.MediaScanNotifier;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ViewModuleShare;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import res.R;

import router.Router;

import java.io.File;

public class SharePosterActivity extends BaseActivity {
    @BindView(R.id.img_poster)
    ImageView imgPoster;

    private Bitmap posterBitmap;
    private String cachePath;
    private String sharePrefix;

    /**
     * Registers the class with its route path on every launch, then starts it. cachePath can be
     * null when poster creation ran out of memory.
     */
    public static void launch(Activity activity, String cachePath, String sharePrefix) {
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_cache_path", cachePath);
        intent.putExtra("share_prefix", sharePrefix);
        Router.getInstance().addRoute(new Pair<>( SharePosterActivity.class.getName(), "/commodity/poster/share"));
        activity.startActivity(intent);
    }

    @OnClick
    public void back() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_poster;
    }

    /**
     * Fails when the path is empty or the file cannot be decoded, so initViews always gets a
     * bitmap.
     */
    @Override
    protected boolean initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cachePath = getIntent().getStringExtra("extra_cache_path");
        sharePrefix = getIntent().getStringExtra("share_prefix");
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        posterBitmap = BitmapFactory.decodeFile(cachePath);
        if (posterBitmap == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        imgPoster.setImageBitmap(posterBitmap);
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.relRoot));
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void registerListeners() {
    }

    /**
     * Re-encodes the decoded bitmap into a new "<millis>.jpg" in the picture directory and creates
     * a MediaScanNotifier for that file before showing the toast.
     */
    @OnClick
    public void save() {
        File file = new File(AppHolder.getInstance()
                .getPathManager().getPicDir() + System.currentTimeMillis() + ".jpg");
        FileUtils.saveBitmapAsJpeg(posterBitmap, file);
        new MediaScanNotifier(SharePosterActivity.this, file);
        ToastUtil.show(R.string.poster_saved);
        UMAnalyticsHelper.reportEvent(
                this, "achievement_poster", String.format("%s_生成海报_点击", sharePrefix));
    }

    /**
     * Maps the clicked view to a channel, and unmatched ids fall back to kWeiXinCircle. Both the
     * file path and the bitmap are passed on. Only a successful result shows a toast, and the
     * analytics event is sent as soon as sharing starts.
     */
    @OnClick
    public void share(final View view) {
        SocialConfig.SocialType type = SocialConfig.SocialType.kWeiXinCircle;
        if (view.getId() == R.id.imgViewShare) {
            type = SocialConfig.SocialType.kWeiXin;
        } else if (view.getId() == R.id.imgViewCircle) {
            type = SocialConfig.SocialType.kWeiXinCircle;
        } else if (view.getId() == R.id.imgViewQQ) {
            type = SocialConfig.SocialType.kQQ;
        } else if (view.getId() == R.id.imgViewSina) {
            type = SocialConfig.SocialType.kSina;
        }
        ViewModuleShare.shareImage(this, cachePath, posterBitmap, type, new WebBridge.ShareListener() {
            @Override
            public void onShareStart(SocialConfig.SocialType socialType) {

            }

            @Override
            public void onShareResult(boolean success, SocialConfig.SocialType socialType) {
                if (success) {
                    ToastUtil.show(R.string.share_success);
                }
            }
        });
        UMAnalyticsHelper.reportEvent(
                this, "achievement_poster", String.format("%s_生成海报_点击分享", sharePrefix));
    }
}
