/*
 * Holds two global switches for logging and tracing, both off by default.
 */
package com.alvevel.business.app;

public abstract class AppFlags {
	public static boolean enableLog = false;
	public static boolean enableTrace = false;
}
