/*
 * Encodes an 8-digit string as a 67-module EAN-8 pattern. OneDimWriter handles the empty and size
 * checks, the margin and the rendering into a BitMatrix.
 */
package app.barcode2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class Ean8Writer extends UpcEanWriterBase {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hits){
    // Only EAN_8 is accepted here; other formats are rejected before any encoding work.
    if (format != BarcodeFormat.EAN_8) {
      throw new IllegalArgumentException("Can only encode EAN_8, but got " + format);
    } else {
      return super.encode(contents, format, width, height, hits);
    }
  }

  @Override
  public boolean[] encodeContents(String contents){
    int len = contents.length();

    if(len != 8) {
      String err = "Requested contents should be 8 digits long, but got " + len;
      throw new IllegalArgumentException(err);
    }
    else {
      // 67 follows the EAN-8 layout: 3-module end guards, a 5-module centre guard and eight
      // 7-module digits, so 3+28+5+28+3.
      boolean[] code = new boolean[67];
      int pos = appendPattern(code, 0, UpcEanTables.START_END_PATTERN, true);

      int index;
      int i;

      for (i = 0; i <= 3; ++i) {
        // parseInt throws NumberFormatException for a non-digit character. All eight digits, the
        // last included, are encoded as given.
        index = Integer.parseInt(contents.substring(i, i + 1));
        pos += appendPattern(code, pos, UpcEanTables.DIGIT_PATTERNS[index], false);
      }

      // Left digits start with a space (false) and right digits with a bar (true), which gives the
      // right half inverted colours.
      pos = pos + appendPattern(code, pos, UpcEanTables.MIDDLE_PATTERN, false);

      for (i = 4; i <= 7; ++i) {
        index = Integer.parseInt(contents.substring(i, i + 1));
        pos += appendPattern(code, pos, UpcEanTables.DIGIT_PATTERNS[index], true);
      }

      // This width is not added to pos because nothing is written after the end guard.
      appendPattern(code, pos, UpcEanTables.START_END_PATTERN, true);
      return code;
    }
  }
}
