/*
 * Mutable holder for the four host names ServerHelper chooses between: primary, backup, report and
 * test. Each setter returns the same instance, so a config can be built in one chained expression.
 * Every field stays null until it is set, and ServerHelper reads them without null checks.
 */
package com.alvevel.business.server;

public class DomainConfig {
    private String mServerDomain;
    private String mServerBackupDomain;
    private String mReportDomain;
    private String mTestDomain;

    public DomainConfig() {
    }

    public String getReportDomain() {
        return this.mReportDomain;
    }

    public String getServerBackupDomain() {
        return this.mServerBackupDomain;
    }

    public String getServerDomain() {
        return this.mServerDomain;
    }

    public String getTestDomain() {
        return this.mTestDomain;
    }

    public DomainConfig setReportDomain(String reportDomain) {
        this.mReportDomain = reportDomain;
        return this;
    }

    public DomainConfig setServerBackupDomain(String serverBackupDomain) {
        this.mServerBackupDomain = serverBackupDomain;
        return this;
    }

    public DomainConfig setServerDomain(String serverDomain) {
        this.mServerDomain = serverDomain;
        return this;
    }

    public DomainConfig setTestDomain(String testDomain) {
        this.mTestDomain = testDomain;
        return this;
    }
}
