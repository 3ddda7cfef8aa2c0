/*
 * Base for one-dimensional barcode writers. encode validates the input, resolves the margin from
 * the MARGIN hint or getDefaultMargin, and asks the subclass's encodeContents for a boolean module
 * array. renderMatrix then scales and centres that array into a BitMatrix. appendPattern is the
 * helper subclasses use to fill that array run by run.
 */
package app.barcode2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract class OneDimWriter implements Writer {

  // Writes alternating runs of the given widths, starting with startColor; returns the total width written.
  protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    // Example: pattern {1,2,1} at pos 0 with startColor true writes true, false, false, true and
    // returns 4. The target must have room from pos on.
    int width = 0;

    for (int i = 0; i < pattern.length; i++) {
      int runWidth = pattern[i];

      for (int j = 0; j < runWidth; j++) {
        target[pos++] = startColor;
      }

      width += runWidth;

      // XOR with true flips the colour between runs.
      startColor = startColor ^ true;
    }

    return width;
  }

  public abstract boolean[] encodeContents(String contents);

  public int getDefaultMargin() {
    return 10;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hits){
    // A null contents fails with NullPointerException here rather than with the message below.
    if (contents.isEmpty()) {
      String msg = "Found empty contents";

      throw new IllegalArgumentException(msg);
    } else if ((width < 0) || (height < 0)) {
      String msg = "Negative size is not allowed. Input: " + width + 'x' + height;

      throw new IllegalArgumentException(msg);
    }
    else {
      int sidesMargin = this.getDefaultMargin();

      if ((null != hits) && hits.containsKey(EncodeHintType.MARGIN)) {
        // The hint is read through toString, so an Integer or a numeric String both work.
        // Non-numeric text throws NumberFormatException.
        sidesMargin = Integer.parseInt(hits.get(EncodeHintType.MARGIN).toString());
      }

      boolean[] code = this.encodeContents(contents);
      return this.renderMatrix(code, width, height, sidesMargin);
    }
  }

  /**
   * sidesMargin counts both sides together. Example: 67 modules with margin 10 give fullWidth 77.
   * A requested width of 200 gives multiple 2 and leftPadding (200-134)/2 = 33. A width of 0
   * widens to 77 with multiple 1 and padding 5, and a height of 0 becomes 1 row.
   */
  private static BitMatrix renderMatrix(boolean[] code, int width, int height, int sidesMargin) {
    int inputWidth = code.length;
    int fullWidth = inputWidth + sidesMargin;
    int outputWidth = Math.max(width, fullWidth);
    int outputHeight = Math.max(1, height);
    int multiple = outputWidth / fullWidth;
    int leftPadding = (outputWidth - inputWidth * multiple) / 2;
    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    int inputX = 0;

    for (int outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
      if (code[inputX]) {
        output.setRegion(outputX, 0, multiple, outputHeight);
      }

      ++inputX;
    }

    return output;
  }
}
