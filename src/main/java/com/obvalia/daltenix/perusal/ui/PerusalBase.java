/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.obvalia.daltenix.perusal.ui;

public abstract class PerusalBase {
}
