/*
 * Gson model listing publisher entries, each an icon with a route string.
 */
package com.alvevel.dailystudy.home.model;

import java.util.List;

public class DataInfoPublisher {
    public List<Publisher> list;

    public static class Publisher {
        public String icon;
        public String route;
    }
}
