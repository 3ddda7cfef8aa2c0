package app.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.alvevel.reading.overseas.util.image.QrCodeHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share posters carry a QR code of the page link that a phone camera reads back. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeWriterTest {

    @Test
    public void posterQrCodeReadsBackAsTheLink() throws Exception {
        String link = "https://share.example/book?id=42";

        Bitmap bitmap = QrCodeHelper.createBitmapFromUrl(link, 240, 240);

        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }

    @Test(expected = IllegalArgumentException.class)
    public void onlyQrCodesAreWritten() throws Exception {
        new QrCodeWriter().encode("text", BarcodeFormat.EAN_8, 100, 100);
    }
}
