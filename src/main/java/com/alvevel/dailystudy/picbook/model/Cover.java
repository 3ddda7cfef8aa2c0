/*
 * Width and height plus two string references named origin and tiny.
 */
package com.alvevel.dailystudy.picbook.model;

import java.io.Serializable;

public class Cover implements Serializable {
    public int w;
    public int h;
    public String origin;
    public String tiny;
}
