package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {

    /**
     * Each module becomes a multiple x multiple square of set pixels.
     */
    private static BitMatrix renderMatrix(QRCode encoding, int outputWidth,
                                          int outputHeight, int quietZone) {
        ByteMatrix matrix = encoding.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // The quiet zone is added on both sides. For example, a 21-module matrix with margin 4
        // needs 29 pixels.
        int qrWidth = matrixWidth + (quietZone << 1);
        int qrHeight = matrixHeight + (quietZone << 1);
        // Raising the requested size to at least the QR size keeps multiple at 1 or more. A width
        // of 0 therefore yields exactly qrWidth.
        int outputWidth2 = Math.max(outputWidth, qrWidth);
        int outputHeight2 = Math.max(outputHeight, qrHeight);

        // The smaller ratio is used so that modules stay square when the requested aspect differs.
        int multiple = Math.min(outputWidth2 / qrWidth, outputHeight2 / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth2 - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight2 - (matrixHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth2, outputHeight2);

        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }
        // Without hints, error level L and a 4-module quiet zone are used.
        ErrorCorrectionLevel errorLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is read through toString, so either an enum constant or its name is
                // accepted. An unknown name makes valueOf throw.
                errorLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // Both Integer and numeric String values work here. Non-numeric text throws
                // NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        QRCode code = Encoder.encode(contents, errorLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }
}
