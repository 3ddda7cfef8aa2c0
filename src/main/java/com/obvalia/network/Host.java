/*
 * Mutable record of one server address with two flags: whether a domain request has already been
 * sent to it, and whether it still counts as working, which starts as true.
 */
package com.obvalia.network;

public class Host {
    private String serverAddress;
    private boolean isRequestNewHosts;
    private boolean isWoring = true;

    public String getServerAddress() {
        return serverAddress;
    }

    public boolean isRequestNewHosts() {
        return isRequestNewHosts;
    }

    public boolean isWoring() {
        return isWoring;
    }

    public void setRequestNewHosts(boolean requestNewHosts) {
        isRequestNewHosts = requestNewHosts;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setWoring(boolean woring) {
        isWoring = woring;
    }
}
