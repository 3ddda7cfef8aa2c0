package com.alvevel.reading.overseas.card.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.vip.model.PbbVipPay;
import com.alvevel.reading.overseas.card.model.CardBookPkg;
import com.alvevel.reading.overseas.vip.controller.GooglePayCtr;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A book pack counts as bought only for a payment of that pack: a Google Play payment for its
 * product, or a payment through one of its pay channels; a payment for anything else leaves it
 * unbought.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallPkgHelperTest {
    private static final String PACK = "{\"pkgid\":901,\"allbookids\":[1003,2002],\"state\":0,"
            + "\"productinfo\":{\"productid\":\"pkg_901\","
            + "\"paychannels\":[{\"channelid\":16,\"packageid\":901},{\"channelid\":27,\"packageid\":9901}]}}";

    @After
    public void tearDown() {
        SmallPkgHelper.INSTANCE.clearSmallPkg();
    }

    @Test
    public void onlyAPaymentOfThePackMarksItBought() {
        CardBookPkg pack = new Gson().fromJson(PACK, CardBookPkg.class);
        SmallPkgHelper.INSTANCE.recordSmallPkg(pack);

        assertFalse(SmallPkgHelper.INSTANCE.checkVip(new PbbVipPay("pkg_902", 1, GooglePayCtr.GOOGLE_PLAY_CHANNEL), pack));
        assertFalse(SmallPkgHelper.INSTANCE.checkVip(new PbbVipPay("9902", 1, 27), pack));
        assertEquals(CardBookPkg.STATE_DEFAULT, pack.getState());

        assertTrue(SmallPkgHelper.INSTANCE.checkVip(new PbbVipPay("9901", 1, 27), pack));
        assertEquals(CardBookPkg.STATE_PURCHASED, pack.getState());
    }
}
