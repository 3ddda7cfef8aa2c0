/*
 * Shows the generated reading plan. onCreateView binds four plan step rows with icons, labels and
 * highlighted values, sets three date labels for today and for 45 and 90 days ahead, and fills in
 * the current and next grade from stored personalization data. The same method builds the entrance
 * animations and starts them together with the Lottie path animation after 2500 ms.
 * onActivityCreated runs after the views are bound and wires the get-plan button to mark the plan
 * created, save it and open either the subscription page or the login check; it wires the back
 * button to finish the host activity.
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
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.personalization.manager.PersonalizationManager;
import com.alvevel.reading.overseas.app.personalization.widget.PlanItem;
import com.alvevel.reading.overseas.vip.VipNavigator;
import com.alvevel.reading.overseas.vip.VipSubscribleActivity;
import com.obvalia.daltenix.detail.ui.NewNavigationBar;

import lib.base.util.DisplayUtil;
import base.ui.util.NavigationBarUtil;

import app.service.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlanResultFrag extends Fragment {

    private static String translationProperty = "translationY";

    /**
     * Fallback used by formatDate when the computed month number is outside 1 to 12.
     */
    private static String defaultMonthName = Month.JAN;

    private TextView gradeText1;
    private TextView gradeText2;

    private ViewGroup gradeRow1;
    private ViewGroup gradeRow2;

    private TextView getPlanButton;

    private TextView dateText1;
    private TextView dateText2;
    private TextView dateText3;

    private String[] labels = null;
    private String[] descriptions = null;
    /**
     * Values highlighted inside each step's description, index-aligned with labels, descriptions
     * and stepIcons. All four arrays need four entries because onCreateView indexes them by
     * planItems position.
     */
    private String[] stepValues = new String[]{"130", "25", "30", "5"};

    private int[] stepIcons = {
            R.drawable.overseas_plan_step1,
            R.drawable.overseas_plan_step2,
            R.drawable.overseas_plan_step3,
            R.drawable.overseas_plan_step4
    };

    private PlanItem[] planItems = new PlanItem[4];

    private NewNavigationBar navBar;

    private LottieFixView pathAnimView;

    /**
     * Builds an uppercase month abbreviation plus an unpadded day for today shifted by nextDay
     * days, letting Calendar roll over month and year ends. Calendar.MONTH is zero-based, hence
     * the +1. For example, on March 10, nextDay 45 gives APR 24 and 90 gives JUN 8.
     */
    private String formatDate(int nextDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, nextDay);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthString;
        switch (month) {
            case 1:
                monthString = Month.JAN;
                break;
            case 2:
                monthString = Month.FEB;
                break;
            case 3:
                monthString = Month.MAR;
                break;
            case 4:
                monthString = Month.APR;
                break;
            case 5:
                monthString = Month.MAY;
                break;
            case 6:
                monthString = Month.JUN;
                break;
            case 7:
                monthString = Month.JUL;
                break;
            case 8:
                monthString = Month.AUG;
                break;
            case 9:
                monthString = Month.SEP;
                break;
            case 10:
                monthString = Month.OCT;
                break;
            case 11:
                monthString = Month.NOV;
                break;
            case 12:
                monthString = Month.DEC;
                break;
            default:
                monthString = defaultMonthName;
        }
        return monthString + " " + day;
    }

    /**
     * The three milestones are recomputed from the current date each time the view is created.
     */
    private void updateDateLabels() {
        dateText1.setText(formatDate(0));
        dateText2.setText(formatDate(45));
        dateText3.setText(formatDate(90));
    }

    /**
     * Reads localized strings with getString, so the fragment must be attached. It is called in
     * onCreateView before the step loop reads labels and descriptions.
     */
    private void loadLabels() {
        labels = new String[]{
                getString(R.string.os_personalize_program_label1),
                getString(R.string.os_personalize_program_label2),
                getString(R.string.os_personalize_program_label3),
                getString(R.string.os_personalize_program_label4)
        };
        descriptions = new String[]{
                getString(R.string.os_personalize_program_des1),
                getString(R.string.os_personalize_program_des2),
                getString(R.string.os_personalize_program_des3),
                getString(R.string.os_personalize_program_des4)
        };
    }

    /**
     * Fades the view from transparent to opaque while moving it 10 dp above its laid-out position,
     * over 500 ms after the given delay. The view stays 10 dp up afterwards. The animator is
     * returned unstarted so callers can put it in a sequence.
     */
    public Animator createSlideInAnimator(View view, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, translationProperty, 0f, -DisplayUtil.dpToPx(10f, getContext())),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(delay);
        return animatorSet;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners go here because onCreateView has already assigned getPlanButton and navBar.
        // The plan-created flag is saved before navigating, so PersonalizationManager.navigateNext
        // later takes its purchase-history branch.
        getPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalizationManager.getInstance().getPersonalizationData().setPlanCreated(true);
                PersonalizationManager.getInstance().savePersonalizationData();
                // A remote config flag chooses between the subscription page and the login check.
                if (PersonalizationManager.shouldShowPaywall()) {
                    VipSubscribleActivity.launch(PlanResultFrag.this.getActivity(), false);
                } else {
                    VipNavigator.checkAndLogin(PlanResultFrag.this.getActivity());
                }
            }
        });

        navBar.setOnLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanResultFrag.this.getActivity().finish();
            }
        });

        // Logged once per activity creation, not on every resume.
        Analytics.onEvent(getContext(), "plan_page", "visit");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.overseas_frag_plan_get, container, false);
        pathAnimView = root.findViewById(R.id.img);
        navBar = root.findViewById(R.id.navBar);

        gradeRow1 = root.findViewById(R.id.rl_grade1);
        gradeRow2 = root.findViewById(R.id.rl_grade2);

        dateText1 = root.findViewById(R.id.tv_date1);
        dateText2 = root.findViewById(R.id.tv_date2);
        dateText3 = root.findViewById(R.id.tv_date3);
        gradeText1 = root.findViewById(R.id.tv_grade1);
        gradeText2 = root.findViewById(R.id.tv_grade2);

        loadLabels();
        navBar.getCenterTitleTv().setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_regular));
        NavigationBarUtil.adapt(getContext(), navBar);

        getPlanButton = root.findViewById(R.id.tv_get_plan);
        // Plays the four step entrance animations one after another, then slides the get-plan
        // button up by 86 dp as the last step.
        final AnimatorSet sequentialAnimator = new AnimatorSet();

        planItems[0] = root.findViewById(R.id.step_1);
        planItems[1] = root.findViewById(R.id.step_2);
        planItems[2] = root.findViewById(R.id.step_3);
        planItems[3] = root.findViewById(R.id.step_4);

        // Each step takes its icon, label and highlighted description from the same index of the
        // parallel arrays, and its entrance animator is queued in that order.
        List<Animator> animators = new ArrayList<>(planItems.length);
        for (int i = 0; i < planItems.length; ++i) {
            planItems[i].setIcon(stepIcons[i]);
            planItems[i].setLabelText(labels[i]);
            planItems[i].highlightText(descriptions[i], stepValues[i]);
            animators.add(planItems[i].createEntranceAnimator());
        }

        // The button moves up 86 dp over 500 ms. It is added after the step animators, so it moves
        // only once all four steps have appeared.
        ObjectAnimator getPlanAnim = ObjectAnimator.ofFloat(getPlanButton, translationProperty,
                0f,
                -DisplayUtil.dpToPx(86f, getContext()));
        getPlanAnim.setDuration(500);
        getPlanAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(getPlanAnim);

        sequentialAnimator.playSequentially(animators);

        // Grade row 1 starts 200 ms in and runs 500 ms. Row 2 then waits 300 ms and runs 500 ms,
        // so both rows are in place 1500 ms after start.
        final AnimatorSet gradeAnim = new AnimatorSet();
        gradeAnim.playSequentially(
                createSlideInAnimator(gradeRow1, 200),
                createSlideInAnimator(gradeRow2, 300));

        pathAnimView.setAnimation("plan_path_anim.json");

        // All three animations wait 2500 ms and then start at the same moment, so the step
        // sequence, the grade rows and the Lottie path run in parallel.
        pathAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                sequentialAnimator.start();
                gradeAnim.start();
                pathAnimView.playAnimation();
            }
        }, 2500);

        updateDateLabels();

        // Texts come straight from the cached PersonalizationData, which getPersonalizationData
        // never returns as null.
        gradeText1.setText(PersonalizationManager.getInstance().getPersonalizationData().getShowCurGrade());
        gradeText2.setText(PersonalizationManager.getInstance().getPersonalizationData().getNextGrade());
        return root;
    }

    /**
     * Month abbreviations as constant strings; interface fields are implicitly public static
     * final.
     */
    interface Month {
        String JAN = "JAN";
        String FEB = "FEB";
        String MAR = "MAR";
        String APR = "APR";
        String MAY = "MAY";
        String JUN = "JUN";
        String JUL = "JUL";
        String AUG = "AUG";
        String SEP = "SEP";
        String OCT = "OCT";
        String NOV = "NOV";
        String DEC = "DEC";
    }
}
