/*
 * An empty abstract class that declares no members and can only be subclassed.
 */
package com.alvevel.business.app;

public abstract class AppBaseMarker {
}
