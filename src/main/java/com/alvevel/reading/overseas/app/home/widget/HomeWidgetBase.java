/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.alvevel.reading.overseas.app.home.widget;

public abstract class  HomeWidgetBase {
}
