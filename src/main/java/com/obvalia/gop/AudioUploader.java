package com.obvalia.gop;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.ZipFiles;

public abstract class AudioUploader {

    private static String cacheDir;

    public static void uploadPendingAudio() {
        // A null or empty task list does nothing. Otherwise each task is zipped and uploaded on
        // its own.
        HttpApiService.fetchEvaluationTasks(new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                handleSegments((List<HttpApiService.EvaluationTask>)result);
            }

            public void handleSegments(List<HttpApiService.EvaluationTask> tasks) {
                if (tasks == null || tasks.size() == 0) return;

                for (HttpApiService.EvaluationTask task : tasks) {
                    uploadSegment(task);
                }
            }
        });
    }

    static void setCacheDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            cacheDir = dir;
        }
    }

    private static String zipAudioFiles(List<long[]> segments, String zipFileName) throws IOException {
        // cacheDir comes from setCacheDir. The result is null when the directory cannot be listed.
        File record = new File(cacheDir);
        String[] dirFiles = record.list();
        if (dirFiles == null) return null;

        // The set keeps a file that matches several segments only once.
        Set<String> paths = new HashSet<>(segments.size());
        for (long[] segment : segments) {
            for (String name : dirFiles) {
                // Names with a dot, such as zips made here, are skipped. Other names are read up
                // to the first '-' as a number and compared with the segment bounds, inclusive at
                // both ends.
                if (name.contains(".")) {
                    continue;
                }
                long timestamp = Long.parseLong(name.split("-")[0]);
                if (timestamp >= segment[0] && timestamp <= segment[1]) {
                    paths.add(new File(cacheDir, name).getAbsolutePath());
                }
            }
        }
        if (paths.size() == 0) {
            return null;
        }

        final String zipFile = zipFileName != null ? zipFileName
                : System.currentTimeMillis() + ".zip";
        File file = new File(cacheDir, zipFile);
        // An existing file with the same name is replaced.
        if (file.exists()) {
            file.delete();
        }
        ZipFiles.zip(paths, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    private static void uploadSegment(final HttpApiService.EvaluationTask task) {
        List<long[]> segments = new ArrayList<>();
        segments.add(new long[]{task.start(), task.end()});
        String zipFile;
        try {
            zipFile = zipAudioFiles(segments, null);
        } catch (IOException e) {
            // A failed zip is not reported, so the server offers the subtask again at the next start.
            return;
        }
        // When no audio matches, the subtask is still reported, with a null result.
        if (zipFile == null) {
            HttpApiService.reportEvaluationLog(task.subTaskId, null);
            return;
        }

        final File zip = new File(zipFile);
        HttpApiService.uploadFile(zip, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                String res = (String) result;
                // The zip is deleted after the upload callback, whatever the response.
                HttpApiService.reportEvaluationLog(task.subTaskId, res);
                //noinspection ResultOfMethodCallIgnored
                zip.delete();
            }
        });
    }

}
