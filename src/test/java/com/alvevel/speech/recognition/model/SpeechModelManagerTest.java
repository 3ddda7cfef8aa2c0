package com.alvevel.speech.recognition.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The speech model's background install: the model package named by the manifest is
 * downloaded, checked against its SHA-256 and unzipped with the files the recognizer loads; a
 * package whose checksum differs is refused and nothing is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechModelManagerTest {
    private static final String[] MODEL_FILES = {"am/final.mdl", "graph/HCLr.fst", "graph/Gr.fst", "conf/model.conf"};
    private HttpServer host;
    private byte[] zip;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream entries = new ZipOutputStream(out)) {
            for (String name : MODEL_FILES) {
                entries.putNextEntry(new ZipEntry("small-en/" + name));
                entries.write(name.getBytes(StandardCharsets.UTF_8));
                entries.closeEntry();
            }
        }
        zip = out.toByteArray();
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/models/small-en.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        host.start();
    }

    @After
    public void tearDown() {
        host.stop(0);
    }

    private SpeechModelManifest manifest(String version, String sha256) {
        return SpeechModelManifest.newBuilder()
                .setVersion(version)
                .setUrl("http://127.0.0.1:" + host.getAddress().getPort() + "/models/small-en.zip")
                .setSha256(sha256)
                .setModelDirName("small-en")
                .build();
    }

    /** The state once the install thread is done (it runs one install at a time, for the process). */
    private static SpeechModelState settled() throws Exception {
        Field running = SpeechModelManager.class.getDeclaredField("RUNNING");
        running.setAccessible(true);
        for (int i = 0; i < 500; i++) {
            SpeechModelState state = SpeechModelManager.getState(null);
            if (!((AtomicBoolean) running.get(null)).get()
                    && (state == SpeechModelState.READY || state == SpeechModelState.FAILED)) {
                return state;
            }
            Thread.sleep(10);
        }
        return SpeechModelManager.getState(null);
    }

    @Test
    public void downloadedPackageIsCheckedAndUnzipped() throws Exception {
        StringBuilder sha256 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(zip)) {
            sha256.append(String.format("%02x", b & 0xff));
        }
        SpeechModelManager.preload(context, manifest("v1", sha256.toString()));

        assertEquals(SpeechModelState.READY, settled());
        File model = new File(context.getFilesDir(), "duwo_speech_models/v1/small-en");
        for (String name : MODEL_FILES) {
            assertTrue(name, new File(model, name).isFile());
        }
    }

    @Test
    public void packageWithAnotherChecksumIsRefused() throws Exception {
        SpeechModelManager.preload(context, manifest("v2", "00" + "ab".repeat(31)));

        assertEquals(SpeechModelState.FAILED, settled());
        assertTrue(SpeechModelManager.getLastError().contains("sha256"));
        assertFalse(new File(context.getFilesDir(), "duwo_speech_models/v2").exists());
    }
}
