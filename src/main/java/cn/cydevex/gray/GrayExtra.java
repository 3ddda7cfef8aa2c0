/*
 * Receives a named feature's new enabled value when flags are refreshed.
 */
package cn.cydevex.gray;

public interface GrayExtra {
    void onEnabledUpdate(String featureName, boolean value);
}
