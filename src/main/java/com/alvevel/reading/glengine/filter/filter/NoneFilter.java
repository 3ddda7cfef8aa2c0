/*
 * BaseFilter with nothing added; the factory's fallback for unmatched types.
 */
package com.alvevel.reading.glengine.filter.filter;

public class NoneFilter extends BaseFilter {
}
