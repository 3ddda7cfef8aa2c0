/*
 * Receives the outcome of an ad request: either a map from ad place name to parsed ad lists, or a
 * bare failure signal.
 */
package com.alvevel.business.advertise;

import java.util.Map;

public interface AdvertiseCallback {
    void advertiseSuccess(Map modelMap);
    void advertiseFail();
}
