/*
 * Abstract base for rounded-rectangle shadow drawables, wrapping no drawable at first, with static
 * helpers deriving inset and shadow size.
 */
package ui.shadow;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

public abstract class RoundRectShadowDrawable extends DrawableWrapperCompat {
	static final double COS_45 = Math.cos(Math.toRadians(45.0D));

	protected RoundRectShadowDrawable() {
		super((Drawable)null);
	}

	public abstract float getCornerRadius();

	public abstract void setCornerRadius(float radius);

	public abstract void setShadowSize(float size);

	public static float getCornerInset(float cornerRadius, float maxShadowSize, boolean rtl) {
		// With the flag set, (1 - cos 45°) of the shadow size is added: radius 10 and shadow 8
		// give about 12.34, otherwise 10.
		return rtl ? (float)(cornerRadius + (1.0D - COS_45) * maxShadowSize) : cornerRadius;
	}

	public static float getShadowSize(float cornerRadius, float maxShadowSize, boolean rtl) {
		// Same extra term on 1.5 times the radius: radius 10 and shadow 8 give about 17.34,
		// otherwise 15.
		return rtl ? (float)(cornerRadius * 1.5F + (1.0D - COS_45) * maxShadowSize) : cornerRadius * 1.5F;
	}
}
