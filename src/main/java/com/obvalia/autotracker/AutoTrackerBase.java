/*
 * Declares an empty package-private abstract class with no members.
 */
package com.obvalia.autotracker;

abstract class AutoTrackerBase{
}
