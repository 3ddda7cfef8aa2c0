/*
 * Reports that listening to a product is complete by posting a JSON body, holding the product id
 * under "bookid", through ServerHelper to the given callback.
 */
package app.daltenix;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.NetCallback;

import org.json.JSONObject;

public abstract class DalteNixApi {

    public static void postCompleteListen(Object tag, long productId, NetCallback net900Callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("bookid", productId);
        } catch (Exception exception) {
            // If building the body fails, no request is sent and the callback is not called.
            return;
        }
        ServerHelper.post(tag, "/ugc/daltenix/product/complete/listen", body, net900Callback);
    }

}
