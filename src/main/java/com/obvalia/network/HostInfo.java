package com.obvalia.network;

/**
 * A host that failed, with the time (System.currentTimeMillis) it was marked unavailable.
 */
class HostInfo {
    String host;
    long unavailableTime;
}
