/*
 * Fades and slides a logo icon in on an EndLayer's layer. The constructor creates hidden icon and
 * background tile states and a fully transparent vertex state for the icon, then wires a 960 ms
 * accelerate-decelerate GLAnimation to them. show starts it once and sets a deadline 1500 ms
 * ahead. onRenderBefore, run as a render listener, advances the animation until the deadline
 * passes and then sets the flag that isFinished reports.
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

public class LogoFadeLayer implements GLRenderHandler.IGLRenderListener {
	private final int offsetRange = 24;
	private final int duration = 960;
	private EndLayer scene;
	private GLLayer layer;
	private TileCanvasTexture texture;
	private TileState iconState;
	private TileState bgState;
	private TileVertState iconVertState;
	private GLAnimation animation;

	private long endTimeMillis;
	private float startOffsetY;
	private boolean started;
	private boolean finished;

	public LogoFadeLayer(EndLayer scene) {
		this.scene = scene;
		layer = this.scene.getLayer();
		texture = this.scene.getTitleTexture();
		iconState = layer.createTileState(GameTextures.logoIcon, "uLogoIcon");
		bgState = layer.createTileState(GameTextures.logoBg, "uLogoBg");
		iconState.setVisible(false);
		bgState.setVisible(false);
		iconVertState = layer.createTileVertState(GameTextures.logoIcon, "uLogoIconVer");
		iconVertState.setAlpha(0f);
		LayerTile tileInfo = layer.getLayerTile(GameTextures.logoIcon);
		// The animation moves the icon's vertex offset from 0 to minus the tile's 3D height, so at
		// rate 1 it has shifted one full tile height.
		startOffsetY = -tileInfo.getRecd3d().height();
		animation = new GLAnimation() {
			@Override
			protected void onAnimStart() {
			}

			@Override
			protected void onCalculate(float rate) {
				iconVertState.setOffset(0f, startOffsetY * rate);
				// Alpha reaches 1 once rate hits 1/3 (rate 0.2 gives 0.6) and stays clamped at 1
				// for the rest of the run.
				float alpha = 1f * rate * 3f;
				if (alpha > 1) {
					alpha = 1f;
				}
				iconVertState.setAlpha(alpha);
			}

			@Override
			protected void onAnimEnd() {
			}
		};
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(duration);
	}
	
	public boolean isFinished(){
		return finished;
	}

	public void show(boolean animate) {
		if(started){
			return;
		}
		if(animate){
			iconState.setVisible(true);
			bgState.setVisible(true);
			animation.start();
		}
		// The deadline is set even when animate is false, so finished still turns true about 1500
		// ms later, after the 960 ms animation has ended.
		endTimeMillis = System.currentTimeMillis() + 1500;
		started = true;
	}

	/**
	 * Call show before this runs: until then endTimeMillis is 0, diff is positive and the layer is
	 * marked finished on the first frame.
	 */
	@Override
	public void onRenderBefore() {
		if(finished){
			return;
		}
		long diff = System.currentTimeMillis() - endTimeMillis;
		if(diff > 0){
			finished = true;
			return;
		}
		if (animation != null) {
			animation.calculate();
		}
	}

	@Override
	public boolean onRenderAfter() {
		return false;
	}

}
