/*
 * Names the filters FilterFactory builds; MERGE has no case there and yields NoneFilter.
 */
package com.alvevel.reading.glengine.filter.filter;

public enum FilterType {
    NONE,
    SEPIA,
    TOON,
    MISS_ETIKATE,
    XPROLL,
    HUDSON,
    F1977,
    LOMO,
    WALDEN,
    HEFE,
    MISS_ETIKATE_VIGNETTE,
    SEPIA_VIGNETTE,
    MERGE

}
