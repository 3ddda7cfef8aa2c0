/*
 * Abstract type exposing one static helper that takes a manager and an HTTP result.
 */
package com.obvalia.gray;

import com.obvalia.network.HttpEngine;

public abstract class GrayManager2 {

    static void access$7600(GrayManager2 manager, HttpEngine.Result result) {
        throw null;
    }
}
