/*
 * Turns the native final-result JSON into a sentence score, per-word scores and per-word phoneme
 * lists. Raw scores pass through repairedScore, a square-root curve, and rank sorts the curved
 * score into four bands; for sentences under 25 words the sentence's curved score is then lowered
 * according to words in the lowest band. GopRecorder calls fromJson and treats its
 * IllegalArgumentException as a parse failure.
 */
package com.obvalia.gop;

import app.util2.PhonemeTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreResult {
    public WordScore totalscore;
    public List<WordScore> wordscore;
    public List<List<PhonemeScore>> phonemescore;

    public static ScoreResult fromJson(String data) {
        ScoreResult result = new ScoreResult();
        // Words and phonemes are parsed separately from the same string; either list is null when
        // wordList is missing or the JSON is invalid.
        result.wordscore = WordScore.fromJsonToList(data);
        result.phonemescore = PhonemeScore.fromJsonToList(data);

        WordScore totalScore = new WordScore();
        try {
            JSONObject json = new JSONObject(data);
            totalScore.startts = 0;
            totalScore.endts = 0;
            totalScore.index = 0;
            totalScore.content = json.optString("sentence", "");
            totalScore.score = json.optDouble("score", 0);
            totalScore.repairedScore = repairedScore(totalScore.score);
            totalScore.rank = rank(totalScore.repairedScore);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        result.totalscore = totalScore;

        // Words are counted by splitting on single spaces, so an empty sentence counts as one word
        // and still qualifies.
        if(result.wordscore != null && totalScore.content.split(" ").length < 25) {
            // 句子少于25个词时，根据低分词下调修正后的总分
            result.totalscore.repairedScore = crackDownScore(result);
        }
        return result;
    }

    private static double crackDownScore(ScoreResult result) {
        // Each rank-0 word, which given repairedScore means a raw score below 40, pulls the curved
        // score down by (raw sentence score − average rank-0 score) / word count, floored at the
        // raw score. E.g. raw 82 curves to 97.8; with 10 words and one at 30, it drops by (82 −
        // 30) / 10 = 5.2 to 92.6. Curved scores of 90 or less stay untouched.
        WordScore totalScore = result.totalscore;
        double repairScore = totalScore.repairedScore;
        double origScore = totalScore.score;
        int unknowCount = 0;
        double unknowCountScore = 0;
        for (WordScore wordScore : result.wordscore) {
            if (0 == wordScore.rank) {
                unknowCount += 1;
                unknowCountScore += wordScore.score;
            }
        }
        double crackDownScore;
        if (repairScore > 90 && unknowCount > 0) {
            // 调整后的目标分应该是降低的，但不低于原始分数
            crackDownScore = repairScore - 1.0f * unknowCount * (origScore-unknowCountScore/unknowCount) / result.wordscore.size();
            crackDownScore = Math.max(crackDownScore, origScore);
        } else {
            crackDownScore = repairScore;
        }
        return crackDownScore;
    }

    private static double repairedScore(double originScore) {
        // Zero and below map to 0 and scores under 40 are unchanged; from 40 the score becomes
        // sqrt(score) × 10 × 1.04, and from 60 × 1.08, capped at 100. E.g. 50 → 73.5, 64 → 86.4,
        // 90 → 102.5 → 100; the curve jumps at 40, where 39.9 stays 39.9 but 40 becomes 65.8.
        if (originScore <= 0.0f) {
            return 0.0f;
        }
        if (originScore < 40.0f) {
            return originScore;
        }
        // 纠错
        double increase = 1.04;
        if (originScore >= 60.0f) {
            increase = 1.08;
        }
        double repaired = Math.sqrt(originScore) * 10.0f * increase;

        return (repaired > 100.0f) ? 100.0f : repaired;
    }

    private static int rank(double score) {
        // Bands are below 60 → 0, 60 to under 70 → 1, 70 to under 80 → 2, 80 and up → 3; NaN fails
        // every test and stays 0.
        int rank = 0;
        if (score < 60.0)
            rank = 0;
        else if (score >= 60.0 && score < 70.0)
            rank = 1;
        else if (score >= 70.0 && score < 80.0)
            rank = 2;
        else if (score >= 80.0)
            rank = 3;
        return rank;
    }

    public static class WordScore
    {
        public int startts;
        public int endts;
        public int index;
        public String content;
        public double score;
        public int rank;
        public double repairedScore;

        public static WordScore fromJson(int index, JSONObject json) {
            try {
                WordScore wordScore = new WordScore();
                wordScore.score = json.optDouble("score", 0);
                wordScore.repairedScore = repairedScore(wordScore.score);
                wordScore.rank = rank(wordScore.repairedScore);
                wordScore.index = index;
                // start and end are divided by 10 with integer division, e.g. 1234 → 123.
                wordScore.startts = json.optInt("start", 0) / 10;
                wordScore.endts = json.optInt("end", 0) / 10;
                wordScore.content = json.optString("word", "");
                return wordScore;
            } catch (Exception e) {
                // ignore
                return null;
            }
        }

        public static List<WordScore> fromJsonToList(String data) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray wordList = json.optJSONArray("wordList");
                // A missing wordList gives null rather than an empty list; entries that aren't
                // objects are skipped but keep their original position as index.
                if (wordList == null)
                    return null;

                List<WordScore> scores = new ArrayList<>();
                int length = wordList.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject word = wordList.optJSONObject(i);
                    if (word != null) {
                        scores.add(WordScore.fromJson(i, word));
                    }
                }
                return scores;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    public static class PhonemeScore
    {
        public String subtext;         // 发音
        public String realtext;        // 参考音标
        public double startts;         // 开始时间
        public double endts;           // 结束时间
        public double score;           // 发音分数
        public double originalscore;   // 原始分值
        public int volume;             // 能量
        public int pos_start;          // 发音的开始位置
        public int pos_end;            // 发音的结束位置
        public String detect;

        public static PhonemeScore fromJson(JSONObject json) {
            try {
                PhonemeScore score = new PhonemeScore();
                score.subtext = json.optString("phone", "");
                // Only the part of phone before the first underscore is looked up in PhonemeTable.
                score.subtext = score.subtext.split("_")[0];
                score.subtext = PhonemeTable.getSymbol(score.subtext);

                score.realtext = json.optString("best", "");
                score.realtext = PhonemeTable.getSymbol(score.realtext);

                // Times are divided by 1000, e.g. 1500 → 1.5; prob is scaled by 100 before the
                // curve, so 0.64 → 64 → score 86.4.
                score.startts =  json.optDouble("start", 0) / 1000.0f;
                score.endts = json.optDouble("end", 0) / 1000.0f;
                score.originalscore = json.optDouble("prob", 0.0) * 100.0f;
                score.score = repairedScore(score.originalscore);
                score.volume = 0;

                // pos must read "start_end"; a missing or malformed value throws and the whole
                // phoneme becomes null.
                String[] pos = json.optString("pos", "").split("_");
                score.pos_start = Integer.parseInt(pos[0]);
                score.pos_end = Integer.parseInt(pos[1]);

                score.detect = json.optString("detect", "");
                return score;
            } catch (Exception e) {
                return null;
            }
        }

        public static List<List<PhonemeScore>> fromJsonToList(String data) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray wordList = json.optJSONArray("wordList");
                if (wordList == null)
                    return null;

                List<List<PhonemeScore>> list = new ArrayList<>();
                int wordListLength = wordList.length();
                for (int i = 0; i < wordListLength; ++i) {
                    JSONObject word = wordList.optJSONObject(i);
                    // Words without an object or phoneList are skipped here but not in
                    // WordScore.fromJsonToList, so the two lists can differ in length and
                    // position.
                    if (word == null) continue;
                    JSONArray phonemeList = word.optJSONArray("phoneList");
                    if (phonemeList == null) continue;
                    List<PhonemeScore> scores = new ArrayList<>();
                    int phonemeListLength = phonemeList.length();
                    for (int j = 0; j < phonemeListLength; ++j) {
                        JSONObject phoneme = phonemeList.optJSONObject(j);
                        // Non-object entries reach fromJson as null and come back as null
                        // elements.
                        scores.add(PhonemeScore.fromJson(phoneme));
                    }
                    list.add(scores);
                }
                return list;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
