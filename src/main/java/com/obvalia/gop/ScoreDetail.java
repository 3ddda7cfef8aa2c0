package com.obvalia.gop;

/**
 * The ScoreDetail class contains score details.
 */
public class ScoreDetail {
    public double score;
    public String text;
}
