/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.alvevel.reading.overseas.app.application;

public abstract class AppBase {
}
