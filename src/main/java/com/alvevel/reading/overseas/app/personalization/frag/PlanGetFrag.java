/*
 * Shows the finished reading plan: four plan items, two grade badges and three dates counted from
 * today. onCreateView binds views, fills each item from parallel arrays, and builds two chains:
 * item entrances followed by a button slide, and grade badge fade-ins. Both chains and the Lottie
 * path clip start 2500 ms later. onActivityCreated wires the get-plan button, which marks the plan
 * created and saves it before login, and the back button.
 */
package com.alvevel.reading.overseas.app.personalization.frag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;
import com.alvevel.reading.overseas.app.personalization.widget.PlanItem;
import com.alvevel.reading.overseas.vip.LoginHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.detail.ui.NewNavigationBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlanGetFrag extends Fragment {
    /**
     * Indexes 0–3 line up with mImgResArr, mLebelArr, mDesArr and mDesLightArr; each must hold
     * four entries for the fill loop.
     */
    private PlanItem[] mItemArr = new PlanItem[4];
    private int[] mImgResArr = {R.drawable.overseas_plan_step1, R.drawable.overseas_plan_step2,
            R.drawable.overseas_plan_step3, R.drawable.overseas_plan_step4};
    private String[] mLebelArr = null;
    private String[] mDesArr = null;
    private String[] mDesLightArr = {"130", "25", "30", "5"};
    private TextView mTvGetPlan;
    private LottieFixView mLottieView;
    private NewNavigationBar mNavBar;
    private ViewGroup mVgGrade1;
    private ViewGroup mVgGrade2;
    private static String METHOD_TRANY = "translationY";
    private static String STR_JAN = "JAN";
    private TextView mDate1;
    private TextView mDate2;
    private TextView mDate3;
    private TextView mTvGrade1;
    private TextView mTvGrade2;

    /**
     * Formats the day offset days from now as a month abbreviation and day number. For example,
     * offset 45 from March 1 gives April 15, shown as "APR 15"; Calendar.add rolls month and year
     * over.
     */
    private String getDateStr(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // Calendar.MONTH is zero-based, so +1 maps January to 1 for the switch.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = STR_JAN;
        switch (month) {
            case 1:
                monthStr = STR_JAN;
                break;
            case 2:
                monthStr = "FEB";
                break;
            case 3:
                monthStr = "MAR";
                break;
            case 4:
                monthStr = "APR";
                break;
            case 5:
                monthStr = "MAY";
                break;
            case 6:
                monthStr = "JUN";
                break;
            case 7:
                monthStr = "JUL";
                break;
            case 8:
                monthStr = "AUG";
                break;
            case 9:
                monthStr = "SEP";
                break;
            case 10:
                monthStr = "OCT";
                break;
            case 11:
                monthStr = "NOV";
                break;
            case 12:
                monthStr = "DEC";
                break;
            default:
                monthStr = STR_JAN;
                break;
        }
        return monthStr + " " + day;
    }

    private void initDate() {
        mDate1.setText(getDateStr(0));
        // The three date labels sit at 0, 45 and 90 days from today.
        mDate2.setText(getDateStr(45));
        mDate3.setText(getDateStr(90));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTvGetPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the VIP check, so the plan counts as created even when
                // the subscription page takes the click.
                PersonalizationHelper.getInstance().getPersonalizationData().setPlanCreated(true);
                PersonalizationHelper.getInstance().savePersonalizationData();
                if (PersonalizationHelper.isShowVipSubPage()) return;
                LoginHelper.jumpToLogin(getActivity());
            }
        });
        mNavBar.setOnLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity, which closes both pager pages.
                getActivity().finish();
            }
        });
        UMAnalyticsHelper.reportEvent(getContext(), "plan_page", "visit");
    }

    private void initRes() {
        // Must run before the fill loop in onCreateView, which reads these arrays by index.
        mLebelArr = new String[]{getString(R.string.os_personalize_program_label1),
                getString(R.string.os_personalize_program_label2),
                getString(R.string.os_personalize_program_label3),
                getString(R.string.os_personalize_program_label4),
        };
        mDesArr = new String[]{getString(R.string.os_personalize_program_des1),
                getString(R.string.os_personalize_program_des2),
                getString(R.string.os_personalize_program_des3),
                getString(R.string.os_personalize_program_des4),
        };

    }

    /**
     * Entrance for a grade badge: it rises 10 dp while fading in, over 500 ms after the given
     * delay.
     */
    public  Animator gradleAnim(View view, long delay) {
        AnimatorSet showAnim = new AnimatorSet();
        ObjectAnimator tranY = ObjectAnimator.ofFloat(view, METHOD_TRANY, 0, -1 * DeviceUtils.dpToPx(10, getContext()));
        ObjectAnimator alpa = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        showAnim.playTogether(tranY, alpa);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.setDuration(500);
        showAnim.setStartDelay(delay);
        return showAnim;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overseas_frag_plan_get, container, false);
        mLottieView = view.findViewById(R.id.img);
        mNavBar = view.findViewById(R.id.navBar);
        mVgGrade1 = view.findViewById(R.id.rl_grade1);
        mVgGrade2 = view.findViewById(R.id.rl_grade2);
        mDate1 = view.findViewById(R.id.tv_date1);
        mDate2 = view.findViewById(R.id.tv_date2);
        mDate3 = view.findViewById(R.id.tv_date3);
        mTvGrade1 = view.findViewById(R.id.tv_grade1);
        mTvGrade2 = view.findViewById(R.id.tv_grade2);

        initRes();
        StatusBarUtils.applyStatusBarPadding(getContext(), mNavBar);
        mTvGetPlan = view.findViewById(R.id.tv_get_plan);
        mItemArr[0] = view.findViewById(R.id.step_1);
        mItemArr[1] = view.findViewById(R.id.step_2);
        mItemArr[2] = view.findViewById(R.id.step_3);
        mItemArr[3] = view.findViewById(R.id.step_4);
        // Items join in order and the button slide is appended last, so the button moves only
        // after the fourth item appears.
        List<Animator> lstAnims = new ArrayList<>(mItemArr.length);
        for (int i = 0; i < mItemArr.length; i++) {
            mItemArr[i].setIcon(mImgResArr[i]);
            mItemArr[i].setLabelText(mLebelArr[i]);
            mItemArr[i].setDesText(mDesArr[i], mDesLightArr[i]);
            Animator animItem = mItemArr[i].showAnim();
            lstAnims.add(animItem);
        }
        final ObjectAnimator butMoveUp = ObjectAnimator.ofFloat(mTvGetPlan, METHOD_TRANY, 0, -1 * DeviceUtils.dpToPx(86, getContext()));
        butMoveUp.setDuration(500);
        butMoveUp.setInterpolator(new AccelerateDecelerateInterpolator());
        lstAnims.add(butMoveUp);
        final AnimatorSet setAnim = new AnimatorSet();
        setAnim.playSequentially(lstAnims);
        final AnimatorSet setGrade = new AnimatorSet();
        // Delays add up within the chain: badge 1 waits 200 ms and fades for 500 ms; badge 2 then
        // waits 300 ms, so it starts at 1000 ms and ends at 1500 ms.
        setGrade.playSequentially(gradleAnim(mVgGrade1, 200), gradleAnim(mVgGrade2, 300));
        mLottieView.setAnimation("plan_path_anim.json");
        // The two chains and the path clip start together, 2500 ms after this view is created.
        mLottieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnim.start();
                setGrade.start();
                mLottieView.playAnimation();
            }
        }, 2500);
        initDate();
        // Read from the shared personalization data at view creation, so earlier answers must
        // already be stored in the helper.
        mTvGrade1.setText(PersonalizationHelper.getInstance().getPersonalizationData().getShowCurGrade());
        mTvGrade2.setText(PersonalizationHelper.getInstance().getPersonalizationData().getNextGrade());
        return view;
    }
}
