/*
 * Home screen that shows the user header, the current level with a progress bar, and a hosted
 * book-list fragment. initData observes HomeViewModel's entry LiveData and requests the entry;
 * each result sets the level title and progress. initViews wires clicks, adds
 * HomeBookListFragment, renders the guest or signed-in header and registers for profile updates,
 * which onDestroy unregisters. onResume reports analytics, requests the achievement feed and
 * re-requests the entry on every resume after the first. Results for BookListDialogFragment's
 * request update the progress and are forwarded to the fragment.
 */
package com.alvevel.reading.overseas.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;
import cn.weldalor.im.chat.ChatEventType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.TabActivityResultListener;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;
import com.obvalia.daltenix.model.PicBookLevel;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.app.home.viewmodel.HomeViewModel;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.list.controller.ThemeListServer;
import com.obvalia.daltenix.list.model.RecommendThemeModel;
import com.obvalia.daltenix.perusal.model.Perusal;

import app.config.FeedService;
import app.util.TypedValue2;
import router.Router;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import java.util.List;

public class HomeActivity extends BaseActivity implements UserProfileManager.ProfileUpdateListener, TabActivityResultListener {
    private ImageView home_news;
    private View home_news_tips;
    private ImageView home_user_icon;
    private TextView home_user_name;
    private ImageView home_user_vip;
    private ProgressBar user_progressbar;
    private TextView home_next_level;
    private View home_book_gallery_container;
    private FrameLayout home_book_list;
    private HomeBookListFragment homeBookListFragment;

    private HomeViewModel homeViewModel;
    private HomeEntry homeEntry;
    /**
     * Stays true until the first onResume completes, so that resume skips tryRefreshEntryInfo;
     * initData has just requested the entry at that point.
     */
    private boolean firstEnterHome = true;

