/*
 * Answers true to every isEnabled call and holds no state.
 */
package com.alvevel.lansavia;

public abstract class FeatureSwitch {
    public static boolean isEnabled() {
        return true;
    }
}
