package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding with downsampling, and the round avatar shape.
 */
public class BitmapUtils {

    /**
     * Decodes the file so that its longer side is at most about maxSize (by a power-of-two
     * sample size); null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A file path becomes a file Uri; a content or other Uri string is kept as is.
     */
    public static Uri getSource(Context context, String path) {
        Uri uri = Uri.parse(path);
        return uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri;
    }

    public static Bitmap decodeSource(Context context, Uri source, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int sample = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        while (maxSize > 0 && longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The largest centred circle of the bitmap; with recycle the source is recycled. Null in,
     * null out.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (recycle && output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    /**
     * Decoding options of copyPicture: the picture is copied at full size.
     */
    public static final BitmapFactory.Options DEFAULT_OPTIONS = new BitmapFactory.Options();

    /**
     * Decodes source with options and writes it to dest as a JPEG; false when source is no
     * picture or dest cannot be written.
     */
    public static boolean copyPicture(File source, File dest, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return false;
        }
        return saveBitmap(bitmap, dest, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Writes bitmap to file in format at quality; false when it cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A copy scaled so that its longer side is maxSide pixels, keeping the aspect ratio; the
     * source is left as it is. Null in, null out.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = (float) maxSide / longer;
        return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
    }

    /**
     * A copy width x height pixels; a width or height of 0 follows the other side by the aspect
     * ratio. With recycle the source is recycled. Null in, null out.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        if (width <= 0) {
            width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
        } else if (height <= 0) {
            height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        }
        Bitmap output = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycle && output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }
}
