/*
 * Serializable cover record with origin and tiny strings and two int fields, h and w.
 */
package com.alvevel.dailystudy.model;

import java.io.Serializable;

public class Cover implements Serializable {
    public String origin;
    public String tiny;
    public int h;
    public int w;
}
