/*
 * Lookup filter that, once initialized, queues lookup_miss_etikate.png into its second texture
 * slot.
 */
package com.alvevel.reading.glengine.filter.filter;

public class MissEtikateFilter extends LookupFilter {
    @Override
    public void onInitialized() {
        super.onInitialized();
        addBitmap2("lookup_miss_etikate.png");
    }
}
