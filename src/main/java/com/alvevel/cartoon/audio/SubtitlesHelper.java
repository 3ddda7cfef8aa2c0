/*
 * Downloads an SRT-style subtitle file into a "subtitles" folder under the app's external files
 * directory, reusing a copy already there, and parses it into SubtitleNode entries whose times are
 * in milliseconds. loadSubtitles names the cache file after the last URL path segment. On a cache
 * hit it parses at once. Otherwise it starts a DownloadTask and parses inside the task's finish
 * listener. The callback gets the node list, or null when the download reports failure; parseFile
 * and parseTime are static and keep no state between calls.
 */
package com.alvevel.cartoon.audio;

import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class SubtitlesHelper {
    /**
     * Creates the subtitles directory when it is missing and ignores the mkdirs result, then
     * returns a File inside it named by the argument; the file itself is not created here.
     */
    private static File getCacheFile(String url) {
        File fileDir = new File(AppContextHolder.getAppContext().getExternalFilesDir(null), "subtitles/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return new File(AppContextHolder.getAppContext().getExternalFilesDir(null), "subtitles/" + url);
    }

    public interface ResultCallback {
        void onResult(List nodes);
    }

    public static void loadSubtitles(String url, final ResultCallback callback) {
        // Only the text after the last '/' names the cache entry, so "…/a/ep1.srt" and
        // "…/b/ep1.srt" share one cached file; a URL with no '/' uses the whole string because
        // lastIndexOf gives -1.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = getCacheFile(fileName);
        final String filePath = getCacheFile(fileName).getAbsolutePath();
        // On a cache hit the file is parsed on the calling thread and the callback runs before
        // this method returns; no download is attempted.
        if (file.exists()) {
            List nodes = parseFile(filePath);
            if (null != callback) {
                callback.onResult(nodes);
            }
            return;
        }

        new DownloadTask(url, HttpEngine.getInstance(), filePath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Failure passes null, which callers can tell apart from the empty list that
                // parseFile returns for a file with no matching timing lines.
                if (task.m_result._succ) {
                    List nodes = parseFile(filePath);
                    if (null != callback) {
                        callback.onResult(nodes);
                    }
                } else {
                    if (null != callback) {
                        callback.onResult(null);
                    }
                }
            }
        }).execute();
    }

    /**
     * Digits are sliced by fixed positions and separators are not checked. For example,
     * "01:02:03,450" gives 1*3600000 + 2*60000 + 3*1000 + 450 = 3723450. A non-numeric slice
     * returns -1.
     */
    private static int parseTime(String time) {
        try {
            int h, m, s, ms;
            h = Integer.parseInt(time.substring(0, 2));
            m = Integer.parseInt(time.substring(3, 5));
            s = Integer.parseInt(time.substring(6, 8));
            ms = Integer.parseInt(time.substring(9, time.length()));
            return h * 60 * 60 * 1000 + m * 60 * 1000 + s * 1000 + ms;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Only lines that match the timing pattern start a cue, and just the single next line becomes
     * its content, so cue numbers are skipped and multi-line cue text keeps its first line. Node
     * numbers are 1-based in the order found, not read from the file. Returns null when the path
     * is not an existing regular file; on a read error the nodes parsed so far are returned.
     */
    public static List parseFile(String filePath) {
        File file = new File(filePath);
        List nodes = new ArrayList();
        if (file.exists() && file.isFile()) {
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                while (true) {
                    String line = reader.readLine();
                    if (null == line) {
                        break;
                    }
                    SubtitleNode node = new SubtitleNode();
                    // Pattern.matches needs the whole line to match, so a timing line with
                    // anything after the end time, even a trailing space, is skipped.
                    if (Pattern.matches("\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d", line)) {
                        // The start time is characters 0–11 and the end time 17–28; characters
                        // 12–16 are the " --> " separator.
                        SubtitleNode.setStar(node, parseTime(line.substring(0, 12)));
                        SubtitleNode.setEnd(node, parseTime(line.substring(17, 29)));
                        // Content is null when the timing line is the last line of the file.
                        SubtitleNode.setContent(node, reader.readLine());
                        SubtitleNode.setNode(node, nodes.size() + 1);
                        nodes.add(node);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedReader also closes the wrapped stream, so the stream is
                // closed directly only when the reader was never built.
                try {
                    if (null != reader) {
                        reader.close();
                    } else if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return nodes;
        } else {
            return null;
        }
    }

    /**
     * Setters are package-private statics, so only code in this package fills nodes and other
     * callers only read them. star and end hold the cue times in milliseconds, and node holds the
     * 1-based position.
     */
    public static class SubtitleNode {
        private int node;
        private int star;
        private int end;
        private String content;

        static void setContent(SubtitleNode node, String content) {
            node.content = content;
        }

        static void setEnd(SubtitleNode node, int end) {
            node.end = end;
        }

        static void setNode(SubtitleNode node, int nodeValue) {
            node.node = nodeValue;
        }

        static void setStar(SubtitleNode node, int star) {
            node.star = star;
        }

        public String getContent() {
            return content;
        }

        public int getEnd() {
            return end;
        }

        public int getNode() {
            return node;
        }

        public int getStar() {
            return star;
        }

        @Override
        public String toString() {
            return "SubtitlesNode{" +
                    "node=" + node +
                    ", star=" + star +
                    ", end=" + end +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
