package com.obvalia.gop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Starting the scorer sends the scoring logs a sampling task of the server asks for (those of its
 * days), zipped, and reports the task with the link of the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioUploaderTest {

    @Test
    public void startSendsTheLogsOfAnOpenSamplingTask() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gop-sampling");
        File logDir = new File(dir, "log");
        logDir.mkdirs();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Files.write(new File(logDir, today + "-1").toPath(), "scoring log".getBytes(StandardCharsets.UTF_8));
        long now = System.currentTimeMillis() / 1000;
        Store.EvaluationTask task = server.store().addEvaluationTask(now - 60, now + 60);

        GopSdk.init(logDir.getAbsolutePath(), new File(dir, "audio").getAbsolutePath());

        TestAppHolder.waitFor(() -> task.reportedAt != 0);
        assertTrue(server.store().uploadedFiles.containsValue(task.logUrl));
    }

    @Test
    public void aTaskWhoseLogCannotBeZippedStaysOpen() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        File logDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gop-unzippable/log");
        logDir.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date((now - 86400) * 1000));
        // Today's log is gone when it is zipped; yesterday's task, reported after it, ends the wait.
        Files.createSymbolicLink(new File(logDir, today + "-1").toPath(), new File(logDir, "gone").toPath());
        Files.write(new File(logDir, yesterday + "-1").toPath(), "scoring log".getBytes(StandardCharsets.UTF_8));
        Store.EvaluationTask broken = server.store().addEvaluationTask(now - 60, now + 60);
        Store.EvaluationTask task = server.store().addEvaluationTask(now - 86460, now - 86340);

        GopSdk.init(logDir.getAbsolutePath(), new File(logDir.getParentFile(), "audio").getAbsolutePath());

        TestAppHolder.waitFor(() -> task.reportedAt != 0);
        assertEquals(0, broken.reportedAt);
    }
}
