package com.obvalia.gop;

/**
 * The result type depends on the call: a task list, a downloaded model info, or an upload response
 * string.
 */
public interface ResultCallback {
    void onResult(Object result);
}
