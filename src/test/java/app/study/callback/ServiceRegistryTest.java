package app.study.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.config.ProfileConfigProvider;
import app.study.ReadingConfigService;
import app.study.ShowAgeConfig;

import com.alvevel.business.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Modules find each other's services and configs by path through the one registry. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    @Test
    public void servicesAndConfigsAreFoundByPath() {
        ServiceRegistry.getInstance().putObject("/profile/config", new ShowAgeConfig());
        ServiceRegistry.getInstance().addService("/profile/be_vip", new ReadingConfigService());
        Object vipUpgrade = new Object();

        ConfigService.addConfig("/profile/be_vip", vipUpgrade);

        assertEquals(16, ProfileConfigProvider.getConfig().getMaxAgeToShow());
        assertEquals(vipUpgrade, ConfigService.getConfigService("/profile/be_vip").getConfig());
        assertNull(ConfigService.getConfigService("/no/such/service"));
    }

    @Test
    public void aModuleInitializerRunsOncePerPath() {
        final int[] runs = {0};
        Initializer initializer = new Initializer() {
            @Override
            public void initialize() {
                runs[0]++;
            }
        };

        ServiceRegistry.getInstance().addObserver("/test/init", initializer);
        ServiceRegistry.getInstance().addObserver("/test/init", initializer);

        assertEquals(1, runs[0]);
    }
}
