/*
 * Hosts a paged course entry screen: a ViewPager whose pages come from the presenter's data list,
 * while the presenter drives this activity through the PerusalView callbacks. The presenter is
 * created in bindView before the base onCreate, initViews builds the adapter and listeners and
 * then asks the presenter for entry data, and onDestroy unregisters it. Selecting a page
 * highlights the current node on the visible page and, at either end of the list, calls
 * presenter.updateProgress. For non-VIP users initData also fetches a friend remind (text,
 * avatars, count) and pushes it into the adapter.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.config.VipService;
import app.study.callback.ServiceRegistry;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.perusal.controller.PerusalPresenter;
import com.obvalia.daltenix.perusal.controller.PerusalPresenter2;
import com.obvalia.daltenix.perusal.controller.PerusalView;
import com.obvalia.daltenix.perusal.model.Perusal;
import router.Router;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精读课入口
 */
public class PerusalActivity extends BaseActivity implements View.OnClickListener, PerusalView {
    ViewPager viewPager;
    private PerusalPagerAdapter pageAdapter;
    private PerusalPresenter2 presenter;
    /**
     * Position selected before the current one; starting at -1 makes the very first selection
     * count as moving forward.
     */
    private int lastPage = -1;
    TextView remindView;
    View backButton;
    TextView titleView;
    /**
     * One-shot flag: setLoading(true) arms it and the next onPageSelected clears it and does
     * nothing else.
     */
    private boolean skipPageSelect = false;
    View bottomView;
    /**
     * Page view whose node is highlighted, kept so showProgress can clear it when another page
     * becomes current.
     */
    private View currentView = null;
    private int entryFrom = 0;  // 入口来源

    private void onBack() {
        // The activity closes only when the presenter returns true; otherwise the back action ends
        // here.
        if (presenter.clickBackAndClose()) {
            finish();
        }
    }

