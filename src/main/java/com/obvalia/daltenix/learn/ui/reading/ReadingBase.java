/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package com.obvalia.daltenix.learn.ui.reading;

public abstract class ReadingBase {
}
