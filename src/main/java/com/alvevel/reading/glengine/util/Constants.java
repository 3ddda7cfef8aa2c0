/*
 * Shared static values for the engine: three string keys, a newline separator, the engine's
 * default field of view, and fixed float and int sizes.
 */
package com.alvevel.reading.glengine.util;

import render.core.Config;

public class Constants {
	public static final String VIDEO_LEFT_WORLD = "video_left_world";
	public static final String VIDEO_RIGHT_WORLD = "video_right_world";
	public static final String VIDEO_TEX = "video_tex";
	public static final String LINE_BREAK = "\n";
	public static final float FOV = Config.DEFAULT_FOV;
	public static final float HOME_R = 5.82f;
	public static final float VIDEO_R = 9.13f;
	public final static int TILE_WH = 32;
	public final static float LAYER_OFFSET = 0.01f;
	/**
	 * The float nearest to π/2.
	 */
	public static final float PI_HALF_FLOAT = 1.5707964f;
}
