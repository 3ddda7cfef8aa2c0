/*
 * Runs a 60-second on-screen countdown built from tiles on the host's layer. Each frame,
 * onRenderBefore subtracts the time since the last counted frame from remainingMs and splits the
 * rounded remainder into four digits. It then points each digit tile at a green glyph, or a red
 * one once 15 s or less remain, and turns a clock hand by the elapsed share. The caller supplies
 * frame times through setFrameTimeMs and setLastTickMs, and setPaused or setFrozen stop the count.
 * The query methods read the same remainingMs.
 */
package com.alvevel.reading.guessing.layer;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileState;
import com.alvevel.reading.glengine.base.TileVertState;
import com.alvevel.reading.glengine.render.GLRenderHandler;
import com.alvevel.reading.guessing.GameTextures;

import java.text.SimpleDateFormat;

public class CountdownLayer implements GLRenderHandler.IGLRenderListener {
    private static int WARNING_THRESHOLD_MS = 15000;
    private static int FULL_DURATION_MS = 60000;
    private MainPageLayer host;
    private GLLayer layer;
    private TileCanvasTexture texture;
    private boolean paused;
    private TileState minuteTensTile;
    private TileState minuteOnesTile;
    private TileState warnMinuteTile;
    private TileState secondTensTile;
    private TileState secondOnesTile;
    private TileState warnSecondTile;
    private TileState warnBgTile;
    private TileState timerBgTile;

    private int minuteTens;
    private int minuteOnes;
    private int secondTens;
    private int secondOnes;
    private boolean warningShown;
    private boolean frozen;
    private long frameTimeMs;
    private long lastTickMs;
    private TileVertState clockHand;
    private float handOffsetX;
    private float handOffsetY;
    /**
     * Starts at the full 60000 ms. A frame can drive it below zero, but updateDigits clamps it
     * back to 0 in that same frame.
     */
    private int remainingMs = FULL_DURATION_MS;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("ssSS");

    public CountdownLayer(MainPageLayer host) {
        this.host = host;
        this.layer = this.host.getLayer();
        this.texture = this.host.getTileTexture();
        initMinuteTiles();
        initSecondTiles();
        warnBgTile = layer.createTileState(GameTextures.mainBottomBg, "uWBg");
        warnBgTile.setVisible(false);
        timerBgTile = layer.createTileState(GameTextures.watchBg, "mWTimeBg");
    }

    /**
     * With 12345 ms left, the value rounds up to 12350, giving minuteTens 1, minuteOnes 2,
     * secondTens 3 and secondOnes 5. The "minute" pair therefore holds whole seconds and the
     * "second" pair holds tenths and hundredths.
     */
    private void updateDigits() {
        if (remainingMs < 0) {
            remainingMs = 0;
        }
        if (remainingMs == FULL_DURATION_MS) {
            minuteTens = 6;
            minuteOnes = 0;
            secondTens = 0;
            secondOnes = 0;
            return;
        }
        // Round up to the next multiple of 10 ms for display
        int displayMs = remainingMs;
        // Rounding up makes a remainder such as 4 ms show as 10 ms, so only a true zero displays
        // all zeros.
        if (displayMs % 10 > 0) {
            displayMs = (displayMs / 10 + 1) * 10;
        }
        if (remainingMs == FULL_DURATION_MS || remainingMs == 0) {
            displayMs = remainingMs;
        }
        minuteTens = displayMs / 10000;
        minuteOnes = (displayMs / 1000) % 10;
        secondTens = (displayMs / 100) % 10;
        secondOnes = (displayMs / 10) % 10;
    }

    private void initMinuteTiles() {
        minuteTensTile = layer.createTileState(layer.getLayerTile(GameTextures.watchMinute1), "uWM1");
        minuteOnesTile = layer.createTileState(layer.getLayerTile(GameTextures.watchMinute2), "uWM2");
        warnMinuteTile = layer.createTileState(layer.getLayerTile(GameTextures.watchMinuteCenter), "uWMc");
        clockHand = layer.createTileVertState(layer.getLayerTile(GameTextures.watchHand), "uWH");
    }

    private void initSecondTiles() {
        secondTensTile = layer.createTileState(layer.getLayerTile(GameTextures.watchSecond1), "uWS1");
        secondOnesTile = layer.createTileState(layer.getLayerTile(GameTextures.watchSecond2), "uWS2");
        warnSecondTile = layer.createTileState(layer.getLayerTile(GameTextures.watchSecondCenter1), "uWSc1");
    }

