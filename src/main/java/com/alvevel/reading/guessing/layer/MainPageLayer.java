/*
 * Builds one full-scene GL layer with its own shader and fills it with tiles: a top and a bottom
 * banner, a progress bar with digits, a row of three stars with digit labels, and a watch panel.
 * Each tile is laid out in 2D pixels from the scene size and reprojected into 3D at a small depth
 * step above the base depth. Every placement step uses the layer and textures set up by initLayer,
 * and layer.build runs only after all tiles are added. Two values worked out during layout, the
 * hand offset and the progress scale, are passed to a CountdownLayer and a StarScoreLayer, which
 * are then posted to the scene's render handler.
 */
package com.alvevel.reading.guessing.layer;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.util.ResUtil;
import com.alvevel.reading.guessing.GameTextures;

import render.core.BitmapLoader;
import render.core.BitmapTexture2;
import render.core.ShaderProgram;
import app.sound.GuessingScene;

public class MainPageLayer {
	private GuessingScene scene;
	private TileCanvasTexture texture;
	private TileCanvasTexture iconTexture;
	/**
	 * Base z for the layer; every tile sits at this depth plus a small per-tile step.
	 */
	private float depth;
	private Rect layoutRect;
	private Rect buttonRect;
	private RectF projectedRect;
	private GLLayer layer;
	private CountdownLayer offsetTask;
	private StarScoreLayer animTask;
	/**
	 * Offset in projected 3D space from the watch hand's start tile to its target spot, filled in
	 * by addBottomTiles.
	 */
	private float offsetX;
	private float offsetY;
	/**
	 * Fraction of the yellow bar's width covered by the square number tile, filled in by
	 * addButtonTiles.
	 */
	private float scale;
	private int sceneWidth;
	private int sceneHeight;
	ShaderProgram shader;

	public MainPageLayer(GuessingScene scene, float depth) {
		this.depth = depth;
		this.scene = scene;
		this.sceneWidth = this.scene.getSceneWidth();
		this.sceneHeight = this.scene.getSceneHeight();

		// initLayer must come first because the tile steps use the layer and textures it sets.
		// addButtonTiles and addBottomTiles must run before the tasks below are created, since
		// they compute scale, offsetX and offsetY.
		initLayer();
		addBannerTiles();
		buttonRect = addButtonTiles();
		addBottomTiles();
		buildBackground();
		offsetTask = new CountdownLayer(this);
		offsetTask.setHandOffset(offsetX, offsetY);
		animTask = new StarScoreLayer(this);
		animTask.setProgressOffset(scale);
		// Both tasks are created only after layout, so they get the final offsets before they are
		// posted.
		scene.getRenderHandler().post(offsetTask);
		scene.getRenderHandler().post(animTask);
	}

	private void buildBackground() {
		BitmapLoader loader = BitmapLoader.getInstance();
		BitmapTexture2 texture = new BitmapTexture2(loader.getTextureId(scene.getMainTextureFile()));
		// A second texture id joins the main one in one BitmapTexture2 before it is set on the
		// layer. build is called only after every tile has been added.
		texture.addBitmap(loader.getTextureId(GameTextures.texStarAnim), 2);
		layer.setTexture(texture);
		layer.build();
	}

	private void addBannerTiles() {
		// Both banners are bgHeight tall, derived from the width: a 1080 px wide scene gives
		// (int)(1080 / 1.3) = 830.
		int bgHeight = (int) (sceneWidth / 1.3f);
		Rect topRect = new Rect(0, 0, sceneWidth, bgHeight);
		LayerTile lt = new LayerTile(GameTextures.mainTopBg, layer.reproject2D3DWS(topRect), this.depth,
				texture.getUV(GameTextures.mainTopBg));
		layer.addLayerTile(lt);

		Rect bottomRect = new Rect(0, sceneHeight - bgHeight, sceneWidth, sceneHeight);
		float[] uv;
		// When isGameCN is true the bottom banner takes the red bottom UV; otherwise it reuses the
		// top banner's UV.
		if (scene.getParam().isGameCN()) {
			uv = texture.getUV(GameTextures.mainBottomBgRed);
		} else {
			uv = texture.getUV(GameTextures.mainTopBg);
		}
		// the bottom tile uses the UV with its last two entries swapped
		float[] bottomUv = {uv[0], uv[1], uv[3], uv[2]};
		lt = new LayerTile(GameTextures.mainBottomBg, layer.reproject2D3DWS(bottomRect), this.depth, bottomUv);
		layer.addLayerTile(lt);
	}

