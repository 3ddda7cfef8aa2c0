/*
 * Declares the DAO contract for PageRecordingScore rows: insert, update and delete single rows,
 * remove by user and id, and list by user and page, by user, all rows, or pending ones.
 */
package com.obvalia.daltenix.sqlite;

import com.obvalia.daltenix.sqlite.model.PageRecordingScore;

import java.util.List;

public interface ScoreDao {
    void insert(PageRecordingScore score);

    void update(PageRecordingScore score);

    List<PageRecordingScore> getScoresByUserAndPage(long userId, long id);

    void deleteScore(long userId, long id);

    List<PageRecordingScore> getScoresByUser(long userId);

    void delete(PageRecordingScore score);

    List<PageRecordingScore> getAllScores();

    List<PageRecordingScore> getPendingScores();
}
