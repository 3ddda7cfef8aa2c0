/*
 * Declares an empty interface that has no methods to implement.
 */
package com.alvevel.business.share;

public interface ShareListener {
}