	private void initLayer() {
		layoutRect = new Rect(0, 0, sceneWidth, sceneHeight);
		// The full-scene rect is projected at the base depth and paired with the 2D rect when the
		// layer is created, so the layer maps the whole scene.
		projectedRect = scene.reproject2D3DWS(layoutRect, depth);
		texture = scene.getMainTexture();
		iconTexture = scene.getStarTexture();
		layer = GLLayer.create(layoutRect, projectedRect, depth);
		String fragSource = ResUtil.loadFromAssetsFile("scenes/shader/guessing_main_page_frag.glsl");
		String vertSource = ResUtil.loadFromAssetsFile("scenes/shader/guessing_main_page_vert.glsl");

		shader = new ShaderProgram(vertSource, fragSource);

		layer.setShader(shader);
		// The shader sources are read from assets each time this runs, and the layer gets the
		// compiled program before any tile is added.
		layer.enableTileListener();
	}

	private Rect addButtonTiles() {
		int buttonWidth = (int) (sceneWidth * 0.58f);
		// With a 1080 px scene: buttonWidth = 626, buttonHeight = (int)(626 / 5.19) = 120,
		// clocksWidth = 591, clocksHeight = 42.
		int buttonHeight = (int) (buttonWidth * 1f / 5.19f);
		int clocksWidth = (int) (buttonWidth * 0.945f);
		int clocksHeight = (int) (buttonHeight * 0.35f);
		// The black track is 4 px shorter than the yellow bar (38 vs 42), and both are centred
		// vertically in the button.
		int clocksContHeight = clocksHeight - 4;

		// The button is centred horizontally and its top sits 60 dp from the scene top.
		Rect buttonRect = new Rect();
		buttonRect.left = (sceneWidth - buttonWidth) / 2;
		buttonRect.right = buttonRect.left + buttonWidth;
		buttonRect.top = ResUtil.dpToPx(60);
		buttonRect.bottom = buttonRect.top + buttonHeight;

		// Square number tile, buttonHeight on a side, at the button's left edge; in the example it
		// spans x 227 to 347.
		Rect clocksRect = new Rect(0, 0, buttonHeight, buttonHeight);
		clocksRect.offset((sceneWidth - buttonWidth) / 2, buttonRect.top);

		// The black track is right-aligned to the button: left = 227 + 626 - 591 = 262, top =
		// button top + (120 - 38) / 2.
		Rect limRect = new Rect(0, 0, clocksWidth, clocksContHeight);
		limRect.offset(buttonRect.left + buttonWidth - clocksWidth, clocksRect.top
				+ (buttonHeight - clocksContHeight) / 2);
		LayerTile lt = new LayerTile(GameTextures.progressBlack, layer.reproject2D3DWS(limRect), this.depth + 0.01f,
				texture.getUV(GameTextures.progressBlack));
		layer.addLayerTile(lt);

		Rect rotatRect = new Rect(0, 0, clocksWidth, clocksHeight);
		rotatRect.offset(buttonRect.left + buttonWidth - clocksWidth, clocksRect.top
				+ (buttonHeight - clocksHeight) / 2);

		// The corner tile covers from 20 px left of the bar's start to the number tile's right
		// edge: width 347 - 262 = 85, starting at x 242.
		Rect maskRect = new Rect(0, 0, clocksRect.right - rotatRect.left, clocksHeight);
		maskRect.offset(rotatRect.left - 20, clocksRect.top + (buttonHeight - clocksHeight) / 2);

		// Depth steps give a fixed stacking order: track 0.01, corner 0.019, yellow bar 0.02,
		// number background 0.03, side digits 0.04, centre digit 0.06.
		lt = new LayerTile(GameTextures.progressCorner, layer.reproject2D3DWS(maskRect), this.depth + 0.019f,
				texture.getUV(GameTextures.progressYellowCorner));
		layer.addLayerTile(lt);

		lt = new LayerTile(GameTextures.progressYellow, layer.reproject2D3DWS(rotatRect), this.depth + 0.02f,
				texture.getUV(GameTextures.progressYellow));
		layer.addLayerTile(lt);

		lt = new LayerTile(GameTextures.progressNumBg, layer.reproject2D3DWS(clocksRect), this.depth + 0.03f,
				texture.getUV(GameTextures.progressNumBg));
		layer.addLayerTile(lt);

		// scale is the part of the bar hidden under the number tile: 85 / 591 ≈ 0.144 in the
		// example.
		scale = (clocksRect.right - rotatRect.left) * 1f / clocksWidth;

		// Digit tiles are 48 x 30 in the example and centred in the number tile.
		int numHeight = (int) (buttonHeight * 0.4f);
		int numWidth = (int) (numHeight * 0.634f);

		Rect numRect = new Rect(0, 0, numWidth, numHeight);
		numRect.offset(clocksRect.left + (clocksRect.width() - numWidth) / 2, clocksRect.top
				+ (clocksRect.height() - numHeight) / 2);

		lt = new LayerTile(GameTextures.progressScore0, layer.reproject2D3DWS(numRect), this.depth + 0.06f,
				texture.getUV(GameTextures.numWhitePrefix + "0"));
		layer.addLayerTile(lt);

		// The side digits shift by numWidth / 2 + 2 = 17 px, less than their 30 px width, so they
		// overlap the centre digit, which has the higher depth.
		Rect leftNumRect = new Rect(numRect);
		leftNumRect.offset(-numWidth / 2 - 2, 0);

		lt = new LayerTile(GameTextures.progressScore1, layer.reproject2D3DWS(leftNumRect), this.depth + 0.04f,
				texture.getUV(GameTextures.numWhitePrefix + "1"));
		layer.addLayerTile(lt);

		Rect rightNumRect = new Rect(numRect);
		rightNumRect.offset(numWidth / 2 + 2, 0);

		lt = new LayerTile(GameTextures.progressScore2, layer.reproject2D3DWS(rightNumRect), this.depth + 0.04f,
				texture.getUV(GameTextures.numWhitePrefix + "9"));
		layer.addLayerTile(lt);

		addRowTiles(buttonRect);
		return buttonRect;
	}

