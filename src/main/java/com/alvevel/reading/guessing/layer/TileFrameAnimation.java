/*
 * Steps a tile through numbered frames of a canvas texture as a GLAnimation runs, shifting the
 * tile's UVs through its TileState offset. Frames are named prefix plus index and run from
 * startFrame to startFrame + frames - 1.
 */
package com.alvevel.reading.guessing.layer;

import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileState;
import com.alvevel.reading.glengine.render.GLAnimation;

public class TileFrameAnimation extends GLAnimation {

    TileState state;
    TileCanvasTexture texture;
    int currentFrame;
    int startFrame = 0;
    String framePrefix;
    int lastIndex;

    /**
     * The offset is the frame's UV minus the tile's own UV, taken in components 0 and 2.
     */
    private void applyFrame(int frame) {
        float []src = state.getTile().getUv();
        float []target = texture.getUV(framePrefix + frame);
        state.setOffset(target[0] - src[0], target[2] - src[2]);
    }

    public TileFrameAnimation(TileState tile, TileCanvasTexture tex, int frames, String prefix) {
        state = tile;
        texture = tex;
        framePrefix = prefix;
        lastIndex = frames - 1;
    }

    public void resetFrame() {
        currentFrame = startFrame;
        applyFrame(currentFrame);
    }

    public void setStartFrame(int frame) {
        startFrame = frame;
    }

    @Override
    protected void onAnimStart() {
        resetFrame();
    }

    @Override
    protected void onAnimEnd() {
        currentFrame = startFrame + lastIndex;
        applyFrame(currentFrame);
    }

    /**
     * The index truncates lastIndex * p: with 5 frames and p 0.6, (int)(4 * 0.6) = 2. The last
     * frame is reached only at p 1, and onAnimEnd snaps to it.
     */
    @Override
    protected void onCalculate(float p) {
        currentFrame = startFrame + (int)(lastIndex * p);
        applyFrame(currentFrame);
    }
}
