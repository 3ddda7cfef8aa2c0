/*
 * Declares an empty abstract base type with no members of its own.
 */
package com.alvevel.reading.my.controller;

public abstract class MeTabEntryBase {
}