    public static void open(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    public static void open(Context context, long exp) {
        open(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void getViews() {
        home_news = findViewById(R.id.home_news);
        home_news_tips = findViewById(R.id.home_news_tips);
        home_user_icon = findViewById(R.id.home_user_icon);
        home_user_name = findViewById(R.id.home_user_name);
        home_user_vip = findViewById(R.id.home_user_vip);
        user_progressbar = findViewById(R.id.user_progressbar);
        home_next_level = findViewById(R.id.home_next_level);
        home_book_gallery_container = findViewById(R.id.home_book_gallery_container);
        home_book_list = findViewById(R.id.home_book_list_container);

    }


    @Override
    protected boolean initData() {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // The observer is bound to this activity's lifecycle. Results from getEntryInfo,
        // tryRefreshEntryInfo and refreshNextLevel all arrive here and go to
        // onGetEntryInfoSuccess.
        homeViewModel.getEntryLiveData().observe(this, new Observer<HomeEntry>() {
            @Override
            public void onChanged(@Nullable HomeEntry value) {
                onGetEntryInfoSuccess(value);
            }
        });
        homeViewModel.getEntryInfo(this, null);
        // 延迟预加载主题列表图片
        getWindow().getDecorView().postDelayed(() -> {
            // Runs 3000 ms later through the decor view's handler. For each theme in the list,
            // both pic and pic2 are requested from the image loader.
            ThemeListServer.fetchThemeList(new ThemeListServer.ThemeListCallback() {
                @Override
                public void onThemeListArrive(List<RecommendThemeModel> list) {
                    if (list == null) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        RecommendThemeModel item = list.get(i);
                        preloadImageWithUrl(item.getPic());
                        preloadImageWithUrl(item.getPic2());
                    }
                }

                // A failed fetch is ignored, and nothing is preloaded.
                @Override
                public void onFail(String error) {

                }
            });
        }, 3000);
        return true;
    }

    private void preloadImageWithUrl(String imageUrl) {
        // The callback is empty; the result is discarded and only the load request matters.
        AppHolder.getInstance().getImageLoader().loadImage(imageUrl, (ok, bitmap, key) -> {
        });
    }

    @Override
    protected void initViews() {
        StatusBarUtils.fitStatusBar(this, findViewById(R.id.linearLayout));

        registerClickListeners();
        // A new fragment instance replaces whatever is currently in the list container.
        homeBookListFragment = HomeBookListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_book_list_container,
                        homeBookListFragment).commit();

        // Called after registerClickListeners, so the avatar and name listeners set here replace
        // the ones set there.
        setUserView();
        setUnreadCount();
        UserProfileManager.getInstance().refreshProfile();
        // Paired with removeProfileListener in onDestroy.
        UserProfileManager.getInstance().addProfileListener(this);
    }

    private void registerClickListeners() {
        home_user_icon.setOnClickListener(v -> onUserAvatorClick());
        home_user_name.setOnClickListener(v -> onUserAvatorClick());
        // home_news is looked up again and null-checked before its listener is attached.
        View view = findViewById(R.id.home_news);
        if (view != null) {
            view.setOnClickListener(v -> onHomeNewsClick());
        }
        home_user_vip.setOnClickListener(v -> {
            onVipClick();
        });
    }

    public void onUserAvatorClick() {
        UMAnalyticsHelper.reportEvent(this, "Main_Page", "点击头像");
    }

    public void onVipClick(){
        UMAnalyticsHelper.reportEvent(this, "Stage_Page", "点击头像处VIP");
    }

    public void onHomeNewsClick() {
        UMAnalyticsHelper.reportEvent(this, "Main_Page", "点击消息");
    }

    private void setUserView() {
        // Signed-in users get their avatar, nickname and a visible VIP badge, and the header is
        // not clickable. Guests get a default image, a sign-in prompt and a hidden badge; tapping
        // the avatar or name opens /account/landing with show_back true and reports click_signup.
        if (!AccountManager2.getInstance().isGuest()) {
            String url = AppInstances.getAccount().getAvatarUrl();
            // 0 dp converts to 0 px, so displayCircle receives no padding.
            int padding = DeviceUtils.dpToPx(0.0F, this);
            home_user_icon.setPadding(0, 0, 0, 0);
            AppInstances.getImageLoader().displayCircle(url, home_user_icon, R.drawable.overseas_default_avatar, -1, padding);
            home_user_name.setText(AppInstances.getAccount().getNickname());
            home_user_name.requestLayout();
            // Clears the avatar and name listeners that registerClickListeners set earlier.
            home_user_icon.setOnClickListener(null);
            home_user_name.setOnClickListener(null);
            home_user_vip.setVisibility(View.VISIBLE);
        } else {
            home_user_icon.setPadding(0, 0, 0, 0);
            home_user_icon.setImageResource(R.drawable.profile_img_avatar_guest_default);
            home_user_name.setText(R.string.sign_in_up_to_sync_your_data_line);
            home_user_name.requestLayout();
            home_user_vip.setVisibility(View.GONE);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonMap params = new JsonMap();
                    params.put("show_back", true);
                    Router.getInstance().openWithParams(ActivityUtil.getActivity(v.getContext()), "/account/landing", params);
                    UMAnalyticsHelper.reportEvent("Stage_Page", "click_signup");
                }
            };
            home_user_name.setOnClickListener(onClickListener);
            home_user_icon.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserProfileManager.getInstance().removeProfileListener(this);
    }

    @Override
    public void onEventMainThread(TypedValue2 obj) {
        super.onEventMainThread(obj);
        // Only the total-unread-count event triggers a recount; every other event is handled by
        // super alone.
        if (obj.getType() == ChatEventType.kTotalUnreadMsgCountUpdate) {
            setUnreadCount();
        }
    }

    private void setUnreadCount() {
    }

