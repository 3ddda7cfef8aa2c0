package com.alvevel.reading.overseas.app.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import router.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For logged-out users, sends the clipboard text to the server and, depending on the returned
 * type, shows an invitation or opens a route.
 */
public class CliperResolver {

    private static final String KEY_WORD = "keyword";
    private static final String ENT = "ent";
    private static final String TYPE = "type";
    private static final String META = "meta";
    /**
     * Server type codes: 4 opens ent.meta.route and 7 shows the invitation dialog.
     */
    private static final int TP_ROUTE = 4;
    private static final String ROUTER = "route";
    private static final int TP_INVITE_USER = 7;
    private Handler mHandler;

    public interface IClipboardCheckListener {
        void onCheckFinished();
    }

    private final Activity mActivity;

    public CliperResolver(Activity activity) {
        this.mActivity = activity;
        this.mHandler = new Handler();
    }

    private void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager)
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", "");
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns true only when a request was sent; the listener is then called from the response. On
     * false it is not called here.
     */
    public boolean resolveClipBoard(IClipboardCheckListener listener) {
        if (AppInstances.getAccount().isLogin()) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager)
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        ClipData clip = clipboard.getPrimaryClip();
        int count = clip == null ? 0 : clip.getItemCount();
        if (count == 0) {
            return false;
        }
        ClipData.Item item = clip.getItemAt(0);
        CharSequence cSeq = item.getText();
        // Only the first item is read. Empty text, or text over 200 characters, is never sent.
        if (cSeq == null || cSeq.length() == 0 || cSeq.length() > 200) {
            return false;
        }

        String keyword = cSeq.toString();
        JSONObject param = new JSONObject();
        try {
            param.put(KEY_WORD, keyword);
        } catch (JSONException e) {
            return false;
        }
        ServerHelper.post("/base/clipboard/token/run", param,
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        try {
                            HttpEngine.Result result = task.m_result;
                            if (result._succ) {
                                JSONObject ent = result._data.optJSONObject(ENT);
                                if (ent == null) {
                                    return;
                                }
                                int type = ent.optInt(TYPE);
                                // A destroyed activity leaves the clipboard untouched and skips
                                // the listener.
                                if (BaseActivity.isDestroy(mActivity)) {
                                    return;
                                }
                                // Clearing means the same text is not sent again on the next
                                // check.
                                clearClipboard();
                                // meta is JSON held as a string. If it is malformed, it throws
                                // after the clipboard is already cleared.
                                JSONObject info = new JSONObject(ent.optString(META));
                                if (type == TP_INVITE_USER) {
                                    InvitationDialog.show(mActivity, info);
                                } else if (type == TP_ROUTE) {
                                    Router.getInstance().open(mActivity, info.optString(ROUTER));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Not reached when ent is missing or the activity is destroyed.
                        if (listener != null) {
                            listener.onCheckFinished();
                        }
                    }
                });
        return true;
    }

    public void resolveClipBoardDelay(final IClipboardCheckListener listener) {
        // Waits 500 ms. The Handler uses the Looper of the thread that built this object.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener fires here only when no request was sent. If resolveClipBoard
                    // throws, it never fires.
                    if (!resolveClipBoard(listener) && listener != null) {
                        listener.onCheckFinished();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }
}
