/*
 * Shows one book's learning card as a full-screen dialog: cover, title, level, an optional
 * teacher-explanation step, up to three node steps with connecting progress bars, a pulsing
 * "breath" ring on the step to do next, and a learning-report button. The Perusalinfo comes from
 * the "Perusalinfo" argument in onActivityCreated. initView redraws every view from it, and runs
 * again on each onResume, after an OK result for FIRST_NODE_REQUEST_CODE, and on a
 * Daily_Node_Update EventBus event. Taps go through onClick to the click methods, which report the
 * position and open routes through Router. The static finished-explanation set is shared by all
 * instances, and EventBus registration in onCreateView is paired with unregistering in onDestroy.
 */
package com.alvevel.reading.overseas.app.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvevel.business.widget.CornerImageView;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.home.deposity.HomeDepository;
import com.alvevel.reading.overseas.app.home.model.Nodeinfo;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.app.home.widget.DailyLearnDialogBottomView;
import com.alvevel.reading.overseas.app.home.widget.DailyLearnTeacherExplainGuideView;
import com.alvevel.reading.overseas.ui.widget.DrawableCenterTextView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.event.PbEvent;
import com.obvalia.daltenix.perusal.model.Perusal;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;

import app.util.AppContextHolder;
import app.util.DeviceUtils;
import app.util.SdkGlobals;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import cn.cydevex.webview.ResourceManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.study.callback.ServiceRegistry;

import app.config.VipService;

