package com.obvalia.daltenix.sqlite;

import com.obvalia.daltenix.sqlite.model.PageRecordingScore;

import java.util.List;

/**
 * Reads and writes `score` rows, which are keyed by user id and page id.
 */
public interface ScoreDao {
    void insert(PageRecordingScore score);

    void update(PageRecordingScore score);

    List getScoresByUserAndPage(long userId, long id);

    void deleteScore(long userId, long id);

    List getScoresByUser(long userId);

    void delete(PageRecordingScore score);

    List getAllScores();

    List getPendingScores();
}
