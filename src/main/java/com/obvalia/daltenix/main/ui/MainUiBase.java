/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.obvalia.daltenix.main.ui;

public abstract class MainUiBase {
}