public class BookListDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Request code whose RESULT_OK reply, carrying a "perusal_extra" Perusal, is merged into
     * perusalinfo by onActivityResult before the card is redrawn.
     */
    public static final int FIRST_NODE_REQUEST_CODE = 44;
    private DailyLearnTeacherExplainGuideView guideView;
    private DrawableCenterTextView learn_report;

    /**
     * Static, so it outlives any one dialog: it holds the explain product ids opened in this
     * process. initView treats an id in this set as a finished explanation even when perusalinfo
     * has not yet reported it finished.
     */
    public static HashSet<Long> mTeacherExplainFinishedSet = new HashSet<>();
    /**
     * Appended as the nodeid query value of the teacher-explanation route built in
     * clickTeacherExplain.
     */
    public static int TEACHER_EXPLAIN_NODEID = 1 ;

    private static final String MEMBER_CENTER_ROUTER = "/daltenix/membercenter?channel=8";

    /**
     * Value of Nodeinfo.getComplete() that counts as done; every other value is treated as not
     * done.
     */
    public static final int NODE_COMPLETE = 1;
    /**
     * Node type that showLearnReport looks for, together with a non-zero product id.
     */
    private static final int NODE_RECORD = 2;

    private CornerImageView top_iv;
    private ImageView vip_iv;
    private ImageView close_iv;
    private TextView book_title;
    private TextView book_sub_title;

    /**
     * Step slots: slot 0 is the teacher explanation, and slots 1 to 3 show nodeinfos 0 to 2
     * (onClick maps dia_progress1 to getNodeInfo(0), and so on). Each breath view is the ring that
     * startBreath pulses behind its slot.
     */
    private TextView breath0;
    private DailyLearnDialogBottomView dia_progress0_iv;
    private ProgressBar teacher_explain_progressbar;
    private TextView dia_progress0_tv;
    private TextView breath1;
    private DailyLearnDialogBottomView dia_progress1_iv;
    private ProgressBar listener_progressbar;
    private TextView dia_progress1_tv;
    private TextView breath2;
    private DailyLearnDialogBottomView dia_progress2_iv;
    private ProgressBar reading_progressbar;
    private TextView dia_progress2_tv;
    private TextView breath3;
    private DailyLearnDialogBottomView dia_progress3_iv;
    private TextView dia_progress3_tv;

    private ImageView third_node_vip;
    private ImageView two_node_vip;
    private ImageView first_node_vip;

    private Perusalinfo perusalinfo;

    private View groupTeacherExplain;
    private View fragmentRoot;
    private View fragmentBottom;

    /**
     * Holds the single running breath animation. startBreath ends the previous set before making a
     * new one, and initView clears it before choosing a new target, so only one ring is animated
     * at a time.
     */
    private AnimatorSet mNodeViewBgAnimator;

    /**
     * Preference key; once it is written as true, showGuidOrNot never shows the guide overlay
     * again.
     */
    String mHasShowGuideSPKey = "has_show_teacher_explain_guide";

    /**
     * Copied from perusalinfo in initView. It fills the explanation route and is the key stored in
     * mTeacherExplainFinishedSet.
     */
    private long explainProductid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Builds the dialog on getWinActivity(), so inside a TabActivity child the dialog belongs
        // to the TabActivity's parent rather than to the inner activity.
        return new Dialog(getWinActivity(),this.getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if ( dialog != null ) {

            // requestWindowFeature must come before the dialog's content is set, which
            // DialogFragment does only after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setDimAmount(0.60f);
            dialog.setCanceledOnTouchOutside(true);
            // Returning false leaves every key, back included, to the dialog's default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return false;
                }
            });
        }

        View rootView = inflater.inflate(R.layout.book_list_dialog_layout, container, false);

        findView(rootView);
        initViewListener();
        // Subscribes onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void findView(View rootView)
    {
        top_iv = rootView.findViewById(R.id.dia_top_iv);
        vip_iv = rootView.findViewById(R.id.dia_vip_iv);
        close_iv = rootView.findViewById(R.id.book_list_dia_close);

        book_title = rootView.findViewById(R.id.book_list_dia_title);
        book_sub_title = rootView.findViewById(R.id.book_list_dia_sub_title);

        learn_report = rootView.findViewById(R.id.tv_learn_report);
        // The report button starts disabled; initView enables it only when a learning route is
        // present.
        learn_report.setEnabled(false);
        learn_report.setClickable(false);

        breath0 = rootView.findViewById(R.id.breath0);
        dia_progress0_iv = rootView.findViewById(R.id.dia_progress0_iv);
        teacher_explain_progressbar = rootView.findViewById(R.id.teacher_explain_progressbar);
        dia_progress0_tv = rootView.findViewById(R.id.dia_progress0_tv);
        breath1 = rootView.findViewById(R.id.breath1);
        dia_progress1_iv = rootView.findViewById(R.id.dia_progress1_iv);
        listener_progressbar = rootView.findViewById(R.id.listener_progressbar);
        dia_progress1_tv = rootView.findViewById(R.id.dia_progress1_tv);
        breath2 = rootView.findViewById(R.id.breath2);
        dia_progress2_iv = rootView.findViewById(R.id.dia_progress2_iv);
        reading_progressbar = rootView.findViewById(R.id.reading_progressbar);
        dia_progress2_tv = rootView.findViewById(R.id.dia_progress2_tv);
        breath3 = rootView.findViewById(R.id.breath3);
        dia_progress3_iv = rootView.findViewById(R.id.dia_progress3_iv);
        dia_progress3_tv = rootView.findViewById(R.id.dia_progress3_tv);

        third_node_vip = rootView.findViewById(R.id.third_node_vip);
        two_node_vip = rootView.findViewById(R.id.two_node_vip);
        first_node_vip = rootView.findViewById(R.id.first_node_vip);

        groupTeacherExplain = rootView.findViewById(R.id.groupTeacherExplain);
        guideView = rootView.findViewById(R.id.guideView);
        fragmentRoot = rootView.findViewById(R.id.fragmentRoot);
        fragmentBottom = rootView.findViewById(R.id.fragmentBottom);
        int roundValue = DeviceUtils.dpToPx(10,getContext());
        // All four corners of the cover get the same 10dp radius, converted to pixels for this
        // device.
        top_iv.setCornerRadii(roundValue,roundValue,roundValue,roundValue);

        // Applies the default step looks as soon as the views exist, before any Perusalinfo has
        // been read.
        initViewState();
    }

    private void clickTeacherExplain()
    {
        // Marked finished before the route opens, so the next initView (for example on returning,
        // through onResume) already draws the explanation as finished.
        mTeacherExplainFinishedSet.add(explainProductid);
        // Parameters for the product page: the route of node 0, the route of node 1 and the book
        // id. Each one is left out when its node or perusalinfo is missing.
        JsonMap jsonMap = new JsonMap();
        // 听绘本 绘本
        Nodeinfo nodeinfo0 = getNodeInfo(0);
        if ( nodeinfo0 != null )
        {
            jsonMap.put("listen_node_router", nodeinfo0.getRoute());
        }

        // 录绘本 绘本
        Nodeinfo nodeinfo3 = getNodeInfo(1);
        if ( nodeinfo3 != null )
        {
            jsonMap.put("record_node_router", nodeinfo3.getRoute());
        }

        if ( perusalinfo != null )
        {
            jsonMap.put("book_id",perusalinfo.getBookid());
        }

        // The product id fills %d, and the node id is joined on before formatting. For example,
        // explainProductid 123 gives "/daltenix/product/123?producType=2&nodeid=1".
        String route = String.format("/daltenix/product/%d?producType=2&nodeid="+TEACHER_EXPLAIN_NODEID,explainProductid);

        Router.getInstance().openRouteWithParams(getWinActivity(),route,jsonMap);
        UMAnalyticsHelper.reportEvent("Stage_Page","点击名师讲解");
    }

    private boolean checkNormaluserReadVipBook()
    {
        // The user service is looked up by the path "/profile/user" and cast to VipService.
        VipService baseService = (VipService)ServiceRegistry.getObject("/profile/user");
        boolean isVipUser = baseService.isVip();
        boolean isVipProduct = perusalinfo.isIsvip();

        // Only a non-VIP user opening a VIP book is stopped. The member center opens instead and
        // false tells the caller not to open the node. perusalinfo must be non-null here.
        if ( !isVipUser && isVipProduct )
        {
            Router.getInstance().openRoute(getActivity(),MEMBER_CENTER_ROUTER);

            return false;
        }

        return true;
    }

    private void clickThirdNode() {
        // The position is reported before any check, so even a tap on a disabled node is reported.
        reportPosition();
        try {
            // getNodeInfo returns null when there are fewer than three nodes; the dereference
            // below then throws, and the catch turns the tap into a no-op.
            Nodeinfo thirdNodeInfo = getNodeInfo(2);
            VipService baseService = (VipService)ServiceRegistry.getObject("/profile/user");
            boolean isVipUser = baseService.isVip();
            boolean isComplete = thirdNodeInfo.getComplete()==NODE_COMPLETE;
            // A disabled node shows the "not learn" toast and opens nothing.
            if(thirdNodeInfo.isDisable()){
                ToastUtil.show(getResources().getString(R.string.not_learn));
                return;
            }
            String routname = thirdNodeInfo.getRoute();
            Router.getInstance().openRoute(getWinActivity(),routname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickTwoNode() {
        reportPosition();
        try {
            // Same flow as the third node, on index 1: a missing node ends in the catch, and a
            // disabled one shows the toast.
            Nodeinfo twoNodeInfo = getNodeInfo(1);
            if(twoNodeInfo.isDisable()){
                ToastUtil.show(getResources().getString(R.string.not_learn));
                return;
            }
            String routname = twoNodeInfo.getRoute();
            Router.getInstance().openRoute(getWinActivity(),routname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickFirstNode(){
        reportPosition();
        // The VIP gate runs before the node opens. The record node's route (index 1) is passed
        // along so the listen page can reach it.
        if ( checkNormaluserReadVipBook() ) {
            Nodeinfo nodeinfo = getNodeInfo(0);
            if (nodeinfo != null) {
                String route = nodeinfo.getRoute();
                JsonMap jsonMap = new JsonMap();
                Nodeinfo nodeinfo3 = getNodeInfo(1);

                if ( nodeinfo3 != null )
                {
                    jsonMap.put("record_node_router", nodeinfo3.getRoute());
                }

                Router.getInstance().openRouteWithParams(getWinActivity(), route,jsonMap);
            }
        }
    }

    private void reportPosition(){
        // Sends the current node id, level and sequence. On success the returned Perusalinfo is
        // posted on EventBus tagged kReportPosition, and this fragment's own handler reacts only
        // to Daily_Node_Update.
        HomeDepository.reportPosition(getActivity(), perusalinfo.getCurrentnodeid(), perusalinfo.getLevel(), perusalinfo.getSequence(), new HomeDepository.onReportPositionListener() {
            @Override
            public void onSuccess(Perusalinfo perusalinfo) {
                TypedValue2 typedValue2 = new TypedValue2(EventType.kReportPosition);
                typedValue2.setValue(perusalinfo);
                EventBus.getDefault().post(typedValue2);
            }
        });
    }

    private void startBreath(View breathView){
        // Made visible first, because initViewState and initView start every breath view as
        // INVISIBLE.
        breathView.setVisibility(View.VISIBLE);
        if(mNodeViewBgAnimator!=null){
            // end() puts the old ring's scale back to its final value of 1 before the set is
            // dropped, so a replaced ring is left still rather than mid-pulse.
            mNodeViewBgAnimator.end();
            mNodeViewBgAnimator.cancel();
        }
        mNodeViewBgAnimator = new AnimatorSet();
        mNodeViewBgAnimator.setInterpolator(new LinearInterpolator());
        // Each cycle grows the ring to 135% and back to 100% over 2500 ms on both axes, repeating
        // until it is ended or cancelled.
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(breathView, "scaleX", 1f, 1.35f, 1.0f);
        animatorx.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(breathView, "scaleY", 1f, 1.35f, 1f);
        animatory.setRepeatCount(ValueAnimator.INFINITE);
        animatorx.setDuration(2500);
        animatory.setDuration(2500);
        mNodeViewBgAnimator.playTogether(animatorx,animatory);
        mNodeViewBgAnimator.start();
    }

    private void startProgress(final ProgressBar pb){
        // Sweeps the bar from 0 to 100 over 2000 ms. The cast to int truncates, so a frame value
        // of 99.7 shows as 99 until the last frame sets 100.
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 100f);
        anim.setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pb.setProgress((int)value);
            }

        });
        anim.start();
    }

    private void initViewListener(){
        close_iv.setOnClickListener(this);
        learn_report.setOnClickListener(this);
        dia_progress0_iv.setOnClickListener(this);
        dia_progress1_iv.setOnClickListener(this);
        dia_progress2_iv.setOnClickListener(this);
        dia_progress3_iv.setOnClickListener(this);

        // fragmentRoot and fragmentBottom also close the dialog, standing in for touches outside
        // the card because the window fills the screen.
        fragmentRoot.setOnClickListener(this);
        fragmentBottom.setOnClickListener(this);
    }

    private void initViewState(){

        // Default look: VIP badges and breath rings are hidden, the listen step is big, and the
        // speak and play steps are small and gray until initView has data.
        third_node_vip.setVisibility(View.INVISIBLE);
        two_node_vip.setVisibility(View.INVISIBLE);
        first_node_vip.setVisibility(View.INVISIBLE);

        breath0.setVisibility(View.INVISIBLE);
        breath1.setVisibility(View.INVISIBLE);
        breath2.setVisibility(View.INVISIBLE);
        breath3.setVisibility(View.INVISIBLE);

        dia_progress1_iv.setViewImageResource(R.drawable.daily_learn_listen,R.drawable.daily_learn_listen_small);
        dia_progress1_iv.showBigView(R.drawable.daily_learn_listen);
        dia_progress2_iv.setViewImageResource(R.drawable.daily_learn_speak,R.drawable.daily_learn_speak);
        dia_progress2_iv.showSmallGrayView(R.drawable.daily_learn_speak_gray);
        dia_progress3_iv.setViewImageResource(R.drawable.daily_learn_play_new,R.drawable.daily_learn_play_new);
        dia_progress3_iv.showSmallGrayView(R.drawable.dialy_learn_play_gray);

    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe by reflection, as show() does, then
     * commits with state loss allowed, so showing after the state is saved does not throw. If the
     * reflection fails, the error is ignored and the transaction is still committed.
     */
    public void showAllowingLoss(FragmentManager manager, String tag) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception ignored) { }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // Returns quietly when no FragmentManager is attached; otherwise it dismisses with state
        // loss allowed, so closing after onSaveInstanceState does not throw. Every close tap in
        // onClick comes through here.
        if (getFragmentManager() == null)return;
        super.dismissAllowingStateLoss();
    }

    private boolean showLearnReport(List<Nodeinfo> nodeinfos){
        // True as soon as any node is a record node with a non-zero product id; an empty list
        // gives false.
        for (Nodeinfo i:nodeinfos) {
            if(i.getNtype() == NODE_RECORD&&i.getProductid()!=0){
                return true;
            }
        }
        return false;
    }

    private void initView(){
        // Does nothing until perusalinfo is set; it stays null when the dialog had no arguments.
        if (perusalinfo == null)return;

        explainProductid = perusalinfo.getExplainProductId();

        VipService baseService = (VipService)ServiceRegistry.getObject("/profile/user");
        boolean isVipUser = baseService.isVip();
        boolean isvip = perusalinfo.isIsvip();
        // The cover URL is loaded into the rounded top image.
        AppInstances.getImageLoader().displayImage(perusalinfo.getCover(),top_iv);
        book_title.setText(perusalinfo.getTitle());
        try{
            // The subtitle is the "level" string, a space and the level title. A null activity
            // throws here and leaves the old subtitle in place.
            book_sub_title.setText(getActivity().getResources().getString(R.string.level)+" "+perusalinfo.getLeveltitle());
        }catch (NullPointerException exception){
            exception.printStackTrace();
        }

        if (isvip)vip_iv.setVisibility(View.VISIBLE);
        else vip_iv.setVisibility(View.INVISIBLE);

        // 是否存在讲解
        boolean hasExplainProduct  = perusalinfo.isHasexplainproduct();
        // Finished when the server reports it or when the dialog already opened it in this
        // process, whichever comes first.
        boolean isFinishExplainProduct  = perusalinfo.isFinishexplainproduct() || mTeacherExplainFinishedSet.contains(explainProductid);

        // One try covers all the step drawing. A short or null node list throws here, and the
        // layout keeps whatever was drawn before the throw; the animator reset and report button
        // below still run.
        try {
            List<Nodeinfo> nodeinfos = perusalinfo.getNodeinfos();
            if ( hasExplainProduct )
            {
                showGuidOrNot();
                groupTeacherExplain.setVisibility(View.VISIBLE);
                // With an explanation present, nodeinfos.get(0) is read, so an empty list throws
                // before the size checks below are reached.
                boolean explainNodeComplete = (nodeinfos.get(0).getComplete() == NODE_COMPLETE );

                // Finished explanation: the listen step is marked complete. Unfinished with node 0
                // not done: the teacher step is big, the listen step is drawn with
                // showCompleteViewWithoutCompleteView, and breath0 pulses. Unfinished with node 0
                // done: nothing is set here and showListenState decides.
                if ( isFinishExplainProduct )
                {
                    dia_progress1_iv.showCompleteView(R.drawable.daily_learn_listen);
                    breath0.clearAnimation();
                }
                else if ( !explainNodeComplete )
                {
                    dia_progress0_iv.showBigView(R.drawable.daily_learn_teacher);
                    dia_progress1_iv.showCompleteViewWithoutCompleteView(R.drawable.daily_learn_listen);

                    // Runs 500 ms later, after the rest of initView, so its startBreath ends any
                    // breath set started in the loop below. That ring stays visible but no longer
                    // pulses.
                    breath0.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startBreath(breath0);
                        }
                    }, 500);
                }
            }
            else
            {
                groupTeacherExplain.setVisibility(View.GONE);
            }

            // No nodes: every node step, label, connector and VIP badge is hidden, leaving only
            // the explanation group, if any.
            if(nodeinfos.size()==0){
                breath1.setVisibility(View.INVISIBLE);
                dia_progress1_iv.setVisibility(View.INVISIBLE);
                dia_progress1_tv.setVisibility(View.INVISIBLE);
                listener_progressbar.setVisibility(View.INVISIBLE);

                breath2.setVisibility(View.INVISIBLE);
                dia_progress2_iv.setVisibility(View.INVISIBLE);
                dia_progress2_tv.setVisibility(View.INVISIBLE);
                reading_progressbar.setVisibility(View.INVISIBLE);

                breath3.setVisibility(View.INVISIBLE);
                dia_progress3_iv.setVisibility(View.INVISIBLE);
                dia_progress3_tv.setVisibility(View.INVISIBLE);

                third_node_vip.setVisibility(View.INVISIBLE);
                two_node_vip.setVisibility(View.INVISIBLE);
                first_node_vip.setVisibility(View.INVISIBLE);
            }
            else if(nodeinfos.size() == 1){

                listener_progressbar.setVisibility(View.INVISIBLE);

                breath2.setVisibility(View.INVISIBLE);
                dia_progress2_iv.setVisibility(View.INVISIBLE);
                dia_progress2_tv.setVisibility(View.INVISIBLE);
                reading_progressbar.setVisibility(View.INVISIBLE);

                breath3.setVisibility(View.INVISIBLE);
                dia_progress3_iv.setVisibility(View.INVISIBLE);
                dia_progress3_tv.setVisibility(View.INVISIBLE);

                third_node_vip.setVisibility(View.INVISIBLE);
                two_node_vip.setVisibility(View.INVISIBLE);
                first_node_vip.setVisibility(View.INVISIBLE);

                try {
                    boolean firstNodeComplete = (nodeinfos.get(0).getComplete() == NODE_COMPLETE );

                    showListenState(hasExplainProduct,isFinishExplainProduct,firstNodeComplete);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
            else if(nodeinfos.size() == 2){

                try {
                    boolean firstNodeComplete = (nodeinfos.get(0).getComplete() == NODE_COMPLETE );

                    if(nodeinfos.get(1).getComplete() == NODE_COMPLETE ){

                        // 跟绘进度
                        showListenState(hasExplainProduct,isFinishExplainProduct,firstNodeComplete);

                        dia_progress2_iv.showCompleteView(R.drawable.daily_learn_speak);
                        listener_progressbar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.home_dia_pb_layer_list_drawable));
                        listener_progressbar.setProgress(100);
                    }
                    else {

                        // 跟绘进度
                        showListenState(hasExplainProduct,isFinishExplainProduct,firstNodeComplete);

                        if ( firstNodeComplete ) {
                            dia_progress2_iv.showBigView(R.drawable.daily_learn_speak);
                        }else
                        {
                            dia_progress2_iv.showSmallGrayView(R.drawable.daily_learn_speak_gray);
                        }
                        listener_progressbar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.home_dia_pb_bg));
                        listener_progressbar.setProgress(0);
                    }
                }catch (NullPointerException exception){
                    exception.printStackTrace();
                }

                reading_progressbar.setVisibility(View.INVISIBLE);

                breath3.setVisibility(View.INVISIBLE);
                dia_progress3_iv.setVisibility(View.INVISIBLE);
                dia_progress3_tv.setVisibility(View.INVISIBLE);

                third_node_vip.setVisibility(View.INVISIBLE);
                two_node_vip.setVisibility(View.INVISIBLE);
                first_node_vip.setVisibility(View.INVISIBLE);
            }
            else {

                boolean firstNodeComplete = (nodeinfos.get(0).getComplete() == NODE_COMPLETE );

                boolean completeNodeTwo = (nodeinfos.get(1).getComplete() == NODE_COMPLETE);

                boolean completeNodeThird = (nodeinfos.get(2).getComplete() == NODE_COMPLETE);

                // 跟绘进度
                showListenState(hasExplainProduct,isFinishExplainProduct,firstNodeComplete);

                if ( completeNodeTwo ) {

                    dia_progress2_iv.showCompleteView(R.drawable.daily_learn_speak);
                    listener_progressbar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.home_dia_pb_layer_list_drawable));
                    listener_progressbar.setProgress(100);
                } else {

                    if ( firstNodeComplete ) {
                        dia_progress2_iv.showBigView(R.drawable.daily_learn_speak);
                    } else {
                        dia_progress2_iv.showSmallGrayView(R.drawable.daily_learn_speak_gray);
                    }
                    listener_progressbar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.home_dia_pb_bg));
                    listener_progressbar.setProgress(0);
                }
                if(completeNodeThird) {
                    dia_progress3_iv.showCompleteView(R.drawable.daily_learn_play_new);
                    reading_progressbar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.home_dia_pb_layer_list_drawable));
                    reading_progressbar.setProgress(100);
                }
                else {
                    if (completeNodeTwo) {
                        dia_progress3_iv.showBigView(R.drawable.daily_learn_play_new);
                    }
                    else {
                        dia_progress3_iv.showSmallGrayView(R.drawable.dialy_learn_play_gray);
                    }
                    reading_progressbar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.home_dia_pb_bg));
                    reading_progressbar.setProgress(0);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        // Clears the current ring before choosing a new one, so a redraw never leaves an outdated
        // step pulsing.
        if(mNodeViewBgAnimator!=null){
            mNodeViewBgAnimator.end();
            mNodeViewBgAnimator.cancel();
            mNodeViewBgAnimator = null;
        }

        // A ring is chosen only when the card has lock value 0 and its own complete value is not
        // 1. The node whose id equals getBreathnodeid() picks the ring by its index. For example,
        // a match at index 1 with complete 0 pulses breath2. At index 0 with an explanation,
        // breath1 pulses only once the explanation is finished; before that the delayed breath0 is
        // the only ring.
        if ( perusalinfo.getLock() == 0 && perusalinfo.getComplete() != 1 ) {
            List<Nodeinfo> nodeinfoList = perusalinfo.getNodeinfos();
            for ( int n = 0; n < nodeinfoList.size(); n++) {

                Nodeinfo nodeinfo = nodeinfoList.get(n);
                if ( nodeinfo.getId() == perusalinfo.getBreathnodeid() ) {
                    if ( n==0 )
                    {
                        if(hasExplainProduct)
                        {
                            if ( isFinishExplainProduct )
                            {
                                startBreath(breath1);
                            }
                        }
                        else if (nodeinfo.getComplete() != NODE_COMPLETE){
                            startBreath(breath1);
                        }
                    }
                    else if ( n==1 )
                    {
                        if ( nodeinfo.getComplete() != NODE_COMPLETE )
                        startBreath(breath2);
                    }
                    else if ( n==2 )
                    {
                        if ( nodeinfo.getComplete() != NODE_COMPLETE )
                        startBreath(breath3);
                    }
                }
            }
        }

        // A non-empty learning route makes the report button active and colored; otherwise it is
        // disabled and gray. setCompoundDrawables draws with the bounds already on the drawable,
        // so the bounds are set from its minimum size first.
        if(!TextUtils.isEmpty(perusalinfo.getLearningroute())){
            learn_report.setEnabled(true);
            learn_report.setClickable(true);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.learn_report);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            learn_report.setCompoundDrawables(drawable, null, null, null);

            learn_report.setBackgroundResource(R.drawable.bg_ffe9faff_corner_20);
            learn_report.setTextColor(Color.parseColor("#32D1FF"));
        }else {
            learn_report.setEnabled(false);
            learn_report.setClickable(false);
            Drawable drawable = AppContextHolder.getAppContext().getDrawable(R.drawable.learn_report_gray);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            learn_report.setCompoundDrawables(drawable, null, null, null);

            learn_report.setBackgroundResource(R.drawable.bg_dddddd_corner_20);
            learn_report.setTextColor(Color.parseColor("#f9f9f9"));
        }
    }

    /**
     * The second argument is the explanation-finished flag, not a node's complete value; every
     * caller passes isFinishExplainProduct. With an explanation, a finished one marks the teacher
     * step complete and the listen step follows node 0. An unfinished one is drawn from node 0's
     * state. Without an explanation, only the listen step is drawn, as complete or big.
     */
    private void showListenState(boolean hasExplainProduct,boolean explainNodeComplete, boolean firstNodeComplete )
    {
        if ( hasExplainProduct )
        {
            if ( explainNodeComplete )
            {
                dia_progress0_iv.showCompleteView(R.drawable.daily_learn_teacher);

                if ( firstNodeComplete )
                {
                    dia_progress1_iv.showCompleteView(R.drawable.daily_learn_listen);
                }else
                {
                    dia_progress1_iv.showBigView(R.drawable.daily_learn_listen);
                }
            }
            else
            {
                if ( !firstNodeComplete )
                {
                    dia_progress0_iv.showBigView(R.drawable.daily_learn_teacher);
                    dia_progress1_iv.showCompleteViewWithoutCompleteView(R.drawable.daily_learn_listen);
                }
                else
                {
                    dia_progress0_iv.showCompleteViewWithoutCompleteView(R.drawable.daily_learn_teacher);
                    dia_progress1_iv.showCompleteView(R.drawable.daily_learn_listen);
                }
            }
        }
        else
        {
            if ( firstNodeComplete )
            {
                dia_progress1_iv.showCompleteView(R.drawable.daily_learn_listen);
            }else
            {
                dia_progress1_iv.showBigView(R.drawable.daily_learn_listen);
            }
        }
    }

    private Activity getWinActivity(){

        // Inside a TabActivity, routes and the dialog use the TabActivity's parent. getActivity()
        // must be non-null here.
        if (getActivity().getParent() instanceof TabActivity ){

            return getActivity().getParent().getParent();
        }

        return getActivity();
    }

    private Nodeinfo getNodeInfo(int index)
    {
        // Null when perusalinfo is missing or the index is past the end. For example, with two
        // nodes, index 2 gives null. The node list itself must be non-null.
        if ( perusalinfo != null && perusalinfo.getNodeinfos().size() > index )
        {
            return perusalinfo.getNodeinfos().get(index);
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The card's data comes only from the "Perusalinfo" serializable argument. initView runs
        // here and again in onResume.
        Bundle bundle = getArguments();
        if (bundle!=null){
            perusalinfo = (Perusalinfo)bundle.getSerializable("Perusalinfo");
            initView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; perusalinfo must already be set, since the Perusal is
        // merged into it in place before the redraw.
        if (requestCode == FIRST_NODE_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            Perusal perusal = (Perusal) data.getSerializableExtra("perusal_extra");
            perusalinfo.updateInfo(perusal);
            initView();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // A null background lets the layout draw the dim card itself. The window fills the
            // screen and uses the BookListDialog animation style. getDialog() must be non-null
            // here.
            window.setBackgroundDrawable(null);

            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.BookListDialog;
            params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
            params.height =  ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so steps finished on another page, including entries added to
        // the static finished set, show when the user returns. It also logs the card exposure
        // event.
        initView();
        UMAnalyticsHelper.reportEvent(getActivity(), "Stage_Page","卡片曝光");
    }

    @Override
    public void onClick(View v) {
        // The close button and the two full-screen areas all dismiss. The other ids each log their
        // analytics events and then run the matching click handler.
        if(v.getId() == R.id.book_list_dia_close
                ||v.getId() == R.id.fragmentRoot
                ||v.getId() == R.id.fragmentBottom)
        {
            this.dismiss();
        }
        else if ( v.getId() == R.id.tv_learn_report )
        {
            UMAnalyticsHelper.reportEvent(getContext(), "Stage_Page", "点击学习报告");
            if ( perusalinfo != null )
            {
                // Opens the learning route as given. The button is only clickable when initView
                // found a non-empty route.
                String route = perusalinfo.getLearningroute();
                Router.getInstance().openRoute(getWinActivity(), route);
            }
        }
        else if ( v.getId() == R.id.dia_progress0_iv )
        {
            clickTeacherExplain();
        }
        else if(v.getId() == R.id.dia_progress1_iv){
            UMAnalyticsHelper.reportEvent(getActivity(), "Stage_Page","点击听绘本");
            UMAnalyticsHelper.reportEvent(getActivity(), "Study_plan","点击听绘本");
            clickFirstNode();
        }
        else if(v.getId() == R.id.dia_progress2_iv){
            UMAnalyticsHelper.reportEvent(getActivity(), "Stage_Page","点击录绘本");
            UMAnalyticsHelper.reportEvent(getActivity(), "Study_plan","点击录绘本");
            clickTwoNode();
        }else if(v.getId() == R.id.dia_progress3_iv){
            UMAnalyticsHelper.reportEvent(getActivity(), "Stage_Page","点击闯关赛");
            UMAnalyticsHelper.reportEvent(getActivity(), "Study_plan","点击闯关赛");
            clickThirdNode();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pulsing ring, releases the shared ResourceManager and unsubscribes from
        // EventBus, closing what onCreateView registered.
        if(mNodeViewBgAnimator!=null){
            mNodeViewBgAnimator.cancel();
            mNodeViewBgAnimator = null;
        }
        ResourceManager.getInstance().release();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Type tag for the TypedValue2 posted after a successful position report.
     */
    public enum EventType{
       kReportPosition
    };

    /**
     * Delivered on the main thread by greenrobot EventBus because of the method name. Only
     * Daily_Node_Update is handled: its value is cast to Perusal, merged into perusalinfo and
     * redrawn. perusalinfo must be non-null.
     */
    public void onEventMainThread(TypedValue2 typedValue) {
        if (typedValue.getType() == PbEvent.Daily_Node_Update){
            Perusal perusal = (Perusal) typedValue.getValue();
            perusalinfo.updateInfo(perusal);
            initView();
        }

    }

    private void showGuidOrNot()
    {

        // The flag is read with a default of false, so the guide shows on the first card that has
        // an explanation.
        if ( SdkGlobals.getEngine().getVisionDataTable().getBoolean(mHasShowGuideSPKey, false) == false )
        {

            Map<String,String> map=new HashMap<>();
            map.put("channel", "1");
            UMAnalyticsHelper.reportEvent(getActivity(),"Tutor","名师讲解引导曝光",map);

            guideView.setVisibility(View.VISIBLE);
            // Tapping the guide's bottom area opens the explanation and hides the guide. Until
            // then, the guide stays up in this dialog.
            guideView.findViewById(R.id.viewBottomBg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickTeacherExplain();
                    guideView.setVisibility(View.GONE);
                }
            });

            // 写入sp 表示已看过
            SdkGlobals.getEngine().getVisionDataTable()
                    .edit()
                    .putBoolean(mHasShowGuideSPKey, true)
                    .apply();
        }
    }
}
