/*
 * Asks the Android media scanner to index one file. The constructor connects, the connection
 * callback starts the scan, and the completion callback disconnects, so each instance handles a
 * single scan.
 */
package cn.cydevex.web;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    private final File file;
    private final MediaScannerConnection scanner;

    public MediaScanNotifier(Context context, File file) {
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }
}
