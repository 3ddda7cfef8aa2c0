/*
 * Full-screen pager that shows MediaItem pictures one per page and can let the user tick pictures
 * to send back. startWithScene puts the list in the static pictures field and the other settings
 * in intent extras, which initData reads. Scrolling keeps currentIndex and the checkbox in step
 * with selectedPictures, matched by path. The checkbox listener edits that list within maxCount.
 * Send, the back button and the back key all end through finishWithResult, which returns the
 * selection. Save and share act on the pager's current page.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.picture.MediaScanTask.MediaItem;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.widget.banner.RoundDotIndicatorView;
import com.alvevel.business.widget.standdlg.StandDialog;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;
import com.obvalia.log.ReportCache;
import com.obvalia.utils.toast.ToastUtil;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.media2.MediaSaver;
import app.media2.PermissionManager;
import router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ShowBigPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPagerFixed pager;
    private CheckBox checkBox;
    /**
     * The page the checkbox refers to. It starts from the "index" extra and afterwards is set by
     * onPageScrolled.
     */
    private int currentIndex = 0;
    // Set while the checkbox is changed from code, so the change listener skips that change
    private boolean suppressCheckEvent = false;
    private boolean selectable;
    /**
     * The MediaItems ticked so far. The list comes from the caller's "selected_pics" extra and
     * goes back under the same key. Membership is decided by path, not object identity.
     */
    private ArrayList selectedPictures;
    /**
     * Shared by every instance and replaced on each startWithScene call with a non-empty list. The
     * pager, share and save all index into it.
     */
    private static ArrayList pictures = new ArrayList();
    private ImageView backButton;
    private ImageView shareButton;
    private LinearLayout bottomLayout;
    private RoundDotIndicatorView dotIndicator;
    private TextView sendButton;
    /**
     * Selection limit from the "count" extra. Zero or less means no limit, as in canSelectMore.
     */
    private int maxCount;
    private ViewModuleShare shareModule;
    private ImageView saveButton;
    private boolean landscape;
    private View topBar;
    private View bottomBar;
    /**
     * Analytics scene. When it is null or empty, reportEvent sends nothing.
     */
    private String businessScene;

    /**
     * Scans selectedPictures in order and stops at the first item whose path equals item's path.
     */
    private boolean isSelected(MediaItem item) {
        Iterator iterator = this.selectedPictures.iterator();

        MediaItem i;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            i = (MediaItem) iterator.next();
        } while (!i.getPath().equals(item.getPath()));

        return true;
    }

    /**
     * The result code is always -1 (RESULT_OK), so the caller tells Send apart from leaving only
     * by the "send" flag.
     */
    private void finishWithResult(boolean send) {
        Intent intent = new Intent();
        intent.putExtra("selected_pics", this.selectedPictures);
        intent.putExtra("send", send);
        this.setResult(-1, intent);
        this.finish();
    }

    /**
     * Same as startWithScene, with no analytics scene.
     */
    public static void start(Context context, ArrayList pictures, int index, boolean bSelectAble, boolean landscape, ArrayList selectedPictures, int selectableCount, int activityResult) {
        startWithScene(context, pictures, index, bSelectAble, landscape, selectedPictures, selectableCount, activityResult, null);
    }

    public static void startWithScene(Context context, ArrayList pictures, int index, boolean bSelectAble, boolean landscape, ArrayList selectedPictures, int selectableCount, int activityResult, String businessScene) {
        Intent i = new Intent(context, ShowBigPictureActivity.class);
        // A null or empty list starts nothing and keeps the previous static list.
        if (pictures != null && pictures.size() != 0) {
            // The list is copied, so later changes to the caller's list do not change the pages
            // shown.
            ShowBigPictureActivity.pictures = new ArrayList(pictures);
            i.putExtra("index", index);
            i.putExtra("select_able", bSelectAble);
            i.putExtra("selected_pics", selectedPictures);
            i.putExtra("count", selectableCount);
            i.putExtra("landscape", landscape);
            i.putExtra("business_scene", businessScene);
            Router.getInstance().addRoute(new Pair(ShowBigPictureActivity.class.getName(), "/app/util/show_big_picture"));
            // Only selectable mode waits for a result. That path casts context to Activity, so it
            // needs an Activity.
            if (bSelectAble) {
                ((Activity) context).startActivityForResult(i, activityResult);
            } else {
                context.startActivity(i);
            }
        }

    }

    /**
     * Removes only the first item whose path matches and reports whether one was found.
     */
    private boolean removeSelected(MediaItem item) {
        Iterator iterator = this.selectedPictures.iterator();

        MediaItem i;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            i = (MediaItem) iterator.next();
        } while (!i.getPath().equals(item.getPath()));

        this.selectedPictures.remove(i);
        return true;
    }

    private void reportEvent(String event) {
        if (!TextUtils.isEmpty(this.businessScene)) {
            UMAnalyticsHelper.reportEvent(this.businessScene, event);
        }

    }

    /**
     * The share module is built on first use and reused afterwards. Each call points it at the
     * page the pager shows now and uses that picture's thumbnail as the preview.
     */
    private void share() {
        this.reportEvent("点击分享图片");
        if (this.shareModule == null) {
            this.shareModule = new ViewModuleShare(this, ViewModuleShare.WXMediaType.kImage);
        }

        MediaItem item = (MediaItem) pictures.get(this.pager.getCurrentItem());
        Picture picture = AppHolder.getInstance().getPictureManager().getPicture(this, PictureImpl.Type.kOrdinaryUri, item.getPath());
        this.shareModule.setWebPageInfoDefault("", "", item.path, picture.getThumbnail(), item.path);
        this.shareModule.setImagePath(item.path);
        this.shareModule.setShareCallback(new WebBridge.ShareListener() {
            @Override
            public void onShareStart(SocialConfig.SocialType type) {
            }

            @Override
            public void onShareResult(boolean bSuccess, SocialConfig.SocialType type) {
                if (bSuccess) {
                    ShowBigPictureActivity.this.reportEvent("分享图片成功");
                }

            }
        });
        this.shareModule.showShareMenu("", false);
    }

    /**
     * Nothing changes outside selectable mode. Example: with a limit of 9 and 3 selected, the
     * label is the send text plus "(3/9)". With no limit it ends in "(3)", or it is just the send
     * text when nothing is selected.
     */
    private void updateSendButton() {
        if (this.selectable) {
            if (this.maxCount > 0) {
                this.sendButton.setText(this.getString(StringIds.send) + "(" + this.selectedPictures.size() + "/" + this.maxCount + ")");
            } else if (this.selectedPictures.isEmpty()) {
                this.sendButton.setText(this.getString(StringIds.send));
            } else {
                this.sendButton.setText(this.getString(StringIds.send) + "(" + this.selectedPictures.size() + ")");
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityShowBigPicture;
    }

    @Override
    protected void getViews() {
        this.pager = this.findViewById(ViewIds.viewPager);
        this.checkBox = this.findViewById(ViewIds.checkSelect);
        this.backButton = this.findViewById(ViewIds.imgBack);
        this.saveButton = this.findViewById(ViewIds.imgSave);
        this.shareButton = this.findViewById(ViewIds.imgShare);
        this.bottomLayout = this.findViewById(ViewIds.llBottom);
        this.dotIndicator = this.findViewById(ViewIds.dotIndicator);
        this.sendButton = this.findViewById(ViewIds.tvSend);
        this.topBar = this.findViewById(ViewIds.topBar);
        this.bottomBar = this.findViewById(ViewIds.bottomBar);
    }

    @Override
    protected boolean initData() {
        this.maxCount = this.getIntent().getIntExtra("count", 0);
        // May be null if the caller passed no selection. onPageScrolled checks for that before
        // calling isSelected.
        this.selectedPictures = (ArrayList) this.getIntent().getSerializableExtra("selected_pics");
        this.currentIndex = this.getIntent().getIntExtra("index", 0);
        this.selectable = this.getIntent().getBooleanExtra("select_able", false);
        this.landscape = this.getIntent().getBooleanExtra("landscape", false);
        this.businessScene = this.getIntent().getStringExtra("business_scene");
        return true;
    }

    @Override
    protected void initViews() {
        // The indicator and pager move to the requested index before this activity is added as
        // page listener.
        this.dotIndicator.onPositionChanged(this.currentIndex, pictures.size());
        this.pager.setAdapter(new PictureSlideAdapter());
        this.pager.setCurrentItem(this.currentIndex);
        this.pager.addOnPageChangeListener(this);
        this.pager.setEnabled(false);
        // Non-selectable mode hides both bars. Selectable mode shows them but hides
        // the dot indicator and bottom layout.
        if (!this.selectable) {
            this.topBar.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.VISIBLE);
            this.dotIndicator.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
        }

        this.setSmartPadding(this.topBar);
        this.updateSendButton();
    }

    @Override
    protected void registerListeners() {
        this.backButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        // When onPageScrolled changes the box it sets suppressCheckEvent first. This branch
        // consumes that flag once and leaves the selection untouched.
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (ShowBigPictureActivity.this.suppressCheckEvent) {
                    ShowBigPictureActivity.this.suppressCheckEvent = false;
                } else {
                    if (isChecked) {
                        // With a limit of one, ticking a picture that is not selected swaps it in
                        // for the one already chosen instead of being refused.
                        if (ShowBigPictureActivity.this.maxCount == 1 && !ShowBigPictureActivity.this.selectedPictures.isEmpty() && !ShowBigPictureActivity.this.isSelected((MediaItem) ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex))) {
                            ShowBigPictureActivity.this.selectedPictures.clear();
                            ShowBigPictureActivity.this.selectedPictures.add(ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex));
                        } else if (ShowBigPictureActivity.this.canSelectMore() && !ShowBigPictureActivity.this.isSelected((MediaItem) ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex))) {
                            ShowBigPictureActivity.this.selectedPictures.add(ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex));
                        } else if (!ShowBigPictureActivity.this.isSelected((MediaItem) ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex))) {
                            // Limit reached: undo the check. CompoundButton does not re-notify
                            // listeners for a change made from inside the listener.
                            compoundButton.setChecked(false);
                        }
                    } else if (ShowBigPictureActivity.this.isSelected((MediaItem) ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex))) {
                        ShowBigPictureActivity.this.removeSelected((MediaItem) ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.currentIndex));
                    }

                    ShowBigPictureActivity.this.updateSendButton();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so only the four views registered above take effect here.
        int i = v.getId();
        if (ViewIds.tvSend == i) {
            this.finishWithResult(true);
        } else if (ViewIds.imgBack == i) {
            this.finishWithResult(false);
        } else if (ViewIds.imgSave == i) {
            this.saveToGallery();
        } else if (ViewIds.imgShare == i) {
            this.share();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(this, false);
        // A recreated instance (saved state present) finishes at once. Its pages come from the
        // static list, not from the intent or the saved state.
        if (savedInstanceState != null) {
            ReportCache.logDebug("crashTrace", "reinstall activity");
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The back key returns the selection with send false, as the
        // back button does.
        if (keyCode == 4) {
            this.finishWithResult(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame and syncs the checkbox to whether the page at position is
        // selected. The flag is set first, then cleared on each path that makes no setChecked
        // call. The listener only runs, and clears the flag, when the checked state really
        // changes, so leaving it set would swallow the user's next tick.
        this.suppressCheckEvent = true;
        this.currentIndex = position;
        if (this.selectedPictures != null && this.isSelected((MediaItem) pictures.get(position))) {
            if (!this.checkBox.isChecked()) {
                this.checkBox.setChecked(true);
            } else {
                this.suppressCheckEvent = false;
            }
        } else if (!this.checkBox.isChecked()) {
            this.suppressCheckEvent = false;
        } else {
            this.checkBox.setChecked(false);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Follows the page that settles. In selectable mode the indicator is hidden, so this only
        // shows in view-only mode.
        this.dotIndicator.onPositionChanged(position, pictures.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.landscape) {
            // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE. It is applied again on each
            // resume while the "landscape" extra is set.
            this.setRequestedOrientation(6);
        }

    }

    /**
     * Example: with a limit of 9 and 9 already selected, this shows the limit toast and returns
     * false. With 8 selected it returns true.
     */
    private boolean canSelectMore() {
        if (this.maxCount <= 0) {
            return true;
        } else if (this.selectedPictures.size() >= this.maxCount) {
            ToastUtil.showText(this.getString(StringIds.selectCountLimit, new Object[]{this.maxCount}));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Works on the pager's current page after storage permission is granted. It saves only if that
     * Picture is already loaded. The file at its url is decoded and saved under the file name plus
     * ".jpg". A failed decode saves and reports nothing.
     */
    private void saveToGallery() {
        this.reportEvent("点击下载图片");
        PermissionManager.getInstance().requestStoragePermission(this, new PermissionManager.PermissionResultListener() {
            @Override
            public void permissionRequestResult(boolean granted) {
                if (granted) {
                    MediaItem mediaItem = (MediaItem) ShowBigPictureActivity.pictures.get(ShowBigPictureActivity.this.pager.getCurrentItem());
                    Picture pictureInGallery = AppHolder.getInstance().getPictureManager().getPicture(ShowBigPictureActivity.this, PictureImpl.Type.kOrdinaryUri, mediaItem.getPath());
                    if (pictureInGallery.isLoaded()) {
                        File imageFile = new File(pictureInGallery.getUrl());
                        Bitmap bmp = BitmapFactory.decodeFile(pictureInGallery.getUrl());
                        if (bmp != null) {
                            MediaSaver.INSTANCE.saveBitmap(bmp, imageFile.getName() + ".jpg");
                            ToastUtil.showSuccess(DeviceUtils.isChineseLanguage() ? "已保存" : "Saved");
                            ShowBigPictureActivity.this.reportEvent("下载图片成功");
                        }
                    }
                } else {
                    // On denial the user gets a toast and a dialog showing the permission guide
                    // image.
                    ToastUtil.showTextRes(StringIds.permissionDenied);
                    StandDialog.show(ShowBigPictureActivity.this, DrawableIds.permissionGuide);
                }

            }
        });
    }

    /**
     * Builds a new ViewZoomAndCover for each page and removes it in destroyItem, so page views are
     * never reused. The page view itself is the key object, which is why isViewFromObject compares
     * identity.
     */
    public class PictureSlideAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return ShowBigPictureActivity.pictures == null ? 0 : ShowBigPictureActivity.pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // selectable is passed as the view's bImageShow flag, so in view-only mode a tap on
            // the image finishes this activity.
            ViewZoomAndCover zoomAndSelect = new ViewZoomAndCover(ShowBigPictureActivity.this, ShowBigPictureActivity.this.selectable);
            // Looks the picture up by path through the shared picture manager. A picture that is
            // not loaded yet loads inside the page view.
            zoomAndSelect.setPicture(AppHolder.getInstance().getPictureManager().getPicture(ShowBigPictureActivity.this, PictureImpl.Type.kOrdinaryUri, ((MediaItem) ShowBigPictureActivity.pictures.get(position)).getPath()));
            container.addView(zoomAndSelect);
            return zoomAndSelect;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
