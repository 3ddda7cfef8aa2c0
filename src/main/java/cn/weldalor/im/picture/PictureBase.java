/*
 * Declares an empty abstract base type with no members.
 */
package cn.weldalor.im.picture;

public abstract class PictureBase {}
