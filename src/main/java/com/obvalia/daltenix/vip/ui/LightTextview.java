/*
 * Draws a bitmap over the text, clipped to a pill-shaped rounded rectangle, and slides it right by
 * `step` pixels per frame. Once the offset passes the view's width, it pauses for `duration` ms
 * and sweeps again. The image, pause and step come from styled attributes. start and stop gate a
 * loop in which sweepRunnable advances the offset and onDraw re-posts it.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.DrawableIds;
import res.ResourceIds;
public class LightTextview extends AppCompatTextView {

 /**
  * Defaults only; readAttributes replaces both from attributes. duration is the pause in ms
  * between sweeps, and step is pixels per tick.
  */
 private int duration = 3000;
 private int step = 6;


 private Path clipPath;
 private Paint paint;
 private int width, height, radius;
 private int offset = 0;

 private Bitmap sweepBitmap;
 private boolean running;

 public LightTextview(Context context) {
  this(context, null);
 }

 public LightTextview(Context context, AttributeSet attrs) {
  this(context, attrs, 0);

 }

 public LightTextview(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  readAttributes(context, attrs);
  initPaint(context);
 }

 private void initPaint(Context context) {
  paint = new Paint();
 }

 private void readAttributes(Context context, AttributeSet attrs) {
  TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.lightTextviewAttrs);
  setSweepImage(typedArray.getResourceId(ResourceIds.firstValue, DrawableIds.defaultSweepImage));
  duration = typedArray.getInt(ResourceIds.counter, 3000);
  step = typedArray.getInt(ResourceIds.secondValue, 6);
  typedArray.recycle();
 }

 /**
  * At the end of a sweep, stop() drops any queued tick and running is set back to true, so exactly
  * one delayed restart is queued. E.g. width 300 and step 6 give 50 ticks per sweep before the
  * pause.
  */
 private Runnable sweepRunnable = new Runnable() {
  @Override
  public void run() {
   if (offset >= width) {
    offset = 0;
    stop();
    running = true;
    postDelayed(this, duration);
   } else {
    offset += step;
    invalidate();
   }
  }
 };

 /**
  * The running check stops repeated start calls from queueing parallel runnables that would speed
  * up the sweep.
  */
 public void start() {
  if (!running) {
   running = true;
   post(sweepRunnable);
  }
 }

 public void stop() {
  running = false;
  removeCallbacks(sweepRunnable);
 }

 @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);
  canvas.clipPath(clipPath);
  canvas.drawBitmap(sweepBitmap, offset, 0, paint);
  // Each frame asks for the next tick only between start() and stop().
  if (running) {
   post(sweepRunnable);
  }
 }

 /**
  * The radius is half the shorter side, so the clip has fully rounded ends. It is rebuilt only
  * when the bounds change.
  */
 @Override
 protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  super.onLayout(changed, left, top, right, bottom);
  if (changed) {
   width = getMeasuredWidth();
   height = getMeasuredHeight();
   radius = Math.min(width, height) / 2;
   clipPath = new Path();
   clipPath.addRoundRect(0, 0, width, height, radius, radius, Path.Direction.CW);
  }

 }

 public void setSweepImage(@DrawableRes int imageResId) {
  sweepBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
 }
}
