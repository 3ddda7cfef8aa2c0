/*
 * Shows one pager page per difficulty level and a slide-down level menu that opens over a blurred
 * screenshot of the current screen. onViewCreated binds the views and loads the difficulty list
 * from DifficultyManager, then builds the pager and the menu, which both read that shared list.
 * onBackPressed toggles the menu. Picking a level jumps the pager, stores the index in
 * BookDifficultyPrefs, notifies the outside listener and hides the menu. setSelectedPosition only
 * takes effect if called before onViewCreated, because setupMenu reads it once there.
 */
package com.obvalia.daltenix.list.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvevel.business.util.BlurBuilder;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.list.model.LevelModel;
import app.util.Logger2;

import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.StringRes;
import app.daltenix.difficulty.BookDifficultyPrefs;
import app.daltenix.level.DifficultyManager;
import cn.cydevex.ui.ActivityUtil;
import app.core.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookLevelFragment extends Fragment implements BookDifficultyListActivity.LevelRefreshable {
    private ViewPager viewPager;

    private ImageView backgroundView;
    private SlideDownLevelChoiceView levelMenu;

    private ArrayList<DifficultyInfo> difficultyInfos;
    private LevelPagerAdapter pagerAdapter;
    private View backButton;

    /**
     * Set through setType and handed to every page fragment the adapter creates.
     */
    private int pageIndex;
    private long bookListId;

    private SlideDownLevelChoiceView.OnBookLevelItemClickListener itemClickListener;
    /**
     * Menu item highlighted when the menu is built; negative values are clamped to 0 by
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    /**
     * Fills the localized age template with the level's range. Every model starts unselected, and
     * the highlight is applied later through setSelectItem.
     */
    private LevelModel toLevelModel(DifficultyInfo info) {

        String age = String.format(getResources().getString(StringRes.age), info.getmRange());

        LevelModel levelModel = new LevelModel(info.getName(), age,
                info.getDifficulty());
        levelModel.isSelect = false;

        return levelModel;
    }

    private List<LevelModel> toLevelModels(List<DifficultyInfo> levelInfos) {
        // Null input gives null rather than an empty list.
        if (levelInfos == null) {
            return null;
        }
        List<LevelModel> levels = new ArrayList<>();
        for (int i = 0; i < levelInfos.size(); i++) {
            levels.add(toLevelModel(levelInfos.get(i)));
        }
        return levels;
    }

    /**
     * Undoes what showMenu and the screenshot callback turned on. Clearing the touch listener
     * stops further touches on the background from reaching the dismiss handler.
     */
    private void hideMenu() {
        levelMenu.hide();
        backButton.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setOnTouchListener(null);
    }

    /**
     * Scales the bitmap by the larger of the two ratios so it covers the view, then centres the
     * overflowing axis. Example: a 100x200 bitmap in a 300x300 view gives scaleW 3 and scaleH 1.5,
     * so scale 3. The scaled height is 600 and transH is (300-600)/2 = -150, trimming 150 pixels
     * from the top and bottom.
     */
    private static Matrix computeCenterCropMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();

        float scaleW = viewWidth * 1.0f / bitmapWidth;
        float scaleH = viewHeight * 1.0f / bitmapHeight;

        float scale = Math.max(scaleW, scaleH);
        matrix.postScale(scale, scale);

        // Only the axis that overflows needs shifting; the other axis fits exactly at the chosen
        // scale.
        if (scaleW > scaleH) {
            float matrixH = scaleW * bitmapHeight;
            float transH = (viewHeight - matrixH) / 2;
            matrix.postTranslate(0, transH);
        } else {
            float matrixW = scaleH * bitmapWidth;
            float transW = (viewWidth - matrixW) / 2;
            matrix.postTranslate(transW, 0);
        }
        return matrix;
    }

    public static BookLevelFragment newInstance() {
        Bundle args = new Bundle();
        BookLevelFragment fragment = new BookLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupMenu() {
        List<LevelModel> levelModels = toLevelModels(difficultyInfos);


        Logger2.debug("levelModels is " + levelModels.size());

        levelMenu.setLevelModels(levelModels);
        levelMenu.setSelectItem(selectedPosition);
        // Steps run in this order: jump the pager without animation, log analytics only when a
        // model is present, save the index, call the outside listener, then close the menu.
        levelMenu.setOnBookLevelItemClick((position, levelModel) -> {
            viewPager.setCurrentItem(position, false);

            if (levelModel != null) {
                Map<String, String> params = new HashMap<>(1);
                params.put("level", String.valueOf(levelModel.difficulty));
                Analytics.onEventWithParams(getContext(), "Book_Gallery_Page", "点击级别", params);
            }
            BookDifficultyPrefs.setDifficultyIndex(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, levelModel);
            }
            hideMenu();
        });
    }

    private void setupPager() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The child fragment manager makes the pages belong to this fragment. No adapter is
            // set while the fragment is detached.
            pagerAdapter = new LevelPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void showMenu() {
        // The screenshot arrives through a callback, so the menu starts showing before the blurred
        // background appears.
        captureBackground();
        levelMenu.show();
    }

    private void captureBackground() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtil.takeScreenShot(activity, new ActivityUtil.ScreenShotListener() {
                @Override
                public void onScreenShotFail() {
                    Logger2.debug("onScreenShotFail");
                    backgroundView.setVisibility(View.VISIBLE);
                    backgroundView.setBackgroundColor(Color.parseColor("#10000000"));
                }

                @Override
                public void onScreenShotSuc(Bitmap bitmap) {
                    Logger2.debug("onScreenShotSuc");
                    backButton.setVisibility(View.VISIBLE);

                    // Blurs the captured screen before showing it behind the menu.
                    BlurBuilder blurBuilder = BlurBuilder.with(getContext());
                    blurBuilder.setType(BlurBuilder.BlurType.FAST_BLUR);
                    blurBuilder.setSampling(2);
                    blurBuilder.setRadius(8);
                    blurBuilder.setBitmap(bitmap);

                    Bitmap blurBitmap = blurBuilder.blur();

                    backgroundView.setVisibility(View.VISIBLE);
                    // Uses the background view's current size, so the crop fits the view as it is
                    // laid out when the callback runs.
                    Matrix matrix = computeCenterCropMatrix(blurBitmap.getWidth(), blurBitmap.getHeight(),
                            backgroundView.getWidth(), backgroundView.getHeight());
                    backgroundView.setImageMatrix(matrix);
                    backgroundView.setImageBitmap(blurBitmap);
                    // Returning true consumes every touch so nothing under the overlay gets it.
                    // The menu closes only on up or cancel, after the whole gesture.
                    backgroundView.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            hideMenu();
                        }
                        return true;
                    });
                }
            });
        }

    }

    public BookLevelFragment setSelectedPosition(int selectedPosition) {
        // No upper bound is checked; only negatives are raised to 0, for example -1 becomes 0.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        this.selectedPosition = selectedPosition;
        return this;
    }

    public void setOnLevelItemClickListener(SlideDownLevelChoiceView.OnBookLevelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BookLevelFragment setBookListId(long bookListId) {
        this.bookListId = bookListId;
        return this;
    }

    public BookLevelFragment setType(int type) {
        this.pageIndex = type;
        return this;
    }

    @Override
    public void onBackPressed() {
        // The menu is null until onViewCreated runs. Presses during an animation are ignored so
        // that show and hide never overlap.
        if (levelMenu == null) {
            return;
        }
        if (levelMenu.isAnimating()) {
            return;
        }
        if (levelMenu.isShowing()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_book_level, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(ResourceIds.viewpager);
        levelMenu = view.findViewById(ResourceIds.expanded_menu);
        backgroundView = view.findViewById(ResourceIds.background);
        backButton = view.findViewById(ResourceIds.imgBack);

        // Must load before setupPager and setupMenu, because the adapter count and the menu items
        // both come from this list.
        difficultyInfos = DifficultyManager.getInstance().getDifficulties();
        setupPager();
        setupMenu();
    }

    /**
     * Page count follows the difficulty list. Each page is a detail fragment for one difficulty.
     */
    private class LevelPagerAdapter extends FragmentPagerAdapter {

        public LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return difficultyInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Reads pageIndex and bookListId when the page is created, so later setter calls only
            // reach pages built afterwards.
            DifficultyBooksDetailFragment fragment = DifficultyBooksDetailFragment.newInstance(difficultyInfos.get(position));
            fragment.setType(pageIndex);
            fragment.setBookListId(bookListId);
            return fragment;
        }
    }
}
