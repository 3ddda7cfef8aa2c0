/*
 * Declares an empty abstract base type that holds no state or behavior.
 */
package com.obvalia.daltenix.base.model;

public abstract class DalteNixBaseModel {
}
