/*
 * An empty abstract base type with no fields or methods, so subclasses supply all behaviour.
 */
package com.alvevel.reading.glengine.videocompress;

public abstract class VideoCompressBase {
}
