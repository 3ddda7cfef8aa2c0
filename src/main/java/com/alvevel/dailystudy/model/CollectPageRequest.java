/*
 * Request body with a single limit field, which defaults to 0 when not set.
 */
package com.alvevel.dailystudy.model;

public class CollectPageRequest {
    public int limit;
}
