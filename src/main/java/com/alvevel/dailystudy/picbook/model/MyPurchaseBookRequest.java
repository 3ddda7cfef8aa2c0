/*
 * Holds pkgid and offset as two plain long fields, both starting at zero.
 */
package com.alvevel.dailystudy.picbook.model;

public class MyPurchaseBookRequest {
    public long pkgid;
    public long offset;
}
