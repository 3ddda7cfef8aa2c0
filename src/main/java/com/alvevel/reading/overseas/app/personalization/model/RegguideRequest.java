/*
 * Plain request body carrying survey answers (grade, age, interest list, name) and a limit field
 * that defaults to "international".
 */
package com.alvevel.reading.overseas.app.personalization.model;

import java.io.Serializable;
import java.util.List;

public class RegguideRequest implements Serializable{
    public static class Survey implements Serializable{
        public String grade;
        public String age;
        public List<String> interests;
        public String name;
    }

    public Survey survey;
    public String limit = "international";
}
