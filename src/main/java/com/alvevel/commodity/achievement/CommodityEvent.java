/*
 * Kinds of commodity events; only one value is defined.
 */
package com.alvevel.commodity.achievement;

public enum CommodityEvent {
	
	/**
	 * 兑换成功
	 */
    ExchangeSuc
    
    
}
