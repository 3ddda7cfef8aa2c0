/*
 * Event types; a BaseActivity receiving kDestroyAllActivities calls finish.
 */
package com.alvevel.business.app;

public enum BaseEventType {
    kDestroyAllActivities,
    kNewUserLogin,
}