    @Override
    public void onProfileUpdate() {
        // The badge drawable is chosen from isVip2 on every profile update. setUserView then
        // rebuilds the header, which also resets listeners and badge visibility.
        if (UserProfileManager.getInstance().isVip2()) {
            home_user_vip.setBackgroundResource(R.drawable.user_vip);
        } else {
            home_user_vip.setBackgroundResource(R.drawable.user_not_vip);
        }
        setUserView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMAnalyticsHelper.reportEvent(this, "Main_Page", "进入首页");
        checkExp();
        // Skipped on the first resume because the entry was just requested in initData; later
        // returns to this screen refresh it.
        if (false == firstEnterHome) {
            // 尝试更新
            homeViewModel.tryRefreshEntryInfo(this);
        }
        firstEnterHome = false;
    }

    private void checkExp() {
        // The service is looked up by a route string. When it is not registered, the result is
        // null and no feed is requested.
        FeedService feedService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        if (feedService != null) {
            feedService.requestFeed(0, 0, new ResultCallback() {

                @Override
                public void callback() {
                    // The result can arrive after the activity has stopped, so the feed is shown
                    // only while it is not stopped.
                    if (!isStoped()) {
                        feedService.showFeed(HomeActivity.this);
                    }
                }

                @Override
                public boolean errCallback(String errmsg) {
                    // Errors display nothing; the callback just returns true.
                    return true;
                }
            });
        }
    }


    @Override
    public void onTabActivityResult(int request, int result, Intent data) {
        // Results delivered through the tab host go through the same handling as onActivityResult.
        onActivityResult(request, result, data);
    }

    @Override
    protected boolean isHomePage() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first-node request with RESULT_OK is handled here. The fragment receives the
        // result even when data is null, but progress updates only when data is present.
        if (requestCode == BookListDialogFragment.FIRST_NODE_REQUEST_CODE
                && Activity.RESULT_OK == resultCode) {

            if (null != data) {
                updateProgress((Perusal) data.getSerializableExtra("perusal_extra"));
            }
            homeBookListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateProgress(Perusal perusal) {
        // The numerator is cast to float so the division is not integer division. For example, 3
        // of 10 gives 0.3 and a progress of 30; 2 of 3 gives 0.666… and truncates to 66.
        float value = (float) perusal.getLevelcompletenum() /
                perusal.getMaxBookNum();
        user_progressbar.setProgress((int) (value * 100));
        // Builds a label such as the trimmed level string, a space, then the perusal's level
        // title.
        String level = getResources().getString(R.string.level).trim() + " " + perusal.getLeveltitle();
        home_next_level.setText(level);
    }

    private void onGetEntryInfoSuccess(HomeEntry homeEntry) {
        this.homeEntry = homeEntry;
        // The whole list is scanned. If several levels match the current level, the last title
        // wins; if none match, the label is left unchanged.
        for (PicBookLevel level : homeEntry.getLevellist()) {
            if (homeEntry.getCurlevel() == level.getLevel()) {
                home_next_level.setText(level.getTitle());
            }
        }
        // Progress comes from the perusal whose sequence equals cursequence, computed the same
        // float way as updateProgress. When nothing matches, the bar keeps its value.
        for (Perusalinfo perusalinfo : homeEntry.getPerusalinfos()) {
            if (homeEntry.getCursequence() == perusalinfo.getSequence()) {
                float value = (float) perusalinfo.getLevelcompletenum() /
                        perusalinfo.getMaxbooknum();
                user_progressbar.setProgress((int) (value * 100));
            }
        }
    }

    /**
     * Re-requests the entry; the result reaches the observer registered in initData.
     */
    public void refreshNextLevel() {
        homeViewModel.getEntryInfo(this, null);
    }

    @Override
    protected void registerListeners() {
        // setUserView also assigns or clears this view's listener, and a view keeps only one click
        // listener, so whichever call runs last decides what a tap on the name does.
        home_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(HomeActivity.this, "Main_Page", "点击用户名");
            }
        });
        home_book_gallery_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(HomeActivity.this, "Main_Page", "点击绘本馆");
                // Tapping the gallery reports the click, then routes to the difficulty list.
                Router.getInstance().open(HomeActivity.this, "/daltenix/difficulty/list");

            }
        });
    }


}
