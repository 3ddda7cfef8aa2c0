/*
 * Declares an empty class with no fields or methods.
 */
package com.alvevel.reading.glengine.base;

public class GLContext{
}
