package dispatcher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alvevel.business.model.im.Action;

import router.Router;

/**
 * Carries out the action of a message or web link (Action.DoAction): an action that opens a new
 * address goes through the router, which opens web addresses in the app's web container.
 */
public class ActionDispatcher {

    private static ActionDispatcher sInstance;

    public static synchronized ActionDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ActionDispatcher();
        }
        return sInstance;
    }

    /**
     * Returns whether the action was handled; only an activity can open a page.
     */
    public boolean dispatch(Context context, Action action) {
        if (action == null || !(context instanceof Activity)) {
            return false;
        }
        if (action.type() == Action.ActionType.kNewUrl && !TextUtils.isEmpty(action.getNewUrl())) {
            return Router.getInstance().open((Activity) context, action.getNewUrl());
        }
        return false;
    }
}
