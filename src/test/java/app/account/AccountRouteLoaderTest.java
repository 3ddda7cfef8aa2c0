package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvalia.log.JsonMap;
import com.obvalia.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.Router;
import com.alvevel.business.app.TestAppHolder;

/**
 * The app's start loads the account module's routes; a screen opening one gets the page it
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRouteLoaderTest {

    @Test
    public void loginRouteOpensTheLoginPageInTheModeAsked() {
        JsonMap args = new JsonMap();
        args.put("loginType", 1);

        Intent started = TestAppHolder.startedFrom(from -> assertTrue(Router.getInstance().open(from, "/account/login", args)));
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("loginType", 0));
    }
}
