package cn.cydevex.util;

/**
 * Three device tiers, declared from low to high so ordinal order matches tier order.
 */
public enum  DeviceLevel {

    /**
     * 低
     */
    LOW,

    /**
     * 中
     */
    MEDIUM,

    /**
     * 高
     */
    HIGH
}
