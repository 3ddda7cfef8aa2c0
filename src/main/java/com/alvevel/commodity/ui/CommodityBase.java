/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.alvevel.commodity.ui;

public abstract class CommodityBase {
}
