/*
 * Declares the HomeDataListener type that HomeDataTaskListener takes at construction.
 */
package com.alvevel.business.data;

public abstract class HomeNetManager {
    public interface HomeDataListener {
    }
}
