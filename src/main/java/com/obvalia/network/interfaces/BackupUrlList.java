package com.obvalia.network.interfaces;

import java.util.ArrayList;

/**
 * The URLs to try for one request: the initial URL, then the same path on backup hosts.
 */
public interface BackupUrlList {
    ArrayList<String> getNextUrls();

    boolean hasNextUrl();

    void markUrlLoadFail(String url, Throwable t);

    void markUrlLoadSuccess(String url);

    String nextUrl();

    void updateInitUrl(String urlParameters);
}
