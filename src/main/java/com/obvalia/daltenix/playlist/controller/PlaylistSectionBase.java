/*
 * Declares an abstract class that has no members at all.
 */
package com.obvalia.daltenix.playlist.controller;

public abstract class PlaylistSectionBase {
}
