/*
 * Empty callback type that FlowerOperator$1 keeps as a field.
 */
package com.alvevel.reading.profile.achievement;

public interface FlowerListener {
}
