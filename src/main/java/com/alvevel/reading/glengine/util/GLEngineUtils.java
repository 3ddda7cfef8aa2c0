/*
 * Static helpers for the GL rendering layer: power-of-two integer math, ARGB-to-float colour
 * conversion, text measurement, and file and texture loading. Files live under the app's external
 * files directory, either in SAVE_DIR or in a subpath the caller gives, and both getFilePath
 * overloads create that directory before returning. getUV uses nextPowerOf2 to give the UV range
 * of an image padded to power-of-two size, in the {fromU, toU, fromV, toV} order that
 * ModelUtil.createPlane reads. Context, resources and assets come from ResUtil, so ResUtil.init
 * must run first.
 */
package com.alvevel.reading.glengine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import app.util.Logger2;
import render.core.BitmapLoader;
import render.core.BitmapTexture;
import render.core.ShaderProgram;

public class GLEngineUtils {
    /**
     * The max check runs first, so if min > max the result is max for large values and min for
     * small ones.
     */
    public static float clamp(final float value, float min, float max) {
        if (value > max)
            return max;
        if (value < min)
            return min;
        return value;
    }

    /**
     * Uses reflection to replace the shader's private textureHandle and textureUnitHandle arrays
     * with fresh zeroed arrays of length count. Any failure, such as a missing field, is only
     * printed, and the shader is left as it was.
     */
    public static void changeShaderTexCount(ShaderProgram shader, int count) {
        try {
            Field field = shader.getClass().getDeclaredField("textureHandle");
            field.setAccessible(true);
            field.set(shader, new int[count]);

            field = shader.getClass().getDeclaredField("textureUnitHandle");
            field.setAccessible(true);
            field.set(shader, new int[count]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a packed ARGB int into RGBA floats in 0..1. For example, 0xFF808080 gives {0.502,
     * 0.502, 0.502, 1.0}.
     */
    public static float[] color(int color) {
        return new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f
        };
    }

    public static float[] colorRes(int colorRes) {
        return color(ResUtil.getResources().getColor(colorRes));
    }

    // 大于等于 i 的最小 2的n次方
    public static int nextPowerOf2(int i) {
        // The upper bound keeps the result at most 1 << 30, because 1 << 31 would overflow to a
        // negative int. Trace for 100: i becomes 99 (0b1100011), the shifts smear its top bit
        // downward to give 127, and the method returns 128. For 64, decrementing first gives 63,
        // so 64 itself is returned.
        if (i <= 0 || i > (1 << 30))
            throw new IllegalArgumentException();
        --i;
        i |= i >> 16;
        i |= i >> 8;
        i |= i >> 4;
        i |= i >> 2;
        i |= i >> 1;
        return i + 1;
    }

    // 小于等于 i 的最大 2的n次方
    public static int prevPowerOf2(int i) {
        // Keeps only the highest set bit; for example, 100 gives 64.
        if (i <= 0)
            throw new IllegalArgumentException();
        return Integer.highestOneBit(i);
    }

    // 是否为 2的n次方
    public static boolean isPowerOf2(int i) {
        if (i <= 0)
            throw new IllegalArgumentException();
        // -i & i isolates the lowest set bit, which equals i only when i has a single bit. For 12,
        // 4 != 12 gives false; for 8, 8 == 8 gives true.
        return (-i & i) == i;
    }

    /****
     * 以下纹理相关的方法
     */
    public static String SAVE_DIR = "glres/";

    private static void createSaveDir() {
        File dir = new File(ResUtil.getContext().getExternalFilesDir(null), SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Replaces any existing file of that name and returns its absolute path, or null if writing
     * fails. PNG compression is lossless, so the quality value 90 has no effect.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File file = getFilePath(name);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creating the directory here means callers can open the returned file for writing straight
     * away.
     */
    public static File getFilePath(String fileName) {
        createSaveDir();
        return new File(ResUtil.getContext().getExternalFilesDir(null), SAVE_DIR + fileName);
    }

    /**
     * Returns {fromU, toU, fromV, toV}, the share of the padded power-of-two texture that the real
     * bounds cover. For a 300x100 rect the padded size is 512x128, giving {0, 0.586, 0, 0.781}. A
     * zero width or height throws IllegalArgumentException from nextPowerOf2.
     */
    public static float[] getUV(Rect bounds) {
        // 宽高各取不小于自身的2的次方值
        int ru = bounds.width();
        int mu = nextPowerOf2(ru);

        int lv = bounds.height();
        int mv = nextPowerOf2(lv);

        // 真实的Bounds范围比例就是这块区域对uv的映射
        return new float[]{
                0, 1.0f * bounds.width() / mu,
                0, 1.0f * bounds.height() / mv,
        };
    }

    public static boolean isTexExists(String texId) {
        File file = getFilePath(texId);
        return file.exists();
    }

    /**
     * Returns null, after logging a warning, if the file cannot be opened; the caller must close
     * the stream.
     */
    public static InputStream getTexInput(String texId) {
        try {
            File file = getFilePath(texId);
            return new FileInputStream(file);
        } catch (Exception e) {
            Logger2.warn(e.toString());
        }
        return null;
    }

    /****
     * END 以下纹理相关的方法
     */
    public static String loadUV(String fileName) {
        try {
            File file = getFilePath(fileName);
            FileInputStream fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            return new String(buffer, "utf-8");
        } catch (Exception e) {
            Logger2.warn(e.toString());
        }
        return null;
    }

    /**
     * Replaces any existing file with the UTF-8 bytes of uv. Returns the absolute path, or null on
     * failure.
     */
    public static String saveUV(String fileName, String uv) {
        File file = getFilePath(fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(uv.getBytes("utf-8"));
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void createFileDir(String path) {
        File dir = new File(ResUtil.getContext().getExternalFilesDir(null), path);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * inner_path is joined to fileName with no separator, so it must end in '/', as SAVE_DIR does,
     * for the file to land inside that directory.
     */
    public static File getFilePath(String fileName, String inner_path) {
        createFileDir(inner_path);
        return new File(ResUtil.getContext().getExternalFilesDir(null), inner_path + fileName);
    }

    public static int getStringLast(String etSkModel) {
        // Parses only the final character. A non-digit throws NumberFormatException, and an empty
        // string throws StringIndexOutOfBoundsException.
        return Integer.parseInt(etSkModel.substring(etSkModel.length() - 1));
    }

    public static int getTextWidth(float size, String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        // The width uses the default typeface and is truncated toward zero.
        return (int) textPaint.measureText(text);
    }

    public static int getTextHeight(float size) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height, truncated to an int.
        return (int) (fm.descent - fm.ascent);
    }

    /**
     * Decodes and registers a texture only when none exists under texName yet; both paths return
     * true. The new texture is mipmapped and clamped at its edges.
     */
    public static boolean loadTexFromAssets(String assetFile, String texName) {
        final BitmapLoader skLoader = BitmapLoader.getInstance();
        BitmapTexture tex = null;
        if (skLoader.containsTexture(texName)) {
            return true;
        } else {
            InputStream uvTest1 = ResUtil.getAssetInput(assetFile);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Rect rc = new Rect(-1, -1, -1, -1);
            Bitmap bitmap = BitmapFactory.decodeStream(uvTest1, rc, opts);
            try {
                uvTest1.close();
            } catch (Exception e) {
                Logger2.warn(e.toString());
            }
            tex = new BitmapTexture(bitmap, true);
            tex.setMipmap(true);
            tex.setClamping(true);
            skLoader.addTexture(texName, tex);
            return true;
        }
    }
}
