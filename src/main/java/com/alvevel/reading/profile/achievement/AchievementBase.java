/*
 * Empty abstract base type with no members.
 */
package com.alvevel.reading.profile.achievement;

public abstract class AchievementBase {
}