	private void addRowTiles(Rect buttonRect) {
		int buttonHeight = buttonRect.height();
		// Stars sit 40%, 70% and 90% of the way along the row that starts past the number tile; in
		// the example rowWidth = 626 - 120 = 506, so the offsets are 202, 354 and 455.
		int rowWidth = buttonRect.width() - buttonHeight;
		int bigWidth = (int) (rowWidth * 0.4f);
		int midWidth = (int) (rowWidth * 0.7f);
		int smlWidth = (int) (rowWidth * 0.9f);
		// Stars are three times the button's height (360 px) and centred on it, so they stick out
		// above and below it.
		int starHeight = (int) (buttonHeight * 3f);
		// Label sizes in the example: numHeight = 360 / 13 = 27, numWidth = (int)(27 / 0.625) =
		// 43, space = 29, margin = 43 * 2 / 3 = 28.
		int numHeight = starHeight / 13;
		int numWidth = (int) (numHeight / 0.625f);
		int space = numHeight + 2;
		int margin = numWidth * 2 / 3;

		Rect rect = new Rect(0, 0, starHeight, starHeight);
		// The star's centre x is buttonRect.left + buttonHeight + bigWidth, so the square is moved
		// back by half its size.
		rect.offset(buttonRect.left + buttonHeight + bigWidth - starHeight / 2, buttonRect.top
				+ (buttonHeight - starHeight) / 2);

		LayerTile lt = new LayerTile(GameTextures.progressStar1, layer.reproject2D3DWS(rect), this.depth + 0.1f,
				iconTexture.getUV(GameTextures.animStarPrefix + "1"));
		layer.addLayerTile(lt);

		// Label rects are numHeight wide and numWidth tall, placed margin pixels above the
		// button's top.
		Rect numRect = new Rect(0, 0, numHeight, numWidth);
		// The left label ends 2 px before the star's centre x; the next one, moved by space =
		// numHeight + 2, starts exactly at centre x, leaving a 2 px gap between them.
		numRect.offset(rect.centerX() - 2 - numHeight, buttonRect.top - margin);

		lt = new LayerTile(GameTextures.progressStar1Frame1, layer.reproject2D3DWS(numRect), this.depth + 0.035f,
				texture.getUV(GameTextures.numWhitePrefix + "1"));
		layer.addLayerTile(lt);

		numRect = new Rect(numRect);
		numRect.offset(space, 0);

		lt = new LayerTile(GameTextures.progressStar1Frame2, layer.reproject2D3DWS(numRect), this.depth + 0.035f,
				texture.getUV(GameTextures.numWhitePrefix + "0"));
		layer.addLayerTile(lt);

		// A third label centred on the star, 0.002 deeper than the pair; only the first two stars
		// get one.
		numRect = new Rect(0, 0, numHeight, numWidth);
		numRect.offset(rect.centerX() - numHeight / 2, buttonRect.top - margin);

		lt = new LayerTile(GameTextures.progressStar1Frame0, layer.reproject2D3DWS(numRect), this.depth + 0.035f + 0.002f,
				texture.getUV(GameTextures.numWhitePrefix + "1"));
		layer.addLayerTile(lt);

		// The next star copies the previous rect and moves by the difference of the fractional
		// offsets, here 354 - 202 = 152 px.
		rect = new Rect(rect);
		rect.offset(midWidth - bigWidth, 0);
		lt = new LayerTile(GameTextures.progressStar2, layer.reproject2D3DWS(rect), this.depth + 0.3f,
				iconTexture.getUV(GameTextures.animStarPrefix + "1"));
		layer.addLayerTile(lt);

		numRect = new Rect(0, 0, numHeight, numWidth);
		numRect.offset(rect.centerX() - 2 - numHeight, buttonRect.top - margin);

		lt = new LayerTile(GameTextures.progressStar2Frame1, layer.reproject2D3DWS(numRect), this.depth + 0.035f,
				texture.getUV(GameTextures.numWhitePrefix + "2"));
		layer.addLayerTile(lt);

		numRect = new Rect(numRect);
		numRect.offset(space, 0);

		lt = new LayerTile(GameTextures.progressStar2Frame2, layer.reproject2D3DWS(numRect), this.depth + 0.035f,
				texture.getUV(GameTextures.numWhitePrefix + "0"));
		layer.addLayerTile(lt);

		numRect = new Rect(0, 0, numHeight, numWidth);
		numRect.offset(rect.centerX() - numHeight / 2, buttonRect.top - margin);

		lt = new LayerTile(GameTextures.progressStar2Frame0, layer.reproject2D3DWS(numRect), this.depth + 0.035f + 0.002f,
				texture.getUV(GameTextures.numWhitePrefix + "0"));
		layer.addLayerTile(lt);

		// The last star moves by smlWidth - midWidth; it gets only the two-digit label pair.
		rect = new Rect(rect);
		rect.offset(smlWidth - midWidth, 0);
		lt = new LayerTile(GameTextures.progressStar3, layer.reproject2D3DWS(rect), this.depth + 0.35f,
				iconTexture.getUV(GameTextures.animStarPrefix + "1"));
		layer.addLayerTile(lt);

		numRect = new Rect(0, 0, numHeight, numWidth);
		numRect.offset(rect.centerX() - 2 - numHeight, buttonRect.top - margin);

		lt = new LayerTile(GameTextures.progressStar3Frame1, layer.reproject2D3DWS(numRect), this.depth + 0.035f,
				texture.getUV(GameTextures.numWhitePrefix + "3"));
		layer.addLayerTile(lt);

		numRect = new Rect(numRect);
		numRect.offset(space, 0);

		lt = new LayerTile(GameTextures.progressStar3Frame2, layer.reproject2D3DWS(numRect), this.depth + 0.035f,
				texture.getUV(GameTextures.numWhitePrefix + "0"));
		layer.addLayerTile(lt);
	}

