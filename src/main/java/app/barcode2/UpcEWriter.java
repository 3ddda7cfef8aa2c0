/*
 * Encodes an 8-character UPC-E string as a 51-module pattern. The check digit chooses a parity
 * word that decides which glyph set each of the six middle digits uses. Validation and rendering
 * come from OneDimWriter.
 */
package app.barcode2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class UpcEWriter extends UpcEanWriterBase {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hits){
    if (format != BarcodeFormat.UPC_E) {
      throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
    } else {
      return super.encode(contents, format, width, height, hits);
    }
  }

  @Override
  public boolean[] encodeContents(String contents) {
    int len = contents.length();

    if(len != 8) {
      String err = "Requested contents should be 8 digits long, but got " + len;
      throw new IllegalArgumentException(err);
    } else {
      // Only character 7 picks the parity word. Character 0 is never read, and a non-digit throws
      // NumberFormatException.
      int check = Integer.parseInt(contents.substring(7, 8));
      int parities = UpcEParityTable.PARITIES[check];
      // 51 follows the UPC-E layout: a 3-module start guard, six 7-module digits and a 6-module
      // end guard.
      boolean[] code = new boolean[51];
      int outPos = appendPattern(code, 0, UpcEanTables.START_END_PATTERN, true);

      for (int i = 1; i <= 6; ++i) {
        int digit = Integer.parseInt(contents.substring(i, i + 1));

        // This parses as (parities >> (6 - i)) & 1, so digit 1 reads bit 5 and digit 6 reads bit
        // 0. A set bit picks entry digit+10, so digit 4 becomes index 14.
        if ((parities >> 6 - i & 1) == 1) {
          digit += 10;
        }

        outPos += appendPattern(code, outPos, UpcEanTables.UPCE_PARITY_PATTERNS[digit], false);
      }

      appendPattern(code, outPos, UpcEanTables.UPCE_END_PATTERN, false);
      return code;
    }
  }
}
