/*
 * Contract for three yes/no checks that report whether a platform feature is forbidden.
 */
package com.alvevel.business.util.platfrom;

public interface PlatformRestriction {
    boolean forbidThirdPay();

    boolean forbidThirdShare();

    boolean forbidUseAlbum();
}
