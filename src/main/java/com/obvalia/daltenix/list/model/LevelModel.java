/*
 * Mutable holder for one reading level: its label, age range, numeric difficulty, and an isSelect
 * flag that callers set directly.
 */
package com.obvalia.daltenix.list.model;

public class LevelModel {

    public String level;
    public String ageRange;
    public int    difficulty;
    public boolean isSelect;

    public LevelModel(String level, String ageRange, int difficulty){
        this.level = level;
        this.ageRange = ageRange;
        this.difficulty = difficulty;
    }

    public LevelModel(){}

}
