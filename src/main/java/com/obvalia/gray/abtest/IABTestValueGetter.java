package com.obvalia.gray.abtest;

/**
 * Receives an experiment's variant: at once when the assignment is known (onSuccess / onError), or
 * once the assignments have been fetched (onLaterSuccess / onLaterError).
 */
public interface IABTestValueGetter {

    void onSuccess(String key, String variant, String extraInfo);

    void onError(String key);

    void onLaterSuccess(String key, String variant, String extraInfo);

    void onLaterError(String key);
}
