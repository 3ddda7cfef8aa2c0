package com.obvalia.gray.abtest;

/**
 * Receives an experiment's value: at once when the config is loaded (onSuccess / onError), or once
 * the fetched config arrives for a key that had none (onLaterSuccess / onLaterError).
 */
public interface IABTestValueGetter {
    void onSuccess(String key, String variant, String extraInfo);

    void onError(String key);

    void onLaterSuccess(String key, String variant, String extraInfo);

    void onLaterError(String key);
}
