/*
 * Looks up the capability implementation in ServiceRegistry under the key /app/capability on every
 * call. When nothing is registered it logs an error and returns null, so callers must check the
 * result.
 */
package app.service.bridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import app.util.Logger2;

import app.study.callback.ServiceRegistry;

import org.json.JSONObject;

public abstract class CapabilityServiceLocator {
    /**
     * The registry result is cast to this interface, so a registered object must implement it.
     */
    public interface Capability{
        void openPurchasePage(Activity activity, JSONObject obj);

        void openVideo(Activity activity, String str);

        void openProfile(Context context,long id);

        void tryShowMarketDialog();

        PendingIntent getMainActivityIntent(Context context);
    }

    public static Capability getService(){
        Capability capability = (Capability) ServiceRegistry.getObject("/app/capability");

        if(capability == null){
            Logger2.error("should pronounce service " + "/app/capability");
        }
        return capability;
    }
}
