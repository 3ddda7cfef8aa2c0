/*
 * Declares an abstract base class that has no fields or methods.
 */
package com.alvevel.reading.glengine.base;

abstract public class LogIndex {

}
