/*
 * Keeps the player's score and draws it three ways: a numeric label, a horizontal fill with a
 * moving corner tile, and three stars labelled with their thresholds. advanceScore is the only
 * method that raises the score. Each call adds one point and starts a star's frame animation the
 * first time its threshold is reached. It also changes the fill texture after the second threshold
 * and replaces scoreAnim with a new eased step of the fill. onRenderBefore redraws the label,
 * steps scoreAnim while one exists, and steps all three star animations.
 */
package com.alvevel.reading.guessing.layer;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileState;
import com.alvevel.reading.glengine.base.TileVertState;
import com.alvevel.reading.glengine.render.GLAnimation;
import com.alvevel.reading.glengine.render.GLRenderHandler;
import com.alvevel.reading.guessing.GameTextures;

/**
 * Star progress bar layer: three stars, colored progress fill, numeric score,
 * and star-unlock animations.
 */
public class StarScoreLayer implements GLRenderHandler.IGLRenderListener {
    /**
     * The three threshold segments' shares of the bar sum to 1, so the fill reaches 1.0 exactly at
     * the third threshold.
     */
    private static final float[] SEGMENT_SPEEDS = {0.4f, 0.3f, 0.3f};
    private MainPageLayer host;
    private GLLayer layer;
    private TileCanvasTexture texture;
    private int[] starThresholds;
    private TileState progressTile;
    private TileState score0Tile;
    private TileState score1Tile;
    private TileState score2Tile;
    /**
     * The sum of every step created so far. advanceScore adds the whole step before its animation
     * plays it.
     */
    private float horiProgress;
    /**
     * The fill width less 0.65 of the corner width, so a fill fraction of 1 moves the corner by
     * exactly this much.
     */
    private float progressRange;
    private TileVertState cornerVert;
    private TileState cornerProgressTile;
    private int currentScore = 0;
    /**
     * onRenderBefore clamps currentScore to this value after drawing the label.
     */
    private int maxScore = 15;

    private TileState star1Tile;
    private TileState star2Tile;
    private TileState star3Tile;
    /**
     * Every later point passes the threshold checks again, so these flags keep each star animation
     * from restarting.
     */
    private boolean star1Started;
    private boolean star2Started;
    private boolean star3Started;
    private TileFrameAnimation star1Anim;
    private TileFrameAnimation star2Anim;
    private TileFrameAnimation star3Anim;

    private TileState star1Tens, star1Ones, star2Tens, star2Ones, star3Tens, star3Ones;
    private TileState star1Single, star2Single;
    private GLAnimation scoreAnim;
    private float progressOffset;

    public StarScoreLayer(MainPageLayer host) {
        this.host = host;
        this.layer = this.host.getLayer();
        this.texture = this.host.getTileTexture();
        // Indices 0 to 2 are read as three rising thresholds, so the array must hold at least
        // three entries.
        starThresholds = this.host.getScene().getParam().getStarThresholds();
        progressTile = layer.createTileState(GameTextures.progressYellow, "uProgress");
        score0Tile = layer.createTileState(GameTextures.progressScore0, "uPScore0");
        score1Tile = layer.createTileState(GameTextures.progressScore1, "uPScore1");
        score2Tile = layer.createTileState(GameTextures.progressScore2, "uPScore2");
        score1Tile.setVisible(false);
        score2Tile.setVisible(false);

        LayerTile progressLayerTile = layer.getLayerTile(GameTextures.progressYellow);
        LayerTile cornerTile = layer.getLayerTile(GameTextures.progressCorner);
        progressRange = progressLayerTile.getRecd3d().width() - cornerTile.getRecd3d().width() * 0.65f;

        cornerVert = layer.createTileVertState(GameTextures.progressCorner, "uCornerVer");
        cornerProgressTile = layer.createTileState(GameTextures.progressCorner, "uCornerProgress");
        initStarTiles();
    }