	private void addBottomTiles() {
		// With a 1080 px scene the panel is 521 wide and (int)(521 / 2.97) = 175 tall, centred
		// horizontally, with its bottom 100 px above the scene bottom.
		int situationWidth = (int) (sceneWidth * 0.483f);
		int situationHeight = (int) (situationWidth * 1f / 2.97f);

		Rect rect = new Rect();
		rect.left = (sceneWidth - situationWidth) / 2;
		rect.right = rect.left + situationWidth;
		rect.bottom = sceneHeight - 100;
		rect.top = rect.bottom - situationHeight;

		Rect watchRect = new Rect();
		watchRect.left = (sceneWidth - situationWidth) / 2;
		watchRect.right = watchRect.left + situationWidth;
		watchRect.bottom = sceneHeight - 100;
		// The watch background shares the panel's width and bottom but is taller: (int)(521 /
		// 2.55) = 204.
		watchRect.top = watchRect.bottom - (int) (situationWidth * 1f / 2.55f);

		LayerTile lt = new LayerTile(GameTextures.watchBg, layer.reproject2D3DWS(watchRect), this.depth + 0.01f,
				texture.getUV(GameTextures.watchBgGreen));
		layer.addLayerTile(lt);

		int opsWidth = (int) (sceneWidth * 0.165f);
		int opsHeight = (int) (opsWidth * 1f / 0.86f);

		Rect opsRect = new Rect(0, 0, opsWidth, opsHeight);
		// The left column is bottom-aligned at the panel's left edge; it sets the x range for the
		// hand's target and for the digits.
		opsRect.offset(rect.left, rect.bottom - opsHeight);

		int dialWidth = (int) (sceneWidth * 0.12f);
		int dialHeight = (int) (sceneWidth * 0.12f);

		Rect beforeRect = new Rect(0, 0, dialWidth, dialHeight);
		// The hand tile is drawn at the scene's centre; only its target rect below is projected,
		// and no tile is created there.
		beforeRect.offset((sceneWidth - dialWidth) / 2, (sceneHeight - dialHeight) / 2);
		String src = GameTextures.watchHand;
		RectF beforeProRect = layer.reproject2D3DWS(beforeRect);
		lt = new LayerTile(src, beforeProRect, this.depth + 0.011f, texture.getUV(src));
		layer.addLayerTile(lt);

		Rect afterRect = new Rect(0, 0, dialWidth, dialHeight);
		afterRect.offset(rect.left + (opsWidth - dialWidth) / 2, rect.top + (situationHeight - dialHeight) / 2);
		RectF afterProRect = layer.reproject2D3DWS(afterRect);

		// The target is centred in the left column and centred vertically in the panel. The offset
		// is the distance between the two projected centres, so CountdownLayer can move the hand
		// from the centre to the panel.
		offsetX = afterProRect.centerX() - beforeProRect.centerX();
		offsetY = afterProRect.centerY() - beforeProRect.centerY();

		// Digit sizes in the example: numWidth 43, numHeight 68, tSpace 15, scoreWidth 34,
		// scoreHeight 49.
		int numWidth = (int) (sceneWidth * 0.04f);
		int numHeight = (int) (numWidth / 0.625f);
		int tSpace = (int) (numWidth / 2.8f);
		int scoreWidth = (int) (numWidth * 0.8f);
		int scoreHeight = (int) (scoreWidth * 1.45f);

		// 48 is the sum of the fixed gaps placed below (8 + 8 + 8 + 8 + 16), so realWidth = 172 +
		// 48 + 15 + 34 = 269 in the example.
		int realWidth = numWidth * 4 + 48 + tSpace + scoreWidth;

		Rect numRect = new Rect(0, 0, numWidth, numHeight);
		// The digit row is centred in the space between the left column and the panel's right
		// edge, then moved 3 px left.
		int startX = opsRect.right + (rect.right - opsRect.right - realWidth) / 2 - 3;
		numRect.offset(startX, rect.top + (situationHeight - numHeight) / 2);

		lt = new LayerTile(GameTextures.watchMinute1, layer.reproject2D3DWS(numRect), this.depth + 0.02f,
				texture.getUV(GameTextures.numGreenPrefix + "6"));
		layer.addLayerTile(lt);

		numRect = new Rect(numRect);
		numRect.offset(numWidth + 8, 0);

		lt = new LayerTile(GameTextures.watchMinute2, layer.reproject2D3DWS(numRect), this.depth + 0.02f,
				texture.getUV(GameTextures.numGreenPrefix + "0"));
		layer.addLayerTile(lt);

		// The small square between minutes and seconds is bottom-aligned with the minute digits.
		Rect numApRect = new Rect(0, 0, tSpace, tSpace);
		numApRect.offset(numRect.right + 8, numRect.bottom - tSpace);

		lt = new LayerTile(GameTextures.watchMinuteCenter, layer.reproject2D3DWS(numApRect), this.depth + 0.02f,
				texture.getUV(GameTextures.numGreenPrefix + "10"));
		layer.addLayerTile(lt);

		int nextLeft = numApRect.right + 8;
		numApRect = new Rect(0, 0, numWidth, numHeight);
		numApRect.offset(nextLeft, numRect.top);

		lt = new LayerTile(GameTextures.watchSecond1, layer.reproject2D3DWS(numApRect), this.depth + 0.02f,
				texture.getUV(GameTextures.numGreenPrefix + "0"));
		layer.addLayerTile(lt);

		numApRect = new Rect(numApRect);
		numApRect.offset(numWidth + 8, 0);

		lt = new LayerTile(GameTextures.watchSecond2, layer.reproject2D3DWS(numApRect), this.depth + 0.02f,
				texture.getUV(GameTextures.numGreenPrefix + "0"));
		layer.addLayerTile(lt);

		// The trailing icon is 16 px past the last digit and bottom-aligned with it.
		Rect iconRect = new Rect(0, 0, scoreWidth, scoreHeight);
		iconRect.offset(numApRect.right + 16, numApRect.bottom - scoreHeight);

		lt = new LayerTile(GameTextures.watchSecondCenter1, layer.reproject2D3DWS(iconRect), this.depth + 0.02f,
				texture.getUV(GameTextures.numGreenS));
		layer.addLayerTile(lt);
	}

	public GLLayer getLayer() {
		return layer;
	}

	public GuessingScene getScene() {
		return scene;
	}

	public TileCanvasTexture getTileTexture() {
		return texture;
	}

	public StarScoreLayer getAnimTask() {
		return animTask;
	}

	/**
	 * Layout rect in 2D scene pixels, computed by addButtonTiles during construction.
	 */
	public Rect getButtonRect() {
		return buttonRect;
	}

	public TileCanvasTexture getIconTexture() {
		return iconTexture;
	}

	/**
	 * These tasks are already posted to the render handler by the constructor.
	 */
	public CountdownLayer getOffsetTask() {
		return offsetTask;
	}
}
