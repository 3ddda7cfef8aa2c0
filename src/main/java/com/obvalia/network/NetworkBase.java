/*
 * Declares an empty abstract base type for the network package.
 */
package com.obvalia.network;

public abstract class NetworkBase {
}
