/*
 * Bundles a dialog's config, content and spm parts behind getters only; nothing in this class
 * assigns them.
 */
package com.alvevel.reading.overseas.card.model;

public class DlgData {
    private DlgConfig config;
    private DlgContent content;
    private DlgSpm spm;

    public DlgConfig getConfig() {
        return this.config;
    }

    public DlgContent getContent() {
        return this.content;
    }

    public DlgSpm getSpm() {
        return this.spm;
    }
}
