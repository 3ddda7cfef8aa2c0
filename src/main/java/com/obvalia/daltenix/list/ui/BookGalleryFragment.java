/*
 * Hosts a ViewPager with one child page per cached difficulty entry, plus a slide-down level
 * chooser that onTitleClick opens and closes. Opening the chooser requests a screenshot of the
 * activity, blurs it and shows it center-cropped behind the chooser; a finished touch on that
 * blurred image closes the chooser again. Picking a level jumps the pager to that index, reports
 * it, forwards it to levelClickListener and hides the chooser. The fluent setters are read later:
 * currentIndex when the view is created, and bookId and sourceType whenever the pager adapter
 * builds a page.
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

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.util.EasyBlur;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.list.controller.DifficultyCache;
import com.obvalia.daltenix.list.model.LevelModel;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.AppConfig2;
import app.core.ResourceIdsNine;
import app.ids.StringIds;
import stats.LevelStatsReporter;

public class BookGalleryFragment extends Fragment implements BookDifficultyListActivity.TitleClickListener {

    /**
     * Page and chooser item to select when the view is created; setCurrentIndex keeps it at 0 or
     * above, and setSelectItem ignores values past the last level.
     */
    private int currentIndex = 0;
    private ViewPager viewPager;
    private SlideDownLevelChoiceView levelChoiceView;
    private ImageView blurImageView;
    private View maskView;
    /**
     * Shared by the pager adapter and the chooser, so page positions and level indexes line up one
     * to one.
     */
    private ArrayList<DifficultyInfo> difficultyInfos;
    private BookPagerAdapter pagerAdapter;
    private SlideDownLevelChoiceView.OnLevelClickListener levelClickListener;

    private long bookId;
    private int sourceType;


    public static BookGalleryFragment newInstance() {
        Bundle args = new Bundle();

        BookGalleryFragment fragment = new BookGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a targetWidth x targetHeight bitmap onto a finalWidth x finalHeight view so it fills
     * the view with its aspect kept and the overflow split evenly; ImageView honours the matrix
     * only under ScaleType.MATRIX. For a 500x1000 bitmap in a 1000x1000 view, scaleX is 2 and
     * scaleY is 1, so scale is 2, the image becomes 1000x2000 and translateY is (1000 - 2000) / 2
     * = -500.
     */
    private static Matrix createCenterCropMatrix(int targetWidth, int targetHeight,
                                                 int finalWidth, int finalHeight) {
        Matrix m = new Matrix();
        float scaleX = finalWidth * 1.f / targetWidth;
        float scaleY = finalHeight * 1.f / targetHeight;
        // fitXY => (targetWidth, targetHeight) -> (targetWidth * scaleX, targetHeight * scaleY)
        //   centerCrop => (targetWidth, targetHeight) -> (targetWidth * scale, targetHeight * scale)
        //      scale = max(scaleX, scaleY)
        float scale = Math.max(scaleX, scaleY);
        m.postScale(scale, scale);
        // if scaleX > scaleY, then targetWidth * scale > finalWidth and the image view
        //   crops the left and right part to fit the final content.
        if (scaleX > scaleY) {
            float translateY = (finalHeight - targetHeight * scale) / 2.f;
            m.postTranslate(0, translateY);
        } else {
            float translateX = (finalWidth - targetWidth * scale) / 2.f;
            m.postTranslate(translateX, 0);
        }
        return m;
    }

    /**
     * Negative indexes become 0; returns this so calls can be chained before the fragment is
     * attached.
     */
    public BookGalleryFragment setCurrentIndex(int index) {
        currentIndex = (index < 0) ? 0 : index;
        return this;
    }

    public void setLevelClickListener(SlideDownLevelChoiceView.OnLevelClickListener levelClickListener) {
        this.levelClickListener = levelClickListener;
    }

    public BookGalleryFragment setBookId(long bookId) {
        this.bookId = bookId;
        return this;
    }


    public BookGalleryFragment setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppConfig2.bookGalleryLayout, container, false);
    }

    /**
     * Ignored before the view exists and while a slide is running, so a show and a hide never
     * overlap; expanded means the chooser is currently visible.
     */
    @Override
    public void onTitleClick() {

        if (levelChoiceView == null || levelChoiceView.isAnimating()) return;

        if (levelChoiceView.isExpanded()) {
            hideLevelChoice();
        } else {
            showLevelChoice();
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(ResourceIdsNine.viewPager);
        levelChoiceView = view.findViewById(ResourceIdsNine.levelChoiceView);
        blurImageView = view.findViewById(ResourceIdsNine.blurImage);
        maskView = view.findViewById(ResourceIdsNine.maskView);
        // Loaded before both setup calls because each of them reads it.
        difficultyInfos = DifficultyCache.getInstance().getDifficulties();

        setupViewPager();
        setupLevelChoice();

    }

    private void setupViewPager() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The child fragment manager makes the pages children of this fragment; without an
            // activity no adapter is set.
            pagerAdapter = new BookPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Marking currentIndex as selected here also sets the starting page: when that row is bound,
     * the chooser calls onLevelSelected with a null model, which moves the pager there.
     */
    private void setupLevelChoice() {
        List<LevelModel> levelModels = toLevelModels(difficultyInfos);
        Logger2.error("levelModels is " + levelModels.size());
        levelChoiceView.setLevelModels(levelModels);
        levelChoiceView.setSelectItem(currentIndex);
        levelChoiceView.setOnBookLevelItemClick((index, model) -> onLevelSelected(index, model));
    }

    /**
     * A null model means the call came from binding the initial selection rather than a tap, so
     * only taps send the analytics event; stats, the external listener and hiding run in both
     * cases.
     */
    private void onLevelSelected(int index, LevelModel model) {
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(index, false);
        if(model != null) {
            Map<String, String> map = new HashMap<>(1);
            map.put("level",String.valueOf(model.difficulty));
            UMAnalyticsHelper.reportEvent(getContext(),"Book_Gallery_Page","点击级别",map);
        }
        LevelStatsReporter.record(index);
        if (levelClickListener != null) {
            levelClickListener.onLevelClick(index, model);
        }
        hideLevelChoice();
    }

    /**
     * The screenshot is requested before the slide starts; the blur appears later, in the
     * callback.
     */
    private void showLevelChoice() {
        captureScreenshotBlur();
        levelChoiceView.show();
    }

    /**
     * Clearing the touch listener detaches handleMaskTouch until the next successful screenshot
     * installs it again.
     */
    private void hideLevelChoice() {
        levelChoiceView.hide();
        maskView.setVisibility(View.GONE);
        blurImageView.setVisibility(View.GONE);
        blurImageView.setOnTouchListener(null);
    }

    private void captureScreenshotBlur() {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            ActivityUtil.takeScreenShot(activity, new ActivityUtil.ScreenShotListener() {
                @Override
                public void onScreenShotSuc(Bitmap bmp) {
                    Logger2.error("onScreenShotSuc");
                    maskView.setVisibility(View.VISIBLE);

                    EasyBlur easyBlur = EasyBlur.with(getContext());
                    // Blurs with scale 2 and radius 8; the matrix below is computed from the
                    // blurred bitmap's own size against the current size of blurImageView.
                    Bitmap blurBitmap = easyBlur.policy(EasyBlur.BlurPolicy.FAST_BLUR)
                            .scale(2)
                            .radius(8)
                            .bitmap(bmp)
                            .blur();

                    blurImageView.setVisibility(View.VISIBLE);
                    Matrix matrix = createCenterCropMatrix(blurBitmap.getWidth(), blurBitmap.getHeight(),
                            blurImageView.getWidth(), blurImageView.getHeight());
                    blurImageView.setImageMatrix(matrix);

                    blurImageView.setImageBitmap(blurBitmap);
                    // Only this success branch installs the close-on-touch handler.
                    blurImageView.setOnTouchListener((v, event) -> handleMaskTouch(v, event));

                }

                @Override
                public void onScreenShotFail() {
                    Logger2.error("onScreenShotFail");
                    blurImageView.setVisibility(View.VISIBLE);
                    // On failure a translucent tint is shown in place of the blur.
                    blurImageView.setBackgroundColor(Color.parseColor("#10000000"));
                }
            });
        }
    }

    /**
     * Returns true for every event so touches never reach the views beneath; only ACTION_UP or
     * ACTION_CANCEL closes the chooser, so a press alone leaves it open.
     */
    private boolean handleMaskTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            onMaskTouch();
        }
        return true;
    }

    private void onMaskTouch() {
        hideLevelChoice();
    }

    private LevelModel toLevelModel(DifficultyInfo info) {
        // The age range goes through a string resource format, while the name and difficulty reach
        // the model unchanged.
        String level = String.format(getResources().getString(StringIds.ageRangeFormat), info.getmRange());
        LevelModel model = new LevelModel(info.getName(), level, info.getDifficulty());
        model.isSelect = false;
        return model;
    }

    /**
     * Keeps order and size, so chooser index i is difficultyInfos entry i; a null input gives
     * null.
     */
    private List<LevelModel> toLevelModels(List<DifficultyInfo> infos) {
        if (infos == null) return null;
        List<LevelModel> result = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            result.add(toLevelModel(infos.get(i)));
        }
        return result;
    }

    /**
     * FragmentPagerAdapter keeps the pages it has made in the fragment manager, so getItem runs
     * only for positions not yet created; each new page gets the entry at its position plus the
     * current sourceType and bookId.
     */
    private class BookPagerAdapter extends FragmentPagerAdapter {

        BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return difficultyInfos.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return BookDifficultyListFragment
                    .newInstance(difficultyInfos.get(position))
                    .setFilterType(sourceType)
                    .setCategoryId(bookId);
        }
    }
}
