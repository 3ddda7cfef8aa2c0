package com.alvevel.reading.overseas.app.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.profile.user.UserProfileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import router.Router;

/**
 * The manifest's Application runs the start-up: the app's context and managers are set, the VIP
 * and profile service is registered, and the routes of the app and its modules are loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startUpSetsTheManagersServicesAndRoutes() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(app, AppController.instance());
        assertSame(app, AppContextHolder.getAppContext());
        assertTrue(AppHolder.getInstance() instanceof AppComponent);
        assertTrue(ServiceRegistry.getObject("/profile/user") instanceof UserProfileService);
        assertTrue(Router.getInstance().isRouteSupported("/daltenix/main"));
        assertTrue(Router.getInstance().isRouteSupported("/account/landing"));
        assertTrue(Router.getInstance().isRouteSupported("/share/palfish"));
    }
}
