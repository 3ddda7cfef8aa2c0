/*
 * Holds one user's personalization answers (reading level, age, interests, name, plan flag) and
 * derives grade labels for display from them. The constructor builds a fixed map from each grade
 * label to the next one, using localized strings from the app resources, so an app context must
 * already be available. Because the helper saves this object with Gson, the map and label fields
 * are stored in the JSON along with the answers.
 */
package com.alvevel.reading.overseas.app.personalization.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvevel.reading.overseas.R;

import app.util.AppContextHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个性化数据
 */

public class PersonalizationData implements Serializable {

    private ReadLevel level;
    private AgeData age;
    private List<Interests> interests;
    private String name;
    private boolean planCreated = false;

    /**
     * Keys and values are localized labels, and each grade points to the following one; "Grade 6+"
     * points to the generic next-grade text.
     */
    private Map<String,String> mLevelMap = new HashMap<>();
    private String mCurGrade;
    private String mNextGrade;
    private String mGrade6;

    public PersonalizationData(){
        initLevelMap();
    }

    private void initLevelMap(){
        // Reads resources through the app-wide context, so creating an instance before that
        // context is set would fail.
        Context context = AppContextHolder.getAppContext();
        mCurGrade = context.getResources().getString(R.string.os_personalize_cur_grade);
        mNextGrade = context.getResources().getString(R.string.os_personalize_next_grade);


        String grade = context.getResources().getString(R.string.os_personalize_grade);
        String preSchool = context.getResources().getString(R.string.os_personalize_preschool);
        String kindergarten = context.getResources().getString(R.string.os_personalize_kindergarten);

        // Pre School  --> Kindergarten
        // Kindergarten  --> Grade 1
        // Grade 1  --> Grade 2
        // Grade 2  --> Grade 3
        // Grade 3  --> Grade 4
        // Grade 4  --> Grade 5
        // Grade 5  --> Grade 6+
        // Grade 6+ -->  next grade
        String grade1 = grade + " 1";
        String grade2 = grade + " 2";
        String grade3 = grade + " 3";
        String grade4 = grade + " 4";
        String grade5 = grade + " 5";
        mGrade6 = grade + " 6+";
        mLevelMap.put(preSchool,kindergarten);
        mLevelMap.put(kindergarten, grade1);
        mLevelMap.put(grade1, grade2);
        mLevelMap.put(grade2, grade3);
        mLevelMap.put(grade3, grade4);
        mLevelMap.put(grade4, grade5);
        mLevelMap.put(grade5, mGrade6);
        mLevelMap.put(mGrade6, mNextGrade);
    }

    public AgeData getAge() {
        return age;
    }

    public List<Interests> getInterests() {
        return interests;
    }

    /**
     * Joins interest names with commas and no spaces, for example [Animals, Space] gives
     * "Animals,Space"; a null or empty list gives "".
     */
    public String getInterestsArrStr(){
        int size = interests!=null?interests.size():0;
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<size;i++){
            sb.append(interests.get(i).getName());
            if(i < size-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public ReadLevel getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up the stored level label in the map, for example "Grade 3" gives "Grade 4"; a label
     * that is not a key returns null, and no level returns the generic next-grade text.
     */
    public String getNextGrade(){
        if(level == null){
            return mNextGrade;
        }
        return mLevelMap.get(level.getLevel());
    }

    /**
     * "Grade 6+" is shown as the generic current-grade text rather than its own label.
     */
    public String getShowCurGrade(){
        if(level == null){
            return mCurGrade;
        }
        if(TextUtils.equals(level.getLevel(),mGrade6)){
            return mCurGrade;
        }
        return level.getLevel();
    }

    public void setAge(AgeData age) {
        this.age = age;
    }

    public void setInterests(List<Interests> interests) {
        this.interests = interests;
    }

    public void setLevel(ReadLevel level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPlanCreated() {
        return planCreated;
    }

    public void setPlanCreated(boolean planCreated) {
        this.planCreated = planCreated;
    }
}
