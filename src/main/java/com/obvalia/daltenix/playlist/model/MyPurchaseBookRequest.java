/*
 * Query holding a package id and a paging offset, both 0 until set.
 */
package com.obvalia.daltenix.playlist.model;

public class MyPurchaseBookRequest {
    public long pkgid;
    public int offset;
}
