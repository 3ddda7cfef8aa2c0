/*
 * Empty abstract base with no members.
 */
package com.alvevel.cartoon.audio.controller;

public abstract class CartoonAudioAbstractBase {
}
