/*
 * Keeps an in-memory set of user ids the current account has followed, and sends follow or
 * unfollow requests to the server. Both public follow and unfollow overloads funnel into
 * sendFollowRequest. It posts the target id and, on success, updates the set, reports to the
 * caller's listener and asks UserProfileManager to refetch the profile. The set is filled only by
 * successful requests made through this object and is emptied when the account reports a user
 * change. So isFollowed answers from this session's own actions, not from the server.
 */
package com.alvevel.reading.profile.user;

import app.study.callback.ResultCallback;
import app.config.ItemService;
import app.util.Logger2;
import app.util.UserSession;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowManager implements UserSession.OnUserChangedListener, ItemService {
    private final ArrayList listeners =new ArrayList();
    /**
     * Holds boxed Long ids, and isFollowed boxes its long argument to Long as well, so entries and
     * lookups must both stay Long for contains and remove to match.
     */
    private final HashSet followedIds = new HashSet(1);

    public FollowManager() {
        // Registers this instance with the account so that onUserChanged clears the followed set
        // when the user switches.
        AppHolder.getInstance().getAccount().setUserChangeListener(this);
    }

    // Nothing is ever added to the listener list, so the body below does not run in practice.
    private void notifyListeners(long userId) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((FollowListener) iterator.next()).onFollowSucceeded(userId, this.isFollowed(userId));
        }
    }

    /**
     * Sends a follow request for uid (its callers use it for an author not followed yet). On
     * failure the error is shown as a toast unless the callback's errCallback returns true. With a
     * null callback, failures are silent.
     */
    @Override
    public void follow(final long uid, final ResultCallback callback) {
        // Adapts the ResultCallback to a FollowListener; the userId and followed arguments are
        // dropped because the callback takes no arguments.
        this.follow(uid, new FollowListener() {
            public void onFollowFailed(long userId, boolean followed, String err) {
                // When errCallback returns true, the caller has handled the error itself; only a
                // false return falls through to the toast.
                if (callback != null && !callback.errCallback(err)) {
                    ToastUtil.show(err);
                }
            }
            public void onFollowSucceeded(long userId, boolean followed) {
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }

    /**
     * Sends an unfollow request for uid (its callers use it for an author already followed), with
     * the same toast-unless-handled error rule as follow.
     */
    @Override
    public void unfollow(final long uid, final ResultCallback callback) {
        this.unfollow(uid, new FollowListener() {
            public void onFollowFailed(long userId, boolean followed, String err) {
                if (callback != null && !callback.errCallback(err)) {
                    ToastUtil.show(err);
                }
            }
            public void onFollowSucceeded(long userId, boolean followed) {
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }

    public void onUserChanged() {
        // The cached ids belong to the previous account, so they are dropped rather than carried
        // over to the new one.
        this.followedIds.clear();
    }

    public interface FollowListener {
        void onFollowFailed(long userId, boolean followed, String errMsg);

        void onFollowSucceeded(final long userId, final boolean followed);
    }


    public void follow(final long uid, final FollowListener listener) {
        this.sendFollowRequest(true, uid, listener);
    }
    public void sendFollowRequest(final boolean follow, final long uid, final FollowListener listener) {
        try {
            // The flag picks the endpoint; both endpoints take the same body, a "followed" key
            // holding the target id.
            String method = follow ? "/ugc/live/follow" : "/ugc/live/unfollow";
            JSONObject e = new JSONObject();
            e.put("followed", uid);
            ServerHelper.post(method, e, new HttpTask.Listener() {
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result r = task.m_result;
                    // Local state changes only after the server confirms, so a failed request
                    // leaves isFollowed unchanged.
                    if (r._succ) {
                        if (follow) {
                            FollowManager.this.addFollowed(uid);
                        } else {
                            FollowManager.this.removeFollowed(uid);
                        }

                        if (listener != null) {
                            listener.onFollowSucceeded(uid, follow);
                        }

                        // Refetches the signed-in user's profile after every successful change, so
                        // the counters in the cached profile are reloaded from the server instead
                        // of being adjusted here.
                        UserProfileManager.getInstance().refreshProfile();
                    } else if (listener != null) {
                        listener.onFollowFailed(uid, follow, r.errMsg());
                    }

                }
            });
        } catch (JSONException ex) {
            // A failure to build the body is reported to the listener like a server failure, and
            // no request is sent.
            Logger2.error(ex.getMessage());
            if (listener != null) {
                listener.onFollowFailed(uid, follow, "Json Exeption");
            }
        }

    }

    public void addFollowed(long userId) {
        // The guard makes adding an id that is already present a no-op, so listeners hear only
        // real state changes; removeFollowed mirrors this.
        if (!this.isFollowed(userId)) {
            this.followedIds.add(Long.valueOf(userId));
            this.notifyListeners(userId);
        }

    }

    public boolean isFollowed(long userId) {
        return this.followedIds.contains(userId);
    }

    public void removeFollowed(long userId) {
        if (this.isFollowed(userId)) {
            this.followedIds.remove(Long.valueOf(userId));
            this.notifyListeners(userId);
        }

    }

    public void unfollow(long uid, FollowListener listener) {
        this.sendFollowRequest(false, uid, listener);
    }
}
