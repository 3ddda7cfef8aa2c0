/*
 * Declares an empty abstract utility class with no members or behaviour.
 */
package com.alvevel.business.util;

public abstract class ReservedUtilC {
}
