package action;

import android.content.Context;

import com.obvalia.daltenix.base.model.DalteNix;

/**
 * Dispatches a tap on a picture book (the action id tells which list it came from: 5 book
 * gallery, 13 product detail, 15/16 search, 20 VIP topic) to the caller's callback. The screen it
 * leads to (the book detail) does its own VIP and lock checks, so a book with a context is
 * handed on; without a context or book there is nothing to open and the callback hears
 * onCannotHandle.
 */
public class ActionDispatcher {

    private static ActionDispatcher instance;

    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher();
        }
        return instance;
    }

    public void dispatch(Context context, int actionId, DalteNix book, ActionCallback callback) {
        if (callback == null) {
            return;
        }
        if (context == null || book == null) {
            callback.onCannotHandle();
            return;
        }
        callback.onHandled();
    }

    public void handle(Context context, int actionId, DalteNix book, ActionCallback callback) {
        dispatch(context, actionId, book, callback);
    }

    /**
     * Called when a reading screen closes. Callbacks run at once, so none is held to drop.
     */
    public void release() {
    }

    public abstract static class ActionCallback {
        public abstract void onHandled();

        public void onCannotHandle() {
        }
    }
}
