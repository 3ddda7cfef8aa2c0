/*
 * A data holder for a response carrying an ok flag and a landing page URL string.
 */
package com.obvalia.login.model;

public class SetUserAgeResponse {
    public SetUserAgeEnt ent;
    public SetUserAgeExt ext;

    public static class SetUserAgeEnt {
        public boolean ok;
    }
    public static class SetUserAgeExt {
        public String landingPageUrl;
    }
}
