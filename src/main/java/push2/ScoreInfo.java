/*
 * Serializable holder for a score update parsed from JSON; missing keys give 0, and a null object
 * leaves every field unchanged.
 */
package push2;

import java.io.Serializable;

import org.json.JSONObject;

public class ScoreInfo implements Serializable {
    private long bussId;
    private long score;
    private int number;

    public void parseFrom(JSONObject info) {
        if (info != null) {
            this.bussId = info.optLong("bussid");
            this.score = info.optLong("score");
            this.number = info.optInt("number");
        }
    }
}
