/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.alvevel.business.util.onlineconfig;

public abstract class ReservedOnlineConfig {
}
