package com.alvevel.business.model.profile;

/**
 * A user's study statistics as the "/profile/study_info" model gives them: days studied and works
 * published.
 */
public interface IStudyInfo {
    long getDayCount();

    long getPublishCount();
}
