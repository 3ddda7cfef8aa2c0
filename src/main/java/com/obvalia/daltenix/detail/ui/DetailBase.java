/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obvalia.daltenix.detail.ui;

public abstract class DetailBase {
}
