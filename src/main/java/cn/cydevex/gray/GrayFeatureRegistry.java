package cn.cydevex.gray;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GrayFeatureRegistry {
    private static volatile GrayFeatureRegistry instance;
    private List<GrayFeature> features = new CopyOnWriteArrayList<>();

    private GrayFeatureRegistry() {
    }

    /**
     * Matching calls name.equals, so a null name throws.
     */
    private Pair<Boolean, Boolean> findFeature(String name, List<GrayFeature> features) {
        for (GrayFeature feature : features) {
            if (name.equals(feature.getName())) {
                return new Pair<>(true, feature.isEnabled());
            }
        }

        return null;
    }

    public static GrayFeatureRegistry getInstance() {
        if (instance == null) {
            synchronized (GrayFeatureRegistry.class) {
                if (instance == null) {
                    instance = new GrayFeatureRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * GrayManager calls this on the main thread. Each registered feature's new value is pushed to
     * its extra and reported. A feature absent from the new list is pushed false, and the loop
     * moves on to the next feature.
     */
    public void updateFeatures(List<GrayFeature> features) {
        for (GrayFeature feature : this.features) {
            Pair<Boolean, Boolean> result = findFeature(feature.getName(), features);
            if (result == null) {
                feature.getExtra().onEnabledUpdate(feature.getName(), false);
                continue;
            }

            GrayReporter.reportAbTest(feature.getName(), result.second, false);
            feature.getExtra().onEnabledUpdate(feature.getName(), result.second);
        }
    }
}
