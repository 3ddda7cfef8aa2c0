/*
 * Opens a link string either as a URI to view or as an installed package to launch, and reports
 * whether an activity was started.
 */
package cn.cydevex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class IntentLauncher {
    public static boolean openUrlOrApp(Context context,String linkUrl) {
        boolean succeed = false;
        if (context == null) {
            return succeed;
        }
        if (linkUrl != null && !linkUrl.isEmpty()) {
            Intent intent;
            // Anything containing "://" is viewed as a URI. Any other string is taken as a package
            // name, and a package with no launch intent leaves intent null and the result false.
            if (linkUrl.contains("://")) {
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkUrl));
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(linkUrl);
            }
            if (intent != null) {
                if (!(context instanceof Activity)){
                    // A context that is not an Activity has no task of its own, so starting an
                    // activity from it needs NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // A failed start, such as no activity handling the URI, is swallowed and reported
                // as false.
                try {
                    context.startActivity(intent);
                    succeed = true;
                } catch (Exception e) {
                }
            }
        }
        return succeed;
    }
}
