/*
 * Source-only int constants for album kinds; Collection, -1, marks the shared collection album.
 */
package com.obvalia.daltenix.playlist.model;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntRange
@Retention(RetentionPolicy.SOURCE)
public @interface AlbumType {
     int DalteNix = 0;
     int Song = 1;
     int Video = 2;
     int SongAndDalteNix = 3;
     int Collection = -1;
}
