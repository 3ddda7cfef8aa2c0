/*
 * Tags the event the zone picker posts when a row is chosen.
 */
package com.obvalia.login.selectzone;

public enum ZoneEventType {
    ZONE_SELECTED
}