    /**
     * Moves the tile's texture coordinates by the difference between elements 0 and 2 of the glyph
     * region's UV array (named by prefix plus digit) and the tile's own UV array. The tile keeps
     * its geometry but samples the new glyph.
     */
    private void setDigitOffset(TileState state, int digit, String prefix) {
        float[] uv = state.getTile().getUv();
        float[] target = texture.getUV(prefix + digit);
        state.setOffset(target[0] - uv[0], target[2] - uv[2]);
    }

    private void applyTextOffset(TileState state, String name) {
        float[] uv = state.getTile().getUv();
        float[] target = texture.getUV(name);
        state.setOffset(target[0] - uv[0], target[2] - uv[2]);
    }

    public long getElapsedMs() {
        long elapsed = FULL_DURATION_MS - remainingMs;
        return elapsed > FULL_DURATION_MS ? FULL_DURATION_MS : elapsed;
    }

    public boolean isNearlyExpired() {
        return remainingMs <= 1000;
    }

    public boolean isExpired() {
        return remainingMs <= 0;
    }

    /**
     * Frozen stops the count like paused does, but clearing it leaves lastTickMs as it was. Unless
     * setLastTickMs is called first, the next counted frame subtracts all the time since the last
     * counted frame.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setHandOffset(float handX, float handY) {
        this.handOffsetX = handX;
        this.handOffsetY = handY;
        clockHand.setOffset(handX, handY);
    }

    /**
     * Only a paused-to-running change takes the given time as the new last tick, so time spent
     * paused is never subtracted. Pausing, or repeating the same state, leaves lastTickMs alone.
     */
    public void setPaused(boolean paused, long lastTickMs) {
        if (this.paused && !paused) {
            this.lastTickMs = lastTickMs;
        }
        this.paused = paused;
    }

    public void setFrameTimeMs(long frameTimeMs) {
        this.frameTimeMs = frameTimeMs;
    }

    public void setLastTickMs(long lastTickMs) {
        this.lastTickMs = lastTickMs;
    }

    @Override
    public void onRenderBefore() {
        if (frozen || paused) {
            return;
        }
        // While lastTickMs is still 0, a frame only records the tick. For example, lastTickMs 1000
        // and frameTimeMs 1016 take 16 ms off.
        if (frameTimeMs > 0 && lastTickMs > 0) {
            remainingMs = (int) (remainingMs - (frameTimeMs - lastTickMs));
        }
        updateDigits();
        lastTickMs = frameTimeMs;
        // All four digits are re-pointed every warning frame. The minute and second warning tiles
        // are re-pointed only on the first one, guarded by warningShown.
        if (remainingMs <= WARNING_THRESHOLD_MS) {
            setDigitOffset(minuteTensTile, minuteTens, GameTextures.numRedPrefix);
            setDigitOffset(minuteOnesTile, minuteOnes, GameTextures.numRedPrefix);
            setDigitOffset(secondTensTile, secondTens, GameTextures.numRedPrefix);
            setDigitOffset(secondOnesTile, secondOnes, GameTextures.numRedPrefix);
            if (!warningShown) {
                warningShown = true;
                applyTextOffset(warnMinuteTile, GameTextures.numRedPrefix + 10);
                applyTextOffset(warnSecondTile, GameTextures.numRedS);
            }
            warnBgTile.setVisible(true);
            applyTextOffset(timerBgTile, GameTextures.watchBgRed);
        } else {
            setDigitOffset(minuteTensTile, minuteTens, GameTextures.numGreenPrefix);
            setDigitOffset(minuteOnesTile, minuteOnes, GameTextures.numGreenPrefix);
            setDigitOffset(secondTensTile, secondTens, GameTextures.numGreenPrefix);
            setDigitOffset(secondOnesTile, secondOnes, GameTextures.numGreenPrefix);
            warnBgTile.setVisible(false);
        }
        clockHand.setOffset(handOffsetX, handOffsetY);
        // The angle is minus the elapsed share of 360 degrees: 15000 ms elapsed gives -90, and
        // 60000 ms gives -360.
        clockHand.roateZ(-360f * (FULL_DURATION_MS - remainingMs) / FULL_DURATION_MS);
    }

    @Override
    public boolean onRenderAfter() {
        return false;
    }
}
