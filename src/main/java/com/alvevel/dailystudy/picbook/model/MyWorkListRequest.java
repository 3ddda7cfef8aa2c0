/*
 * Starts with offset 0, limit 10, booktypes {2} and owner 0.
 */
package com.alvevel.dailystudy.picbook.model;

public class MyWorkListRequest {
    public long offset = 0;
    public long owner;
    public int limit = 10;
    public int[] booktypes = new int[]{2};
}
