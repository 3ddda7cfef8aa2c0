/*
 * Turns a string such as a URL into a QR code bitmap. The writer encodes it into a bit matrix
 * using UTF-8, error correction level Q and an optional margin, and the matrix is copied pixel by
 * pixel into an RGB_565 bitmap of the requested size.
 */
package com.alvevel.reading.overseas.util.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

import app.qrcode.QrCodeWriter;

public class QrCodeHelper {
    public static Bitmap createBitmapFromUrl(String url, int size, int height) {
        return createBitmapFromUrl(url, size, height, null);
    }

    public static Bitmap createBitmapFromUrl(String url, int size, int height, String margin) {
        QrCodeWriter re = new QrCodeWriter();
        Map<EncodeHintType, Object> hints  = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The margin hint is added only when a non-empty string is given, so the three-argument
        // overload leaves the writer's default margin in place.
        if (!TextUtils.isEmpty(margin)){
            hints.put(EncodeHintType.MARGIN, margin);
        }
        hints.put(EncodeHintType.ERROR_CORRECTION, "Q");
        BitMatrix bytesMatrix = null;
        try {
            bytesMatrix = re.encode(url, BarcodeFormat.QR_CODE, size, height, hints);
        } catch (WriterException e) {
            // Encoding failure is logged and yields null, so callers must handle a missing bitmap.
            Logger2.error(e.getMessage());
            return null;
        }
        // Row-major ARGB pixels: black for set modules, white otherwise
        int[] pixels = new int[size * height];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < height; y++) {
                if (bytesMatrix.get(x, y)) {
                    // Pixel index is y * size + x; for example, with size 200, module (3, 2) lands
                    // at index 403.
                    pixels[y * size + x] = 0xff000000;
                } else {
                    pixels[y * size + x] = 0xffffffff;
                }
            }
        }
        return Bitmap.createBitmap(pixels, size, height, Bitmap.Config.RGB_565);
    }
}
