/*
 * Counts values that fall in one histogram range from section up to max, and serializes the lower
 * bound with the count.
 */
package com.obvalia.network.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsStatus {

    private int number = 0;
    private int section;
    private int max;

    public StatisticsStatus(int max, int section) {
        this.section = section;
        this.max = max;
    }

    public int getNumber() {
        return this.number;
    }

    public int getSection() {
        return this.section;
    }

    /**
     * When max exceeds section the range is half-open: with section 50 and max 100, values 50 and
     * 99 count but 100 does not. When max equals section only that exact value counts, and when
     * max is below section nothing ever counts.
     */
    public void increase(int value) {
        if (this.max < section) {
            return;
        }

        if (this.max == this.section && value != this.section) {
            return;
        }

        if (this.max != this.section && (value < this.section || value >= this.max)) {
            return;
        }

        ++this.number;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("section", this.section);
            jsonObject.put("num", this.number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
