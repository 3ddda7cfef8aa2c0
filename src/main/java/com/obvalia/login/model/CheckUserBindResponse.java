/*
 * A serializable holder for a response whose ent part carries exist and is_guest flags.
 */
package com.obvalia.login.model;

import java.io.Serializable;

public class CheckUserBindResponse implements Serializable {
    public CheckUserBindEnt ent;

    public static class CheckUserBindEnt implements Serializable {
        public boolean exist;
        public boolean is_guest;
    }
}
