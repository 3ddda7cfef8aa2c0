package com.obvalia.gop;

/**
 * Receives errors such as -30001, -30003 and -30004, scores and partial results.
 */
public interface GopListener {
    void onError(int code, String msg);

    /**
     * @param audioFilePath the path of audio
     * @param result        the score of audio
     */
    void onScoreResult(String audioFilePath, ScoreResult result);

    /**
     * @param detail An object containing score detail.
     */
    void onPartialResult(ScoreDetail detail);
}
