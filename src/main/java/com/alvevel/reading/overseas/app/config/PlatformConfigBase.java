/*
 * Empty abstract base class that declares no members for subclasses.
 */
package com.alvevel.reading.overseas.app.config;

public abstract class PlatformConfigBase {
}
