/*
 * Exposes a screen's page-load tracker to outside callers.
 */
package com.alvevel.business.app;

import page.PageLoadTracker;

public interface PageTraceable {
    PageLoadTracker getPageUserOpenTracer();
}
