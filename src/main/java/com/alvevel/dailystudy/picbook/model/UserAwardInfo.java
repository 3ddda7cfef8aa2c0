/*
 * Holds only awardTimes, a list of Long values, null until assigned.
 */
package com.alvevel.dailystudy.picbook.model;

import java.util.List;

public class UserAwardInfo {
    public List<Long> awardTimes;
}
