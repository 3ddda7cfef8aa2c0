/*
 * Memberless class that AppInitializer registers under the /profile/be_vip route.
 */
package com.alvevel.reading.overseas.app.provider;

public class VipRouteHandler {
}
