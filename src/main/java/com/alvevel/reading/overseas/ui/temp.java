/*
 * Declares an empty public class with no members of its own.
 */
package com.alvevel.reading.overseas.ui;

public class temp {
}
