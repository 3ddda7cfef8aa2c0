/*
 * Holds one character entry as three strings: name, translate and audio.
 */
package com.alvevel.dailystudy.picbook.model;

public class BookCharacter {
    public String name;
    public String translate;
    public String audio;
}
