package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Files the app downloads, as plain small placeholders generated on request: images (a solid PNG),
 * audio (silent MP3 frames), video (an MP4 header), offline H5 packages (a zip whose MD5 the package list gives),
 * scoring models (a zip whose MD5 the model answer gives), the country list and the
 * files users upload (kept in memory).
 */
public class StaticFiles {
    public static final String PREFIX = "/static";
    /**
     * Scoring models: MODEL + version + ".zip".
     */
    static final String MODEL = "/model/gop-";
    /**
     * The calling areas of the data file, as the online resource "country".
     */
    static final String COUNTRIES = "/res/country.json";
    /**
     * A song's subtitles: SUBTITLES + song id + ".srt".
     */
    static final String SUBTITLES = "/subtitles/";

    private final Store mStore;
    private final Map<String, byte[]> mUploads = new HashMap<>();

    StaticFiles(Store store) {
        mStore = store;
        store.staticFiles = this;
    }

    byte[] get(String path) {
        String name = path.substring(PREFIX.length());
        if (mUploads.containsKey(name)) {
            return mUploads.get(name);
        }
        if (name.startsWith("/img/") && name.endsWith(".png")) {
            return png();
        }
        if (name.startsWith("/audio/") && name.endsWith(".mp3")) {
            return mp3();
        }
        if (name.startsWith("/video/") && name.endsWith(".mp4")) {
            return mp4();
        }
        if (name.startsWith(SUBTITLES) && name.endsWith(".srt")) {
            return subtitles(mStore, Long.parseLong(name.substring(SUBTITLES.length(), name.length() - ".srt".length())));
        }
        if (name.equals(COUNTRIES)) {
            return countries(mStore);
        }
        if (name.startsWith(MODEL) && name.endsWith(".zip")) {
            return model(Integer.parseInt(name.substring(MODEL.length(), name.length() - ".zip".length())));
        }
        if (name.startsWith("/h5/") && name.endsWith(".zip")) {
            String file = name.substring("/h5/".length(), name.length() - ".zip".length());
            return h5Package(file);
        }
        if (name.startsWith("/web/") && name.endsWith(".zip")) {
            String file = name.substring("/web/".length(), name.length() - ".zip".length());
            return webAssetBundle(file);
        }
        return null;
    }

    /**
     * Keeps an uploaded file and returns the path it is served under.
     */
    public String putUpload(String name, byte[] content) {
        String path = "/upload/" + name;
        mUploads.put(path, content);
        return path;
    }

    static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (path.endsWith(".zip")) {
            return "application/zip";
        }
        if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /**
     * A song's subtitles in SRT from its lyric's "[mm:ss.xx]text" lines: each line lasts until the
     * next one starts, the last one for five seconds. Null for a song without a lyric.
     */
    static byte[] subtitles(Store store, long id) {
        JsonObject item = LearnApis.songItem(store, id);
        if (item == null || !item.has("lyric")) {
            return null;
        }
        List<Long> starts = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        Matcher line = Pattern.compile("\\[(\\d+):(\\d+)\\.(\\d+)\\](.*)").matcher("");
        for (String text : item.get("lyric").getAsString().split("\n")) {
            if (line.reset(text).matches()) {
                starts.add(Long.parseLong(line.group(1)) * 60000 + Long.parseLong(line.group(2)) * 1000
                        + Long.parseLong(line.group(3)) * 10);
                texts.add(line.group(4));
            }
        }
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < starts.size(); i++) {
            long end = i + 1 < starts.size() ? starts.get(i + 1) : starts.get(i) + 5000;
            srt.append(i + 1).append('\n').append(srtTime(starts.get(i))).append(" --> ").append(srtTime(end))
                    .append('\n').append(texts.get(i)).append("\n\n");
        }
        return srt.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String srtTime(long ms) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    static byte[] png() {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0x88aacc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] mp3() {
        // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz frames of silence (417 bytes each).
        byte[] audio = new byte[417 * 10];
        for (int frame = 0; frame < 10; frame++) {
            int at = frame * 417;
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x90;
            audio[at + 3] = (byte) 0x64;
        }
        return audio;
    }

    /**
     * An MP4 header alone (an "ftyp" box): enough for code that checks the type, not a video.
     */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    /**
     * The zip of an offline H5 package "<name>-<version>": an index.html naming it. Entry times
     * are fixed so the same package always has the same bytes and MD5.
     */
    /**
     * The zip of a web asset bundle "<folder>-<version>": the folder with an index.html naming it.
     */
    static byte[] webAssetBundle(String file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String folder = file.substring(0, file.lastIndexOf('-'));
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry(folder + "/index.html");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("<html><body>" + file + "</body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] h5Package(String file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] page = ("<html><body>" + file + "</body></html>").getBytes(StandardCharsets.UTF_8);
        // appinfo.json lists every file of the package with its MD5; the app checks the unzipped
        // files against it before serving them.
        byte[] appInfo = ("{\"resources\":[{\"name\":\"index.html\",\"md5\":\"" + Signature.md5Hex(page)
                + "\"}]}").getBytes(StandardCharsets.UTF_8);
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("index.html");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(page);
            zip.closeEntry();
            entry = new ZipEntry("appinfo.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(appInfo);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The zip of scoring model "version": one file naming it (the scorer stand-in counts a model
     * as loaded when its files exist). Entry times are fixed, so the MD5 stays the same.
     */
    static byte[] model(int version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("gop.model");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("gop model " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The "areas" of the data file (domain, calling code, English name) as a JSON array.
     */
    static byte[] countries(Store store) {
        return store.data.getAsJsonArray("areas").toString().getBytes(StandardCharsets.UTF_8);
    }
}
