/*
 * Holds the state of one guessing round: ids, the word list, the video path, per-word results and
 * star thresholds. Callers fill it through setters and record each answer with markRightWord or
 * markWrongWord, which build an ordered word-to-result map and a right-answer tally.
 * computeGameStar turns that tally into a star score. getShuffledAsrList builds and caches a
 * random copy of the word list, with an optional fixed first word.
 */
package app.sound;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuessingParam{

    private long gameId;                             // 游戏id

    private long levelId;                            // 关卡id
    private int totalCount;                          // 总共要答的词的个数
    private String videoUrl;
    private List asrList;
    private List shuffledAsrList;
    private long gameTime;                           // 游戏实际进行的时间
    /**
     * The LinkedHashMap keeps words in the order they were first marked, each mapped to
     * RIGHT_ANSWER (1) or WRONG_ANSWER (2).
     */
    private Map wordMap = new LinkedHashMap<>();
    private int rightCount;                          // 答对的个数
    private int bonusCount;                          // 加赛的个数
    private int[] starThresholds;
    private boolean gameCN;
    private String firstWord;
    private String title;

    private static final int WRONG_ANSWER = 2;
    private static final int RIGHT_ANSWER = 1;

    public void setBonusCount(int bonusCount) {
        this.bonusCount = bonusCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAsrList(List asrList) {
        this.asrList = asrList;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setStarThresholds(int[] starThresholds) {
        this.starThresholds = starThresholds;
    }

    public String getTitle() {
        return title;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Map getWordMap() {
        return wordMap;
    }

    public void markWrongWord(String word) {
        wordMap.put(word, WRONG_ANSWER);
    }

    /**
     * The counter rises on every call, even a repeat for the same word, while the map keeps one
     * entry per word. A later markWrongWord for that word overwrites the entry but leaves
     * rightCount unchanged.
     */
    public void markRightWord(String word) {
        wordMap.put(word, RIGHT_ANSWER);
        rightCount ++;
    }

    /**
     * Needs starThresholds set with at least three entries, and checks from the highest index
     * down, so the first threshold met wins. With thresholds {3, 5, 8} and rightCount 6: 6 < 8 but
     * 6 >= 5, giving 2 stars; rightCount 2 gives 0.
     */
    public int computeGameStar() {
        if (rightCount >= starThresholds[2]) {
            return 3;
        }
        if (rightCount >= starThresholds[1]) {
            return 2;
        }
        if (rightCount >= starThresholds[0]) {
            return 1;
        }
        return 0;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Built on the first call and cached, so later changes to asrList or firstWord have no effect;
     * asrList must be non-null by then. The copy is shuffled, then one instance of firstWord is
     * removed and put at index 0. For [a, b, c] shuffled to [c, b, a] with firstWord b: [c, a],
     * then [b, c, a]. If firstWord is absent it is still inserted, so the list grows by one.
     */
    public List getShuffledAsrList() {
        if (shuffledAsrList != null) {
            return shuffledAsrList;
        }
        shuffledAsrList = new ArrayList(asrList);
        Collections.shuffle(shuffledAsrList);
        if (!TextUtils.isEmpty(firstWord)) {
            shuffledAsrList.remove(firstWord);
            shuffledAsrList.add(0, firstWord);
        }
        return shuffledAsrList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setGameCN(boolean gameCN) {
        this.gameCN = gameCN;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public boolean isGameCN() {
        return gameCN;
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public long getLevelId() {
        return levelId;
    }

    public int[] getStarThresholds() {
        return starThresholds;
    }

    public int getRightCount() {
        return rightCount;
    }

    @Override
    public String toString() {
        // Calls computeGameStar, so starThresholds must be set before this object is printed.
        return "GuessingParam{" +
                "levelId=" + levelId +
                ", totalCount=" + totalCount +
                ", videoUrl=" + videoUrl +
                ", asrList=" + asrList +
                ", gameTime=" + gameTime +
                ", wordMap=" + wordMap +
                ", rightCount=" + rightCount +
                ", gameStar=" + computeGameStar() +
                ", isGameCN=" + gameCN +
                ", gameId=" + gameId +
                '}';
    }
}
