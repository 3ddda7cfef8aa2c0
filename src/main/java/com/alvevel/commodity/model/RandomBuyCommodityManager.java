/*
 * Keeps one shared, lazily created list of randomly sold commodities and produces the floating
 * animations that show them. getRandomCommodityList replaces the list from the server and posts a
 * kRandomListUpdate event through EventBus. Later, getAnimCount and getCommodityForAnim read the
 * same list, and the cursor mCurrentCommodityIndex cycles through it. getAnimator builds a curved
 * flight with a rotation for one view, and getFlipBitmap mirrors a bitmap on a background thread
 * and hands the result back through OnFlipBitmapGet.
 */
package com.alvevel.commodity.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;

import app.util.AppContextHolder;
import app.util.BitmapUtil;
import app.util.TypedValue2;

import cn.cydevex.ui.BezierEvaluator;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 随机购买
 */
public class RandomBuyCommodityManager {
    public enum RandomListEvent {
        kRandomListUpdate,
    }

    /**
     * Created on the first call to instance() and reused after that, so the list and cursor below
     * are shared by every caller.
     */
    private static RandomBuyCommodityManager sRandomBuyCommodityManager = null;

    /**
     * Cleared and refilled only after a successful fetch; a failed request leaves the previous
     * entries in place.
     */
    private final List<Commodity> mBuyCommodity= new ArrayList<>();
    /**
     * Starts at -1 so that the first getCommodityForAnim call lands on index 0.
     */
    private int mCurrentCommodityIndex = -1;

    public static RandomBuyCommodityManager instance() {
        if(null == sRandomBuyCommodityManager) {
            sRandomBuyCommodityManager = new RandomBuyCommodityManager();
        }
        return sRandomBuyCommodityManager;
    }

    public int getAnimCount() {
        return mBuyCommodity.size();
    }

    /**
     * Flies the view horizontally across the screen through a BezierEvaluator whose control point
     * is at cX = width/2. With inLeft it starts 120dp off the left edge and ends at width;
     * otherwise it goes the other way. Start and end Y are each picked at random in [viewHeight,
     * viewHeight + bottomY). Duration is 8 to 14 whole seconds. Rotation only happens when ran is
     * 0.
     */
    public Animator getAnimator(final View view, int height, int width, int viewHeight, int ran, boolean inLeft) {
        final int fromY;
        int toX;

        int fromX = DeviceUtils
                .dpToPx(-120, AppContextHolder.getAppContext());
        int bottomY = height - DeviceUtils
                .dpToPx(20, AppContextHolder.getAppContext());
        toX = fromX;
        fromX = width;
        if (inLeft) {
            fromX = toX;
            toX = width;
        }
        fromY = (int) (Math.random()*(bottomY))+viewHeight;
        int toY = (int) (Math.random()*(bottomY))+viewHeight;
        // When the start and end Y together sit high (fromY+toY <= bottomY), the control point
        // goes low to viewHeight+bottomY; otherwise it goes up to viewHeight, so the curve bows
        // away from the endpoints.
        int cY = fromY+toY<=bottomY?viewHeight+bottomY:viewHeight;
        int cX = width/2;
        final int time = (int) (8 + 7 * Math.random());
        //贝塞尔曲线运行轨迹
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(new Point(cX,cY)),new Point(fromX,fromY), new Point(toX,toY));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                view.setTranslationX(point.x);
                view.setTranslationY(point.y);
            }
        });
        valueAnimator.setDuration(1000 * time);
        //旋转动画
        int angle;
        angle = ran==0?(int) (30+ 60 * Math.random()) :0;
        // Angle is degrees per second of flight: e.g. angle 45 and time 10 gives a total spin of
        // 450 degrees over 10 s.
        float rotate = angle*time;
        ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, rotate);
        rotAnim.setDuration(1000*time);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(valueAnimator,rotAnim);
        return animSet;
    }

    /**
     * Callers must check getAnimCount() > 0 first, because an empty list makes the modulo divide
     * by zero and throw ArithmeticException. The modulo also wraps the cursor if the list shrank
     * after a refetch, e.g. cursor 5 with 3 items gives (6 % 3) = 0.
     */
    public Commodity getCommodityForAnim() {
        mCurrentCommodityIndex = (mCurrentCommodityIndex + 1) % mBuyCommodity.size();
        return mBuyCommodity.get(mCurrentCommodityIndex);
    }

    /**
     * The flip runs in doInBackground, and the listener is called from onPostExecute on the main
     * thread.
     */
    public void getFlipBitmap(Bitmap bitmap,OnFlipBitmapGet listener) {
        new FlipBitmapTask(listener).execute(bitmap);
    }

    private static class FlipBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private final OnFlipBitmapGet onFlipBitmapGet;

        public FlipBitmapTask(RandomBuyCommodityManager.OnFlipBitmapGet onFlipBitmapGet) {
            this.onFlipBitmapGet = onFlipBitmapGet;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];
            bitmap = BitmapUtil.flipHorizontal(bitmap);
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onFlipBitmapGet.onFlipBitmapGet(bitmap);
        }

    }

    public interface OnFlipBitmapGet {
        void onFlipBitmapGet(final Bitmap bitmap);
    }


    /**
     * On success the list is cleared before parsing. The event is posted even when "ent" or
     * "items" is missing, and in that case the list is left empty. On failure nothing changes and
     * no event is posted.
     */
    public void getRandomCommodityList() {
        ServerHelper.post("/base/growthsystem/commodity/random/sell/uid/list", new JSONObject(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.m_result._succ) {
                    mBuyCommodity.clear();
                    JSONObject ent = task.m_result._data.optJSONObject("ent");
                    JSONArray itemsArray = null != ent ? ent.optJSONArray("items") : null;
                    if (null != itemsArray) {
                        for (int i=0; i<itemsArray.length();i++) {
                            JSONObject object = itemsArray.optJSONObject(i);
                            Commodity commodity = new Commodity();
                            commodity.parse(object);
                            mBuyCommodity.add(commodity);
                        }
                    }
                    EventBus.getDefault().post(new TypedValue2(RandomListEvent.kRandomListUpdate));
                }
            }
        });
    }
}
