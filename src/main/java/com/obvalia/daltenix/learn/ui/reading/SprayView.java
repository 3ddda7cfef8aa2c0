/*
 * Animates a one-shot burst of particles fanning out sideways from a fixed point near the screen
 * centre, each drawn with a randomly chosen sprite. start loads the sprites and builds the
 * particles before starting an animator whose integer "position" is the elapsed milliseconds. Each
 * setPosition call recomputes every particle's offsets from closed-form curves and schedules a
 * redraw. onDraw then places each sprite at the base point plus its offset.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.cydevex.util.DeviceUtils;

import app.util.AppContextHolder;

import java.util.ArrayList;

import app.core.DrawableIds;

public class SprayView extends View {

    private final float fadeRate = 0.3f;
    private final float riseRate = 4;
    private final float driftRange = 1000F;
    private final int particleCount = 20;
    private final int animDuration = 4000;
    private final int startPosition = 0;
    private final int fadeDuration = 1500;
    private final int spreadDuration = 500;
    private final float spread = 0.35f;

    /**
     * The base point sits half the portrait width minus 60dp down, and half the landscape width
     * across.
     */
    private int baseY = DeviceUtils.getPortraitWidth(AppContextHolder.getAppContext()) / 2 - DeviceUtils.dpToPx(60, AppContextHolder.getAppContext());
    private int baseX = DeviceUtils.getLandscapeWidth(AppContextHolder.getAppContext()) / 2;

    private final int[] spriteIds = new int[]{
            DrawableIds.sprayParticle1,
            DrawableIds.sprayParticle2,
            DrawableIds.sprayParticle3,
            DrawableIds.sprayParticle4,
            DrawableIds.sprayParticle5,
            DrawableIds.sprayParticle6,
    };
    private Drawable[] sprites;

    private ObjectAnimator positionAnimator;

    private final ArrayList<Particle> particles = new ArrayList<>();

    public SprayView(Context context) {
        super(context);
    }

    public SprayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void updateOffsetX(Particle particle, float time) {
        // The horizontal offset eases toward distance/fadeRate. At t = 1 s the factor 1 - e^-0.3
        // is about 0.26, so offsetX is about 0.86 times distance.
        particle.offsetX = (int) (particle.distance / fadeRate * (1 - Math.pow(Math.E, (time * fadeRate * -1))));
    }

    private void updateOffsetY(Particle particle, float time) {
        // The vertical offset rises, then falls: the exponential term quickly approaches (lifetime
        // + 250)/4, while -250t keeps pulling it down. With lifetime 1000, t = 1 gives about 307 -
        // 250 = 57, and t = 4 gives about 312 - 1000 = -687.
        particle.offsetY = (int) ((1 - Math.pow(Math.E, (time * riseRate * -1))) / riseRate * (particle.lifetime + driftRange / riseRate) - (time * driftRange) / riseRate);
    }

    private void drawParticle(Canvas canvas, Particle particle, int listIndex) {
        Pair<Integer, Integer> result = computePosition(particle, listIndex);

        canvas.save();
        canvas.translate(result.first, result.second);
        sprites[particle.spriteIndex].draw(canvas);
        canvas.restore();
    }

    private void createParticles() {
        boolean positive = true;
        // Appends particleCount particles without clearing the list. Signs alternate, so even
        // indices drift right and odd indices drift left.
        for (int index = 0; index < particleCount; index++) {
            Particle particle = new Particle();
            initParticle(particle, positive, index);
            positive = !positive;
            particles.add(particle);
        }
    }

    private void loadSprites() {
        sprites = new Drawable[spriteIds.length];
        for (int i = 0; i < spriteIds.length; i++) {
            int id = spriteIds[i];
            Drawable sprite = ContextCompat.getDrawable(getContext(), id);
            sprite.setBounds(0, 0, sprite.getIntrinsicWidth(), sprite.getIntrinsicHeight());
            sprites[i] = sprite;
        }
    }

    private void initParticle(Particle particle, boolean positive, int index) {
        // Spread grows with index: index 0 gets 0.35 * 1/20 = 0.0175, and index 19 gets -0.35.
        // Only right-drifting particles past the halfway index (ratio over 0.5, such as index 10
        // at 0.55) take the shorter lifetime range of 500 to 1000; all others get 500 to 1500.
        float distance = spread * ((index * 1.0f + 1) / particleCount) * (positive ? 1 : -1);
        if (distance / spread > 0.5) {
            particle.lifetime = (int) (Math.random() * (spreadDuration) + spreadDuration);
        } else {
            particle.lifetime = (int) (Math.random() * (spreadDuration * 2) + spreadDuration);
        }

        // Distance scales with lifetime, so index 18 (0.3325) with lifetime 800 gives 266.
        particle.distance = (int) (distance * particle.lifetime);
        particle.spriteIndex = (int) (Math.random() * spriteIds.length);
        particle.offsetX = 0;
        particle.offsetY = 0;
    }

    private Pair<Integer, Integer> computePosition(Particle particle,int listIndex) {
        // Offsets are treated as dp. y is negated because screen y grows downward, so a positive
        // offsetY draws above the base point.
        int startX = DeviceUtils.dpToPx(particle.offsetX, getContext()) + baseX + listIndex;
        int startY = DeviceUtils.dpToPx(particle.offsetY * -1, getContext()) + baseY;
        return new Pair<>(startX, startY);
    }

    public void start() {
        loadSprites();
        createParticles();

        // Linear interpolation from 0 to 4000 over 4000 ms makes position equal elapsed
        // milliseconds. The name "position" makes the animator call setPosition by reflection.
        positionAnimator = ObjectAnimator.ofInt(this, "position", startPosition, animDuration);
        positionAnimator.setInterpolator(new LinearInterpolator());
        positionAnimator.setDuration(animDuration);
        positionAnimator.start();
    }

    public void stop() {
        if (positionAnimator != null) {
            // end jumps the animator to its final value, so the particles settle at their 4-second
            // offsets.
            positionAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int index = 0; index < particles.size(); index++) {
            // Passing 0 adds no extra x shift in computePosition.
            drawParticle(canvas, particles.get(index), 0);
        }
    }

    @Keep
    public void setPosition(int position) {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = particles.get(index);
            float time = position / 1000f;
            updateOffsetX(particle, time);
            updateOffsetY(particle, time);
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    private class Particle {
        public int distance, lifetime;
        public int spriteIndex;
        public int offsetX;
        public int offsetY;
    }
}
