/*
 * Empty abstract base type with no members.
 */
package com.alvevel.commodity.ui;

public abstract class CommodityDetailBase {

}
