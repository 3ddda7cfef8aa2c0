/*
 * Service contract describing shareable content by type, title, description, source and direct
 * flag.
 */
package com.alvevel.business.share;

import app.router.core.api.model.template.ServiceProvider;

public interface ShareContent extends ServiceProvider {
    int getContentType();

    String getTitle();

    String getDescription();

    int getSource();

    boolean isDirect();
}