    private void initStarTiles() {
        star1Tile = layer.createTileState(GameTextures.progressStar1, "uStar1");
        star2Tile = layer.createTileState(GameTextures.progressStar2, "uStar2");
        star3Tile = layer.createTileState(GameTextures.progressStar3, "uStar3");
        star1Tens = layer.createTileState(GameTextures.progressStar1Frame1, "uStar1Num1");
        star1Ones = layer.createTileState(GameTextures.progressStar1Frame2, "uStar1Num2");
        star2Tens = layer.createTileState(GameTextures.progressStar2Frame1, "uStar2Num1");
        star2Ones = layer.createTileState(GameTextures.progressStar2Frame2, "uStar2Num2");
        star3Tens = layer.createTileState(GameTextures.progressStar3Frame1, "uStar3Num1");
        star3Ones = layer.createTileState(GameTextures.progressStar3Frame2, "uStar3Num2");
        star1Single = layer.createTileState(GameTextures.progressStar1Frame0, "uStar1Num0");
        star2Single = layer.createTileState(GameTextures.progressStar2Frame0, "uStar2Num0");

        // Each label shows the threshold's decimal digits: 12 gives tens 1 and ones 2, while 7
        // gives single 7. Both forms are prepared, and the visibility below picks one.
        applyDigitOffset(star1Single, texture, starThresholds[0] % 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star1Tens, texture, starThresholds[0] / 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star1Ones, texture, starThresholds[0] % 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star2Single, texture, starThresholds[1] % 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star2Tens, texture, starThresholds[1] / 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star2Ones, texture, starThresholds[1] % 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star3Tens, texture, starThresholds[2] / 10, GameTextures.numWhitePrefix);
        applyDigitOffset(star3Ones, texture, starThresholds[2] % 10, GameTextures.numWhitePrefix);

        star1Anim = new TileFrameAnimation(star1Tile, host.getIconTexture(), 36, GameTextures.animStarPrefix);
        star2Anim = new TileFrameAnimation(star2Tile, host.getIconTexture(), 36, GameTextures.animStarPrefix);
        star3Anim = new TileFrameAnimation(star3Tile, host.getIconTexture(), 36, GameTextures.animStarPrefix);
        star1Anim.setStartFrame(1);
        star2Anim.setStartFrame(1);
        star3Anim.setStartFrame(1);
        star1Anim.setDuration(1440);
        star2Anim.setDuration(1440);
        star3Anim.setDuration(1440);
        star1Tile.setVisible(false);
        star2Tile.setVisible(false);
        star3Tile.setVisible(false);

        // A threshold above 9 uses the two digit tiles, otherwise the single tile. Star 3 has no
        // single tile, and its digit tiles keep the visibility they were created with.
        if (starThresholds[0] > 9) {
            star1Tens.setVisible(true);
            star1Ones.setVisible(true);
            star1Single.setVisible(false);
        } else {
            star1Single.setVisible(true);
            star1Tens.setVisible(false);
            star1Ones.setVisible(false);
        }
        if (starThresholds[1] > 9) {
            star2Tens.setVisible(true);
            star2Ones.setVisible(true);
            star2Single.setVisible(false);
        } else {
            star2Single.setVisible(true);
            star2Tens.setVisible(false);
            star2Ones.setVisible(false);
        }
    }

    private void applyDigitOffset(TileState state, TileCanvasTexture texture, int digit, String prefix) {
        float[] uv = state.getTile().getUv();
        float[] target = texture.getUV(prefix + digit);
        state.setOffset(target[0] - uv[0], target[2] - uv[2]);
    }

    private void applyTextOffset(TileState state, TileCanvasTexture texture, String name) {
        float[] uv = state.getTile().getUv();
        float[] target = texture.getUV(name);
        state.setOffset(target[0] - uv[0], target[2] - uv[2]);
    }

    /**
     * True once the score has reached the third threshold, including after the score passes it.
     */
    public boolean isThirdStarReached() {
        return currentScore >= starThresholds[2];
    }

