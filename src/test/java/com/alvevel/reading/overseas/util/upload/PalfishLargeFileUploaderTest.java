package com.alvevel.reading.overseas.util.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.network.largefileupload.UploadResult;
import com.obvalia.network.largefileupload.Uploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A recorded video goes to the upload server; one the server holds already is found by its
 * MD5 and not sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class PalfishLargeFileUploaderTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    private UploadResult upload(File video) throws Exception {
        final Object[] result = new Object[1];
        AppInstances.getLargeFileUploader().uploadPodcastVideo(video.getPath(), "video/mp4", new Uploader.OnUploadListener() {
            @Override
            public void onProgress(int total, int progress) {
            }

            @Override
            public void onSuccess(UploadResult uploaded) {
                result[0] = uploaded;
            }

            @Override
            public void onFailure(Exception exp) {
                result[0] = exp;
            }
        });
        TestAppHolder.waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof UploadResult);
        return (UploadResult) result[0];
    }

    @Test
    public void videoIsUploadedOnceAndThenFoundByItsContent() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guess.mp4");
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(video.toPath(), content);

        UploadResult first = upload(video);
        assertNotNull(first.getUri());
        assertTrue(first.exist());

        UploadResult again = upload(video);
        assertEquals(first.getUri(), again.getUri());
        assertEquals(1, server.store().uploadedFiles.size());
    }
}
