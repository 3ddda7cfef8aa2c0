/*
 * Lists the two language constants EN and ZH, carrying no data.
 */
package com.obvalia.gop;

public enum GopLanguage {
    EN, ZH
}
