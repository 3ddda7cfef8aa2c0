/*
 * Converts an 11- or 12-digit UPC-A string into a 13-digit EAN-13 string, computing the check
 * digit when only 11 digits are given. The drawing itself is left to ZXing's EAN13Writer.
 */
package app.barcode2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

/**
 * Renders a UPC-A code as a {@link BitMatrix}.
 */
public final class UpcAWriter implements Writer {

  private final EAN13Writer ean13Writer = new EAN13Writer();

  private static String preencode(String contents) {

    int length = contents.length();

    if (length == 11) {
      int sum = 0;

      for (int i = 0; i < 11; i++) {
        // Digits at even indices weigh 3 and the others 1. Example: for 03600029145 the weighted
        // sum is 42+16 = 58.
        sum += (contents.charAt(i) - '0') * ((i % 2 == 0) ? 3 : 1);
      }

      // Adding 1000 keeps the remainder non-negative, since the largest possible sum is 207. For
      // the example, 942 % 10 gives check digit 2.
      contents = contents + (1000 - sum) % 10;
    } else if (length != 12) {
      throw new IllegalArgumentException(
        "Requested contents should be 11 or 12 digits long, but got " + contents.length());
    }

    // The leading 0 adds nothing to the weighted sum, so the EAN-13 check digit stays the same as
    // the UPC-A one.
    return '0' + contents;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hits){

    if (format != BarcodeFormat.UPC_A) {
      throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
    } else {
      // The format is switched to EAN_13 because EAN13Writer accepts only that format.
      return ean13Writer.encode(preencode(contents), BarcodeFormat.EAN_13, width, height, hits);
    }
  }

}
