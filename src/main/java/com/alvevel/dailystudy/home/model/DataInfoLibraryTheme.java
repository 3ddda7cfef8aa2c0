/*
 * Serializable holder of an icon and a background colour string for a library theme.
 */
package com.alvevel.dailystudy.home.model;

import java.io.Serializable;

public class DataInfoLibraryTheme implements Serializable {
    public String icon;
    public String backgroundColor;
}