    private void updatePageMargin(Configuration newConfig) {
        // Node size is reset with showNode(-1) before the margin is chosen.
        presenter.showNode(-1);
        boolean flagFix = false;
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
            viewPager.setPageMargin(DeviceUtils.dpToPx(100f, this));
            flagFix = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            viewPager.setPageMargin(DeviceUtils.dpToPx(14F, this));
            flagFix = true;
        }
        // Screen size matters only for orientations other than undefined and portrait; e.g. a
        // 1920x1080 landscape display is wider than tall and gets the 100dp margin.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        if (!flagFix) {
            // 其他方向按屏幕宽高决定页面间距
            if (width > height) {
                viewPager.setPageMargin(DeviceUtils.dpToPx(100f, this));

                return;
            }
            viewPager.setPageMargin(DeviceUtils.dpToPx(14F, this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creating the presenter before super.onCreate makes it available to any overridden hook,
        // such as initData or initViews, that the base class runs during creation.
        bindView();
        super.onCreate(savedInstanceState);

        UMAnalyticsHelper.reportEvent(this, "Intensive_Reading", "进入精读课首页");

        StatusBarUtils.addMarginTop(this, remindView);
        StatusBarUtils.addMarginTop(this, titleView);
        StatusBarUtils.addMarginTop(this, bottomView);
        StatusBarUtils.addMarginTop(this, backButton);
    }


    @Override
    public void setLoading(boolean isLoading) {
        // While set, the next onPageSelected is ignored entirely, including its analytics,
        // highlighting and progress request.
        skipPageSelect = isLoading;
    }

    @Override
    public void setCurrentItem(int currentItem) {
        // No page is moved here; the position only goes to the adapter's clearRecycled.
        pageAdapter.clearRecycled(currentItem);
    }

    @Override
    public int getViewPagerCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void setItemEnabled(int item, boolean smoothScroll) {
        // This is the call that actually changes the pager's page, animated when smoothScroll is
        // true.
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void notifyAdapter() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 with a non-null result is handled; the Perusal arrives as a
        // Serializable extra under "extra_perusal".
        if (requestCode == 200 && data != null) {
            Perusal perusal = (Perusal) data.getSerializableExtra("extra_perusal");
            presenter.showPerusal(perusal);
        }
    }

    @Override
    protected boolean initData() {
        Intent i = getIntent();
        entryFrom = i.getIntExtra("from", 0);

        // The VIP check goes through a service looked up by path; if none is registered no remind
        // is fetched, and VIP users never get one.
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        if (service != null && !service.isVip()) {
            loadVipFriendRemind();
        }

        return true;
    }

    @Override
    protected void initViews() {
        presenter.showNode(-1);
        pageAdapter = new PerusalPagerAdapter(this, presenter.getDatas(), viewPager, presenter, this);
        viewPager.setAdapter(pageAdapter);
        // Three pages on each side of the current one stay created.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setPageMargin(DeviceUtils.dpToPx(14F, this));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (skipPageSelect) {
                    skipPageSelect = false;
                    return;
                }
                if (presenter.getDatas().size() > 0) {
                    // The position is bounds-checked before get; a card of type 2 logs a separate
                    // analytics event.
                    if (position < presenter.getDatas().size() && presenter.getDatas().get(position).getType() == 2) {
                        UMAnalyticsHelper.reportEvent(PerusalActivity.this, "Intensive_Reading", "学习路径页_浏览级别说明卡片");
                    }
                }
                showProgress(position);

                // At the first or last page, increase is 2 when moving forward and 1 otherwise:
                // going from page 1 back to page 0 gives 1, while the first selection of page 0
                // (lastPage -1) gives 2.
                if (presenter.getDatas().size() > 0 && (0 == position || position == presenter.getDatas().size() - 1)) {
                    int increase = 0;
                    if (position > lastPage) {
                        increase = 2;
                    } else {
                        increase = 1;
                    }
                    //获取课程进度
                    presenter.updateProgress(increase, position);
                }

                // A skipped selection returns early and leaves lastPage unchanged.
                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updatePageMargin(getResources().getConfiguration());
        findViewById(ViewIds.vp_patent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the surrounding container are shifted into the pager's coordinates
                // and forwarded, so swipes beside the narrower pager still turn pages.
                event.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
                return viewPager.dispatchTouchEvent(event);
            }
        });

        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // viewHeight holds the measured width.
                int viewHeight = viewPager.getMeasuredWidth();

                // The cap is the short screen side minus 33dp per side; e.g. 1080px at density 3
                // gives 1080 - 2*99 = 882px, and nodes get 0.77 * 882 = 679px.
                int screenMaxWidth = DeviceUtils.getScreenShortSide(PerusalActivity.this) - DeviceUtils.dpToPx(33, PerusalActivity.this) * 2;
                if (viewHeight > screenMaxWidth) {
                    // Only a pager wider than the cap is narrowed; height 0 is the
                    // ConstraintLayout match-constraints value. The listener stays registered and
                    // lets every draw proceed.
                    presenter.showNode((int) (0.77F * screenMaxWidth));
                    ((ConstraintLayout.LayoutParams) viewPager.getLayoutParams()).width = screenMaxWidth;
                    ((ConstraintLayout.LayoutParams) viewPager.getLayoutParams()).height = 0;
                }
                return true;
            }
        });

        remindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    presenter.selectPage(viewPager.getCurrentItem());
                }
            }
        });
        presenter.registerVipProfileListener();

        // From entry source 1 while the "isfirstopen" preference is missing or true, the level
        // detail is shown instead of loading entry data; nothing here writes that preference.
        if (entryFrom == 1
                && AppHolder.getInstance().
                getCommonPreferences().
                getBoolean("isfirstopen", true)) {
            presenter.showLevelDetail(-1);
            return;
        }

        presenter.getEntryData();
    }

    @Override
    public void UnbindView() {
        // Called from onDestroy before super.onDestroy.
        presenter.unRegister();
    }

    @Override
    public void bindView() {
        presenter = new PerusalPresenter();
        presenter.attachView(this);
    }

    @Override
    public void showProgress(int index) {
        // Only index is bounds-checked; the page actually highlighted is the pager's current item,
        // found through its position tag.
        if (null == presenter.getDatas() || presenter.getDatas().size() <= index) {
            return;
        }

        View preview = viewPager.findViewWithTag(viewPager.getCurrentItem());
        // The previous page is cleared first so at most one page shows a highlighted node.
        if (currentView != null) {
            if (currentView.getTag(ViewIds.view_pager) instanceof PerusalPagerAdapter.NodeHolder) {
                PerusalPagerAdapter.NodeHolder holder = (PerusalPagerAdapter.NodeHolder) currentView.getTag(ViewIds.view_pager);
                holder.nodeGroup.highlightNode(-1, false);
            }
        }

        if (preview != null) {
            if (preview.getTag(ViewIds.view_pager) instanceof PerusalPagerAdapter.NodeHolder) {
                PerusalPagerAdapter.NodeHolder holder = (PerusalPagerAdapter.NodeHolder) preview.getTag(ViewIds.view_pager);
                int currentItem = viewPager.getCurrentItem();
                int elementPos = -1;
                if (currentItem < presenter.getDatas().size()) {
                    Perusal perusal = presenter.getDatas().get(currentItem);
                    // The node to highlight is the Perusal's current node index, or -1 when the
                    // current item lies outside the list.
                    elementPos = perusal.getCurrentNodeInfoIndex();
                }
                holder.nodeGroup.highlightNode(elementPos, true);
            }
        }

        // Stored even when null, in which case nothing is cleared next time.
        currentView = preview;
    }

    @Override
    public void showLevel(int level) {
        pageAdapter.setCurrentLevel(level);
    }

    @Override
    public void showNodeIndex(int index) {
        // The argument is applied directly as a visibility, so callers must pass View.VISIBLE,
        // INVISIBLE or GONE.
        remindView.setVisibility(index);
    }

    /**
     * Goes through the router with the source under "from"; startPerusalFromIntent reads that key
     * with default 0 and passes it as the intent extra that initData reads.
     */
    public static void launchEntry(Activity activity, int from) {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("from", from);
        Router.getInstance().route(activity, "/perusal/entry", jsonMap);
    }

    public static void startPerusalFromIntent(Activity activity, JsonMap jsonMap) {
        int from = jsonMap.getInt("from", 0);
        Intent i = new Intent(activity, PerusalActivity.class);
        i.putExtra("from", from);
        activity.startActivity(i);
    }


    @Override
    public void onBackPressed() {
        // Super is not called, so back closes the screen only through onBack.
        onBack();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.ibt_back) {
            onBack();
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.perusal_activity;
    }

    @Override
    protected void getViews() {
        backButton = findViewById(ViewIds.ibt_back);

        viewPager = findViewById(ViewIds.view_pager);
        remindView = findViewById(ViewIds.tv_remind);
        titleView = findViewById(ViewIds.tv_my_course);
        bottomView = findViewById(ViewIds.bottom_problem);
    }

    @Override
    protected void registerListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only once the pager exists; margin, pages and highlight are redone for the new
        // configuration, and outside portrait the adapter is refreshed again 100ms later.
        if (viewPager != null) {
            updatePageMargin(newConfig);
            pageAdapter.notifyDataSetChanged();
            showProgress(viewPager.getCurrentItem());

            if (!DeviceUtils.isPortrait(this)) {

                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageAdapter.notifyDataSetChanged();
                    }

                }, 100);
            }
        }
    }

    public static void fetchVipFriendRemind(final VipRemindCallback listener) {
        JSONObject data = new JSONObject();
        // Posts an empty JSON body; the listener is called only on success with an "ent" object,
        // so a failure reaches no callback.
        ServerHelper.post("/ugc/daltenix/vipfriendremind/get", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject object = result._data.optJSONObject("ent");
                    if (object != null) {
                        List<String> avatars = new ArrayList<>();
                        JSONArray array = object.optJSONArray("vipfriendsavatar");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // Missing entries become empty strings.
                                avatars.add(array.optString(i, ""));
                            }
                        }
                        // A missing count becomes 0 and a missing remind text an empty string.
                        int amount = object.optInt("vipfriendsamount", 0);
                        String remind = object.optString("remind", "");
                        if (listener != null) {
                            listener.onVipRemindLoaded(remind, avatars, amount);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载vip好友提醒信息
     */
    private void loadVipFriendRemind() {
        fetchVipFriendRemind(new VipRemindCallback() {
            @Override
            public void onVipRemindLoaded(String remind, List<String> avatars, int amount) {
                // An empty avatar list leaves the adapter untouched; the friend count is passed as
                // the adapter mode.
                if (avatars != null && avatars.size() > 0) {
                    pageAdapter.setTipText(remind);
                    pageAdapter.setMode(amount);
                    pageAdapter.setAvatars(avatars);
                    if (viewPager != null && pageAdapter != null) {
                        pageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Receives the parsed friend remind: text, avatar URLs and friend count.
     */
    public interface VipRemindCallback {
        void onVipRemindLoaded(String remind, List<String> avatars, int amount);
    }

    @Override
    protected void onDestroy() {
        // The presenter is unregistered before the activity is torn down.
        UnbindView();
        super.onDestroy();
    }


    @Override
    public Activity getActivity() {
        return this;
    }
}
