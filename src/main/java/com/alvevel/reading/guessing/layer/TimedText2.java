/*
 * Pairs recognized text with its time; matching lower-cases and strips spaces from the text only.
 */
package com.alvevel.reading.guessing.layer;

public class TimedText2 {
    public String text;
    public long time;

    public boolean containsText(String target) {
        return text.toLowerCase().replace(" ","").contains(target);
    }
}
