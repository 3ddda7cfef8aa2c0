/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obvalia.daltenix.playlist.controller;

public abstract class PlaylistItemBase {
}
