package util;

import app.util.DeviceUtils;

/**
 * The screen-size helpers of {@link DeviceUtils} (sides, width, height, orientation) under the
 * name their callers in the business and poster code use.
 */
public abstract class ScreenUtils extends DeviceUtils {
}
