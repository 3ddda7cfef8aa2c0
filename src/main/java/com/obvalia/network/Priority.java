package com.obvalia.network;

/**
 * A task that the shared executor orders by priority (higher runs first).
 */
public interface Priority {
    int getPriority();
}
