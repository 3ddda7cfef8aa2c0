package com.alvevel.business.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obvalia.data.SocialConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cn.cydevex.web.WebBridge;

/** A picture shared straight to QQ (as the poster's QQ button does): QQ answers an error, so the share fails. */
@RunWith(RobolectricTestRunner.class)
public class ViewModuleShareTest {
    @Test
    public void pictureSharedToQqReportsAFailedShare() {
        // QQ is on the device, so the share goes to its SDK
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(qq, launcher);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> reports = new ArrayList<>();

        ViewModuleShare.shareImage(activity, "/sdcard/poster.jpg", null, SocialConfig.SocialType.kQQ,
                new WebBridge.ShareListener() {
                    @Override
                    public void onShareStart(SocialConfig.SocialType type) {
                        reports.add("start " + type);
                    }

                    @Override
                    public void onShareResult(boolean success, SocialConfig.SocialType type) {
                        reports.add("result " + success + " " + type);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start kQQ, result false kQQ]", reports.toString());
    }
}
