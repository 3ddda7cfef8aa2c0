/*
 * Shows right-or-wrong feedback for a guessed word and slides the host's layer sideways.
 * showFeedback, updateVisibility and hideFeedback toggle a text tile together with the error and
 * right tiles; the first two always leave exactly one of those two visible. setFeedbackText, and
 * the end of the slide-out, point the icon and text tiles at regions named by a prefix plus the
 * stored feedbackText. The animations are built once in the constructor and handed out through
 * getters.
 */
package com.alvevel.reading.guessing.layer;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileState;
import com.alvevel.reading.glengine.render.GLAnimation;
import com.alvevel.reading.glengine.render.GLRenderHandler;
import com.alvevel.reading.guessing.GameTextures;

public class FeedbackLayer implements GLRenderHandler.IGLRenderListener {
    private GuessingWordLayer host;
    private GLLayer layer;
    /**
     * texture comes from the host's getIconTexture and feeds the error and right frame animations.
     * iconTexture comes from getTextTexture and feeds the icon and text tiles.
     */
    private TileCanvasTexture texture;
    private TileCanvasTexture iconTexture;
    private TileState textTile;
    private TileState iconTile;
    private GLAnimation slideInAnim;
    private GLAnimation slideOutAnim;

    private TileFrameAnimation errorAnimA;
    private LayerTile errorLayerTile;
    private TileState errorTile;

    private TileFrameAnimation rightAnimA;
    private LayerTile rightLayerTile;
    private TileState rightTile;

    private TileFrameAnimation errorAnimB;
    private TileFrameAnimation rightAnimB;
    /**
     * Holds the text last given to showFeedback or setFeedbackText. The end of the slide-out
     * reuses it to point the icon and text tiles again.
     */
    String feedbackText = "";

    public FeedbackLayer(GuessingWordLayer host) {
        this.host = host;
        this.layer = this.host.getLayer();
        this.texture = this.host.getIconTexture();
        this.iconTexture = this.host.getTextTexture();
        initErrorTiles();
        initRightTiles();
        textTile = layer.createTileState(GameTextures.wordText, "uWText");
        iconTile = layer.createTileState(GameTextures.wordIcon, "uWIcon");
        textTile.setVisible(false);
        initSlideAnims();
    }

    private void initSlideAnims() {
        // Each frame translates the layer only by the change since the previous frame. The running
        // total therefore always equals the current host.getLeftAnchorX() times progress, even
        // though the anchor is read again each frame.
        slideInAnim = new GLAnimation() {
            float lastOffset;

            @Override
            protected void onAnimStart() {
                lastOffset = 0;
            }

            @Override
            protected void onCalculate(float progress) {
                float dx = host.getLeftAnchorX();
                float offset = dx * progress;
                layer.getLayer().translate(offset - lastOffset, 0, 0);
                lastOffset = offset;
            }

            @Override
            protected void onAnimEnd() {
            }
        };
        slideInAnim.setDuration(200);
        slideInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnim = new GLAnimation() {
            float lastOffset;

            @Override
            protected void onAnimEnd() {
                // After the slide, the host shifts the layer, the icon and text tiles are pointed
                // at the current feedbackText, and resetFrame is called on the A animations only.
                host.shiftLayer();
                applyTextureOffset(iconTile, iconTexture, feedbackText, GameTextures.wordIconPrefix);
                applyTextureOffset(textTile, iconTexture, feedbackText, GameTextures.wordTextPrefix);
                rightAnimA.resetFrame();
                errorAnimA.resetFrame();
            }

            @Override
            protected void onAnimStart() {
                lastOffset = 0;
            }

            @Override
            protected void onCalculate(float progress) {
                float dx = host.getLeftAnchorX();
                float offset = dx * progress;
                layer.getLayer().translate(offset - lastOffset, 0, 0);
                lastOffset = offset;
            }
        };
        slideOutAnim.setDuration(200);
        slideOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void initErrorTiles() {
        errorLayerTile = layer.getLayerTile(GameTextures.animError);
        errorTile = layer.createTileState(errorLayerTile, "uErrorTile");
        errorAnimA = new TileFrameAnimation(errorTile, texture, 13, GameTextures.animErrorPrefix);
        errorAnimA.setDuration(390);
        // Each A and B pair drives the same tile with the same settings, so starting either one
        // changes that same error or right tile.
        errorAnimB = new TileFrameAnimation(errorTile, texture, 13, GameTextures.animErrorPrefix);
        errorAnimB.setDuration(390);
    }

    private void initRightTiles() {
        rightLayerTile = layer.getLayerTile(GameTextures.animRight);
        rightTile = layer.createTileState(rightLayerTile, "uRightTile");
        rightAnimA = new TileFrameAnimation(rightTile, texture, 13, GameTextures.animRightPrefix);
        rightAnimA.setDuration(390);
        rightAnimB = new TileFrameAnimation(rightTile, texture, 13, GameTextures.animRightPrefix);
        rightAnimB.setDuration(390);
    }

    /**
     * Uses the texture passed in rather than the field. The tile is shifted by the difference
     * between elements 0 and 2 of the target UV array (named by prefix plus name) and the tile's
     * own UV array.
     */
    private void applyTextureOffset(TileState state, TileCanvasTexture texture, String name, String prefix) {
        float[] uv = state.getTile().getUv();
        float[] target = texture.getUV(prefix + name);
        state.setOffset(target[0] - uv[0], target[2] - uv[2]);
    }

    @Override
    public void onRenderBefore() {
    }

    @Override
    public boolean onRenderAfter() {
        return false;
    }

    public GLAnimation getSlideInAnim() {
        return slideInAnim;
    }

    public GLAnimation getSlideOutAnim() {
        return slideOutAnim;
    }

    public TileFrameAnimation getErrorAnimA() {
        return errorAnimA;
    }

    public TileFrameAnimation getErrorAnimB() {
        return errorAnimB;
    }

    public TileFrameAnimation getRightAnimA() {
        return rightAnimA;
    }

    public TileFrameAnimation getRightAnimB() {
        return rightAnimB;
    }

    public void hideFeedback() {
        textTile.setVisible(false);
        errorTile.setVisible(false);
        rightTile.setVisible(false);
    }

    /**
     * Only stores the text. The tiles keep whatever regions the last setFeedbackText or slide-out
     * end gave them.
     */
    public void showFeedback(String text, boolean isRight) {
        feedbackText = text;
        textTile.setVisible(true);
        if (isRight) {
            errorTile.setVisible(false);
            rightTile.setVisible(true);
        } else {
            errorTile.setVisible(true);
            rightTile.setVisible(false);
        }
    }

    /**
     * Unlike showFeedback, text visibility follows the argument and feedbackText stays unchanged.
     */
    public void updateVisibility(boolean visible, boolean isRight) {
        textTile.setVisible(visible);
        if (isRight) {
            errorTile.setVisible(false);
            rightTile.setVisible(true);
        } else {
            errorTile.setVisible(true);
            rightTile.setVisible(false);
        }
    }

    /**
     * Points both tiles at once, then hides the text tile until showFeedback or updateVisibility
     * shows it again.
     */
    public void setFeedbackText(String text) {
        feedbackText = text;
        applyTextureOffset(iconTile, iconTexture, this.feedbackText, GameTextures.wordIconPrefix);
        applyTextureOffset(textTile, iconTexture, this.feedbackText, GameTextures.wordTextPrefix);
        textTile.setVisible(false);
    }
}
