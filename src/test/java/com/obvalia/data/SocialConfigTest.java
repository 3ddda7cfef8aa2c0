package com.obvalia.data;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A share channel a page names by number maps to its type; a number no channel has means all channels. */
public class SocialConfigTest {

    @Test
    public void channelNumberMapsToItsTypeAndUnknownMeansAll() {
        assertSame(SocialConfig.SocialType.kQQ, SocialConfig.SocialType.fromValue(3));
        assertSame(SocialConfig.SocialType.kAll, SocialConfig.SocialType.fromValue(42));
    }
}
