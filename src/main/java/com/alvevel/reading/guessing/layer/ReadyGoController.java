/*
 * Drives the start screen's Ready/Go intro as a render-handler listener. The constructor gets
 * vertex states for the Ready and Go tiles on the StartLayer's layer and hides both at double
 * scale. It chains a 200 ms delay with the Ready and Go zoom-ins, while a separate set scrolls the
 * two banner strips. start launches both sets once. setFrameTime must supply the time that each
 * onRenderBefore advances them by, until both report done.
 */
package com.alvevel.reading.guessing.layer;

import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileVertState;
import com.alvevel.reading.glengine.render.GLAnimation;
import com.alvevel.reading.glengine.render.GLAnimationSet;
import com.alvevel.reading.glengine.render.GLRenderHandler;

import app.sound.SoundPlayer;
import com.alvevel.reading.guessing.GameTextures;

public class ReadyGoController implements GLRenderHandler.IGLRenderListener {

    private StartLayer startLayer;
    private GLLayer layer;
    private TileCanvasTexture texture;
    private TileVertState readyState;
    private TileVertState goState;
    private GLAnimation readyFade;
    private GLAnimation goFade;
    private GLAnimationSet readyAnimSet;

    private final int startFrame = 23;
    private final int animDuration = 600;
    private final float scaleFactor = 2.0f;

    private long frameTime;
    private GLAnimationSet sequence;
    private boolean finished;
    private boolean started;

    public ReadyGoController(StartLayer sl) {
        startLayer = sl;
        layer = sl.getLayer();
        texture = sl.getTexture();

        // These names must match tiles StartLayer has already added, so this object is created
        // after those tiles.
        readyState = layer.createTileVertState(GameTextures.mainReady, "uReadyVer");
        goState = layer.createTileVertState(GameTextures.mainGo, "uGoVer");

        readyState.setScale(scaleFactor, scaleFactor);
        goState.setScale(scaleFactor, scaleFactor);
        goState.setAlpha(0);
        readyState.setAlpha(0);

        readyFade = new GLAnimation() {
            @Override
            protected void onAnimStart() {

            }

            @Override
            protected void onAnimEnd() {

            }

            // p runs from 0 to 1 through the accelerate interpolator. Scale falls from 2.0 to 1.0
            // while alpha is 3p capped at 1, so the word is fully opaque from p = 1/3 on; for
            // example, p 0.5 gives scale 1.5 and alpha 1.
            @Override
            protected void onCalculate(float p) {
                float scale = 1.0f + (1.0f - p) * (scaleFactor - 1);
                getReadyState().setScale(scale, scale);
                float alpha = p * 3 * (scaleFactor-1);
                getReadyState().setAlpha(alpha > 1.0f ? 1.0f : alpha);
            }
        };

        goFade = new GLAnimation() {
            @Override
            protected void onAnimStart() {
                // Ready is hidden the moment Go begins, so only one word shows at a time.
                getReadyState().setAlpha(0);
            }

            @Override
            protected void onAnimEnd() {

            }

            @Override
            protected void onCalculate(float p) {
                float scale = 1.0f + (1.0f - p) * (scaleFactor - 1);
                getGoState().setScale(scale, scale);
                float alpha = p * 3 * (scaleFactor-1);
                getGoState().setAlpha(alpha > 1.0f ? 1.0f : alpha);
            }
        };

        readyFade.setDuration(animDuration);
        goFade.setDuration(animDuration);
        goFade.setInterpolator(new AccelerateInterpolator());
        readyFade.setInterpolator(new AccelerateInterpolator());

        GLAnimation delay = new GLAnimation() {
            @Override
            protected void onAnimStart() {

            }

            @Override
            protected void onAnimEnd() {

            }

            @Override
            protected void onCalculate(float p) {

            }
        };
        delay.setDuration(200);

        createAnimSet();

        // The chained set is built from the 200 ms delay, readyFade and goFade; only this set and
        // readyAnimSet are started and advanced.
        sequence = new GLAnimationSet(delay).after(readyFade).before(goFade);
    }

    /**
     * Runs the two strip scrollers together, one for each strip tile, indices 0 and 1.
     */
    private void createAnimSet() {
        readyAnimSet = new GLAnimationSet(new ReadyAnimScroll(layer, 0))
                .with(new ReadyAnimScroll(layer, 1));
    }

    private TileVertState getReadyState() {
        return readyState;
    }

    private TileVertState getGoState() {
        return goState;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Only the first call has effect: it plays the start sound if asked, then starts both sets.
     */
    public void start(boolean sound) {
        if (started) {
            return;
        }
        if (sound) {
            SoundPlayer.getInstance().playGameStart();
        }
        started = true;
        sequence.start();
        readyAnimSet.start();
    }

    public void setFrameTime(long frameTime) {
        this.frameTime = frameTime;
    }

    @Override
    public void onRenderBefore() {
        if (finished) {
            return;
        }
        // The compound & calls readyAnimSet.calculate every frame, whatever the sequence returned.
        // finished becomes true only when both calls return true in the same frame, and after that
        // neither set is advanced.
        finished = sequence.calculate(frameTime);
        finished &= readyAnimSet.calculate(frameTime);
    }

    @Override
    public boolean onRenderAfter() {
        return false;
    }

    private class ReadyAnimScroll extends  GLAnimation {

        TileVertState state;
        float offsetX;
        LayerTile tile;
        RectF layerBounds;
        RectF tileBounds;
        float minX;
        float step;

        /**
         * The strip tile is found by the name StartLayer gave it. minX is the left position at
         * which the tile lies wholly past the layer's left edge. step, a twentieth of the layer
         * width, is moved on each calculate call, so the scroll speed follows the frame rate
         * rather than p.
         */
        public ReadyAnimScroll(GLLayer layer, int index) {
            state = layer.createTileVertState(GameTextures.mainReadyLineAnimPrefix + index, "uReadyAnimVer" + index);

            tile = layer.getLayerTile(GameTextures.mainReadyLineAnimPrefix + index);
            layerBounds = layer.getBounds();
            tileBounds = tile.getRecd3d();
            minX = layerBounds.left - tileBounds.width();
            offsetX = 0;
            step = layerBounds.width() / 20;

            setDuration(2200);
        }

        @Override
        protected void onAnimStart() {

        }

        @Override
        protected void onAnimEnd() {

        }

        @Override
        protected void onCalculate(float p) {
            // once the strip has scrolled fully past the left edge, wrap it back to the right
            if ((tileBounds.left + offsetX) < minX) {
                // The reset puts the tile's left at layerBounds.left plus the tile's width. With a
                // layer from 0 to W and a tile of width T, the tile wraps from below -T to T and
                // then moves left by one step.
                offsetX = layerBounds.right - tileBounds.left + (tileBounds.width() - layerBounds.width());
            }
            offsetX -= step;
            state.setOffset(offsetX, 0);
        }
    }
}
