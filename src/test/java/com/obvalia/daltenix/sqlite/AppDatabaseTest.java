package com.obvalia.daltenix.sqlite;

import static org.junit.Assert.assertEquals;

import com.obvalia.daltenix.sqlite.model.PageRecordingScore;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local recording-score table, as LocalScoreManager uses it (off the main thread). */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void storesScoresPerUserAndBook() throws Exception {
        final ScoreDao dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication())
                .getPageRecordingScoreDao();
        List<PageRecordingScore> scores = offMain(() -> {
            dao.insert(new PageRecordingScore(1L, 7L, 0L, 30L, 301L, "/a.aac", "", "80", 1500, 1, "", 0));
            dao.insert(new PageRecordingScore(2L, 7L, 0L, 30L, 302L, "/b.aac", "", "60", 900, 3, "", 0));
            // Same user and page: replaces the first row.
            dao.insert(new PageRecordingScore(3L, 7L, 0L, 30L, 301L, "/c.aac", "", "90", 2000, 1, "", 0));
            return dao.getScoresByUserAndPage(7L, 30L);
        });
        assertEquals(1, scores.size());
        assertEquals("/c.aac", scores.get(0).getAudioPath());
        assertEquals(2, scores.get(0).getUploadDuration());
        assertEquals(1, offMain(() -> dao.getPendingScores()).size());

        offMain(() -> { dao.deleteScore(7L, 30L); return null; });
        assertEquals(0, offMain(() -> dao.getScoresByUser(7L)).size());
    }
}