    public void advanceScore() {
        currentScore++;
        if (currentScore >= starThresholds[0]) {
            star1Tile.setVisible(true);
            if (!star1Started) {
                star1Anim.start();
                star1Started = true;
            }
        }
        if (currentScore >= starThresholds[1]) {
            star2Tile.setVisible(true);
            if (!star2Started) {
                star2Anim.start();
                star2Started = true;
            }
            // From the second threshold on, the fill and its corner use the progressRyg regions.
            // This re-runs with the same result on every later point.
            applyTextOffset(progressTile, texture, GameTextures.progressRyg);
            applyTextOffset(cornerProgressTile, texture, GameTextures.progressRygCorner);
        }
        if (currentScore >= starThresholds[2]) {
            star3Tile.setVisible(true);
            if (!star3Started) {
                star3Anim.start();
                star3Started = true;
            }
        }
        // Field initializers run in textual order before the instance block, so from captures
        // horiProgress before the raise. For example, with horiProgress 0.08 and speed 0.08, from
        // is 0.08 and horiProgress becomes 0.16.
        scoreAnim = new GLAnimation() {
            // The speed is taken from the score at creation time, so it follows the segment that
            // the new point falls in. The step is committed at once, so a replaced animation
            // keeps its share.
            float speed = computeSpeed(currentScore);
            float from = horiProgress;

            {
                horiProgress += speed;
            }

            @Override
            protected void onAnimStart() {
                progressTile.setHoriProgress(from);
            }

            @Override
            protected void onCalculate(float progress) {
                // The fill and the corner both move from the progress before this step by the
                // eased share of this step.
                progressTile.setHoriProgress(from + speed * progress);
                cornerVert.setOffset((from + progress * speed) * progressRange, 0);
            }

            @Override
            protected void onAnimEnd() {
                // horiProgress already holds every committed step, so it reflects whole points.
                progressTile.setHoriProgress(horiProgress);
                // Clearing the field makes onRenderBefore apply horiProgress directly again. A
                // replaced animation is no longer calculated there, so its end does not run.
                scoreAnim = null;
            }

            // With thresholds 5, 10 and 15, points 1 to 5 each add 0.4/5 = 0.08, reaching 0.4.
            // Points 6 to 10 add 0.3/5 = 0.06, reaching 0.7, and points 11 to 15 add 0.06,
            // reaching 1.0. A point that lands on a threshold counts in the segment below it, and
            // points past the third threshold keep adding the last step. This is float division,
            // so equal thresholds, or a zero first threshold, give an infinite step rather than an
            // exception.
            private float computeSpeed(int score) {
                if (score > starThresholds[1]) {
                    return SEGMENT_SPEEDS[2] / (starThresholds[2] - starThresholds[1]);
                }
                if (score <= starThresholds[0]) {
                    return SEGMENT_SPEEDS[0] / starThresholds[0];
                }
                return SEGMENT_SPEEDS[1] / (starThresholds[1] - starThresholds[0]);
            }
        };
        scoreAnim.setDuration(400);
        scoreAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scoreAnim.start();
    }

    public void setProgressOffset(float offset) {
        this.progressOffset = offset;
    }

    @Override
    public void onRenderBefore() {
        // Scores below 10 use one tile. From 10 on, tens and ones are split, so 12 shows 1 and 2.
        if (currentScore < 10) {
            score0Tile.setVisible(true);
            score1Tile.setVisible(false);
            score2Tile.setVisible(false);
            applyDigitOffset(score0Tile, texture, currentScore, GameTextures.numWhitePrefix);
        } else {
            score0Tile.setVisible(false);
            score1Tile.setVisible(true);
            score2Tile.setVisible(true);
            applyDigitOffset(score1Tile, texture, currentScore / 10, GameTextures.numWhitePrefix);
            applyDigitOffset(score2Tile, texture, currentScore % 10, GameTextures.numWhitePrefix);
        }
        if (currentScore > maxScore) {
            currentScore = maxScore;
        }
        // A running step sets both the fill and the corner itself. Otherwise only the fill is set
        // to the committed fraction, and cornerVert stays where the last step left it.
        if (scoreAnim != null) {
            scoreAnim.calculate();
        } else {
            progressTile.setHoriProgress(horiProgress);
        }
        // These run every frame, whether or not advanceScore has started them.
        star1Anim.calculate();
        star2Anim.calculate();
        star3Anim.calculate();
    }

    @Override
    public boolean onRenderAfter() {
        return false;
    }
}
