package com.obvalia.account;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.login.util.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.Md5Utils;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** E-mail sign-in: a wrong password is refused; the right one makes the e-mail's account the session. */
@RunWith(RobolectricTestRunner.class)
public class UserEmailLoginTaskTest {

    @Test
    public void rightPasswordSignsInTheEmailsAccount() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        TestAppHolder.installWithGuest();
        Store.User reader = store.newUser(false);
        reader.email = "mia@example.com";
        reader.pw = Md5Utils.md5Half("secret1");
        List<Boolean> results = new ArrayList<>();

        AccountHelper.getUser().loginByEmail("mia@example.com", "wrong1", 1, (succ, errCode, errMsg) -> results.add(succ));
        TestAppHolder.waitFor(() -> results.size() == 1);
        AccountHelper.getUser().loginByEmail("mia@example.com", "secret1", 1, (succ, errCode, errMsg) -> results.add(succ));
        TestAppHolder.waitFor(() -> results.size() == 2);

        assertEquals(List.of(false, true), results);
        assertEquals(reader.mid, AccountManager2.getInstance().getUserId());
    }
}
