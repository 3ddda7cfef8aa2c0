/*
 * Builds a new filter instance for each requested FilterType; types with no case, such as MERGE,
 * fall to the default and get a NoneFilter.
 */
package com.alvevel.reading.glengine.filter.filter;

public class FilterFactory {
    public static BaseFilter getFilter(FilterType filterType) {
        // A null filterType throws NullPointerException here, as switching on a null enum does.
        switch (filterType) {
            case NONE:
                return new NoneFilter();
            case TOON:
                return new ToonFilter();
            case SEPIA:
                return new SepiaFilter();
            case MISS_ETIKATE:
                return new MissEtikateFilter();
            case XPROLL:
                return new XprooFliter();
            case HUDSON:
                return new HudsonFilter();
            case F1977:
                return new F1977Filter();
            case LOMO:
                return new LomoFliter();
            case WALDEN:
                return new WaldenFliter();
            case HEFE:
                return new HefeFilter();
            case MISS_ETIKATE_VIGNETTE:
                return new MissEtikateVignetteFilter();
            case SEPIA_VIGNETTE:
                return new SepiaVignetteFilter();
            default:
                return new NoneFilter();
        }
    }
    public static BaseFilter getFilter(FilterType filterType,boolean isOES) {
        BaseFilter filter = getFilter(filterType);
        // The OES flag is set on the fresh instance before the caller gets it.
        filter.setOES(isOES);
        return filter;
    }
}
