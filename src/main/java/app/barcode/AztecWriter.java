/*
 * Encodes a string as an Aztec barcode and scales it into a bit matrix at least as large as the
 * requested size. The four-argument encode passes null hints to the five-argument one. That method
 * takes the charset, error-correction percentage and layer count from the hints, or falls back to
 * ISO-8859-1, 33 and 0. encodeData rejects every format except AZTEC and encodes the string's
 * bytes with ZXing's Encoder. buildMatrix then enlarges the module grid by a whole-number factor
 * and centres it.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

    private static final Charset LATIN1_CHARSET = Charset.forName("ISO-8859-1");

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = LATIN1_CHARSET;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                charset = Charset.forName(hints.get(charsetHint).toString());
            }
            EncodeHintType eccHint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(eccHint)) {
                // Hint values go through toString, so an Integer or a numeric String both work
                // here. Any other value makes parseInt throw NumberFormatException.
                eccPercent = Integer.parseInt(hints.get(eccHint).toString());
            }
            EncodeHintType layersHint = EncodeHintType.AZTEC_LAYERS;
            if (hints.containsKey(layersHint)) {
                layers = Integer.parseInt(hints.get(layersHint).toString());
            }
        }
        return encodeData(contents, format, width, height, charset, eccPercent, layers);
    }

    private static BitMatrix encodeData(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format == BarcodeFormat.AZTEC) {
            return buildMatrix(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    private static BitMatrix buildMatrix(AztecCode aztecCode, int width, int height) {
        BitMatrix input = aztecCode.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // This is the largest whole factor that fits both axes. For example, a 15x15 code
            // asked for 100x80 gives min(6, 5) = 5. A requested size below the code's own size
            // gives 1, because the output was first widened to the code's size.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            // The leftover space is split for centring. With the numbers above, (100 - 75) / 2 =
            // 12 columns go on the left and (80 - 75) / 2 = 2 rows go on top; an odd remainder
            // falls to the right or bottom.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int outputY = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;
            while (inputY < inputHeight) {
                int inputX = 0;
                int outputX = leftPadding;
                while (inputX < inputWidth) {
                    if (input.get(inputX, inputY)) {
                        bitMatrix.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return bitMatrix;
        }
        throw new IllegalStateException();
    }
}
