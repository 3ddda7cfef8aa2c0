package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtil {
    /**
     * A copy of the bitmap with its corners rounded by radius pixels; null in, null out.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
    /**
     * The bitmap compressed in format at full quality; with recycle the bitmap is recycled after.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        bitmap.compress(format, 100, output);
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * A mirrored copy (left and right swapped); the source is left as it is.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
