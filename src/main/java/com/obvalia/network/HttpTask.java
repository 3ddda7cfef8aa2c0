/*
 * Base class for asynchronous HTTP requests. A subclass implements run to make the call and set
 * m_result on a background thread. execute wraps run in a ThreadPool job whose onPostExecute logs
 * the outcome, clears the tag and listener, then notifies the task's listener, the global listener
 * and the owning HttpTaskManager, and posts an EventBus event on an auth failure. Every live task
 * is held in a static weak map so cancelAll can find tasks by tag without keeping them alive. A
 * non-null pool marks a run in flight; cancel clears it so the old job's completion is ignored.
 */
package com.obvalia.network;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTask {
    /**
     * Weak keys mean a task its caller has dropped is not kept alive by this registry; the values
     * are unused.
     */
    private static final WeakHashMap<HttpTask, Object> sTasks = new WeakHashMap<HttpTask, Object>();
    protected JSONObject m_object = null;
    protected String m_url = null;
    protected LinkedHashMap<String, String> m_headers = null;
    protected HttpEngine m_engine = null;
    protected Listener m_listener = null;
    boolean m_respond_json = true;
    public HttpEngine.Result m_result;
    public int mExecuteMills;
    private HttpTaskManager m_manager;
    private ThreadPool pool;
    private Object mTag;
    protected int mPriority = 0;

    public HttpTask(String url, HttpEngine engine, JSONObject object, Listener listener) {
        m_object = object;
        m_url = url;
        m_listener = listener;
        // A null engine falls back to the shared HttpEngine instance.
        m_engine = engine == null ? HttpEngine.getInstance() : engine;
        // Registered at construction so cancelAll can reach the task even before execute.
        sTasks.put(this, null);
    }

    /**
     * Tags are compared by identity, not equals, and a null tag matches every task whose tag is
     * unset. Matches are collected first because cancel removes the task from sTasks, which would
     * break iteration over its key set.
     */
    public static void cancelAll(Object tag) {
        ArrayList<HttpTask> tasks = new ArrayList<HttpTask>();

        for (HttpTask task : sTasks.keySet()) {
            if (task.mTag == tag) {
                tasks.add(task);
            }
        }

        if (!tasks.isEmpty()) {
            Logger2.info("cancel task count: " + tasks.size());
            for (HttpTask task : tasks) {
                task.cancel();
            }
        }
    }

    /**
     * Called after the task's own listener on every completion that has a result.
     */
    private static Listener sGlobalListener;

    public static void setGlobalListener(Listener listener) {
        sGlobalListener = listener;
    }

    public HttpTask(String url, HttpEngine engine, Listener listener) {
        this(url, engine, null, listener);
    }

    /**
     * Headers keep insertion order; putting an existing name replaces its value and keeps its
     * original position.
     */
    public void addHeader(String head, String header) {
        if (m_headers == null) {
            m_headers = new LinkedHashMap<String, String>();
        }
        m_headers.put(head, header);
    }

    public void cancel() {
        // Clearing pool makes the ownership check in onPostExecute fail, so the cancelled job
        // delivers no callbacks.
        if (pool != null) {
            pool.cancel();
            pool = null;
        }

        sTasks.remove(this);
        mTag = null;
        m_listener = null;
        // Takes the task out of the manager's waiting queues, and onTaskFinish frees its running
        // slot and starts the next waiting task if it held one.
        if (m_manager != null) {
            m_manager.removeWaitingTask(this);
            m_manager.onTaskFinish(this);
        }

        closeRequest();
    }

    /**
     * Succeeds only while the task is still queued in its manager; a running task is untouched and
     * false is returned. The manager's onTaskFinish is not called because a waiting task holds no
     * running slot.
     */
    public boolean cancelIfWaiting() {
        if (m_manager != null && m_manager.removeWaitingTask(this)) {
            sTasks.remove(this);
            mTag = null;
            m_listener = null;
            return true;
        }
        return false;
    }

    /**
     * Replaces any listener given to the constructor.
     */
    public HttpTask execute(Listener listener) {
        m_listener = listener;
        return execute();
    }

    public JSONObject getJsonObject() {
        return m_object;
    }

    public void setManager(HttpTaskManager manager) {
        m_manager = manager;
    }

    public void setRespondJson(boolean json) {
        m_respond_json = json;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setUrl(String url) {
        m_url = url;
    }

    public String url() {
        return m_url;
    }

    protected abstract void run();

    public static interface Listener {
        void onTaskFinish(HttpTask task);
    }

    private void closeRequest() {

    }

    public HttpTask execute() {
        // While a job is in flight, further execute calls do nothing and just return this task.
        if (pool == null) {
            // Registers again because the previous completion or cancel removed it, which lets a
            // finished task be executed again.
            sTasks.put(this, null);
            pool = new ThreadPool(mPriority) {

                @Override
                protected void doInBackground() {
                    long start = System.currentTimeMillis();
                    HttpTask.this.run();
                    long end = System.currentTimeMillis();
                    // Wall-clock duration of run in milliseconds, narrowed to int.
                    mExecuteMills = (int) (end - start);
                }

                @Override
                protected void onPostExecute() {
                    // Only the job the task still owns delivers results; after cancel the stale
                    // job's completion is dropped.
                    if (HttpTask.this.pool == this) {
                        sTasks.remove(HttpTask.this);
                        HttpTask.this.pool = null;
                        // If run left m_result null, the task leaves the registry but no listener,
                        // manager or auth event is notified.
                        if (m_result != null) {
                            if (m_result._succ) {
                                if (Logger2.isEnabled() && HttpEngine.getPrintDebugRespose()) {
                                    Logger2.debug("url: " + m_engine.absoluteUrl(m_url));
                                    if (m_object != null) {
                                        Logger2.debug("post data: " + m_object.toString());
                                    }
                                    if (m_result._respondStr != null) {
                                        Logger2.debug("resp: " + m_result._respondStr);
                                    }
                                }
                            } else {
                                // Failure details are logged only when the request had a body.
                                if (m_object != null) {
                                    Logger2.warn("url: " + m_engine.absoluteUrl(m_url));
                                    try {
                                        Logger2.warn("post data: " + m_object.toString(4));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Logger2.warn("errorCode: " + m_result._errorCode + ", errMsg: " + m_result.errMsg() + ", resp: " + m_result._respondStr);
                                }
                            }

                            mTag = null;
                            // Read and cleared before the call, so the listener fires once per run
                            // and the task no longer holds the caller afterwards.
                            Listener listener = m_listener;
                            m_listener = null;
                            if (listener != null) {
                                Logger2.debug("HttpTask onTaskFinish");
                                listener.onTaskFinish(HttpTask.this);
                            }
                            if (sGlobalListener != null) {
                                sGlobalListener.onTaskFinish(HttpTask.this);
                            }
                            if (m_manager != null) {
                                m_manager.onTaskFinish(HttpTask.this);
                            }

                            // -1 means no auth failure; -12 selects the visitor event and any
                            // other value the general auth-failure event. The event carries the
                            // task so a handler can inspect the request.
                            int authExpired = m_result.isAuthFail();
                            if (authExpired != -1) {
                                NetlibEventType eventType = NetlibEventType.kEventAuthFail;
                                if (authExpired == -12) {
                                    eventType = NetlibEventType.kVisitorAuthFail;
                                }

                                TypedValue2 authValue = new TypedValue2(eventType);
                                authValue.setValue(HttpTask.this);
                                EventBus.getDefault().post(authValue);
                            }
                        }
                    }
                }
            };
            pool.execute();
        }
        return this;
    }
}
