package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data as HttpEngine's uploads send it: form fields (the "json" part) and files.
 */
public class Multipart {
    public final Map<String, byte[]> parts = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();

    public String field(String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    static Multipart parse(byte[] raw, String contentType) {
        Multipart multipart = new Multipart();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            byte[] value = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(raw, headerEnd + 4, value, 0, value.length);
            if (name != null) {
                multipart.parts.put(name, value);
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    multipart.fileNames.put(name, fileName);
                }
            }
            pos = next;
        }
        return multipart;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + marker.length());
        return headers.substring(i + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
