package cn.weldalor.im.voice;

import static org.junit.Assert.assertTrue;

import cn.cydevex.web.WebBridge;
import cn.cydevex.web.WebResourceInfo;

import com.alvevel.business.app.TestAppHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** A voice comment's clip goes up to the server, which answers the address it now serves the clip at. */
@RunWith(RobolectricTestRunner.class)
public class AudioUploadOperationTest {

    @Test
    public void uploadedClipIsServedAtTheAnsweredUri() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        TestAppHolder.installWithGuest();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "comment.amr");
        Files.write(clip.toPath(), "#!AMR voice".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> answer = new AtomicReference<>();

        AudioUploadOperation.uploadAudio(clip.getAbsolutePath(), new WebBridge.AudioUploadListener() {
            @Override
            public void onAudioUploadFailed(String error) {
            }

            @Override
            public void onAudioUploadSuccess(String data) {
                answer.set(data);
            }
        });

        TestAppHolder.waitFor(() -> answer.get() != null);
        assertTrue(store.uploadedFiles.containsValue(new WebResourceInfo().parse(answer.get()).getUri()));
    }
}
