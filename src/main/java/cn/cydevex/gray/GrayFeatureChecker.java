/*
 * Answers whether a named flag is on, falling back to the caller's default when the name is empty
 * or no loaded feature matches it, and reports which value was used.
 */
package cn.cydevex.gray;

import android.text.TextUtils;
import android.util.Pair;

public abstract class GrayFeatureChecker {

    public static boolean isFeatureEnabled(String featureName, boolean defaultValue) {
        // A null or empty name returns the default without any report.
        if (TextUtils.isEmpty(featureName)) {
            return defaultValue;
        }

        Pair<Boolean, Boolean> feature = GrayManager.getInstance().findFeature(featureName);
        // Null means no feature of this name is loaded, so the report is marked as a default.
        if (feature == null) {
            GrayReporter.reportAbTest(featureName, defaultValue, true);
            return defaultValue;
        }

        GrayReporter.reportAbTest(featureName, feature.second, false);
        return feature.second;
    }
}
