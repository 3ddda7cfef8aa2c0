/*
 * Loads a list of recommended books page by page from one endpoint, keeping the pages it has seen
 * in a RangeCache. Each of pullDown, pullUp and random asks the cache to plan a LoadRange, posts
 * its start and count as offset and limit, then parses the reply, merges the items through the
 * cache and reports to its own listener. The task field is non-null while a request is in flight,
 * and each entry point returns early while it is set, which keeps each reply paired with the range
 * the cache planned for it. On a failed request the matching reset call on the cache clears its
 * pending flag.
 */
package com.obvalia.daltenix.list.controller.recommendcontroll;

import com.alvevel.business.app.AppHolder;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.daltenix.list.model.RecommendBookModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomQueryImpl {

    /**
     * Taken from the reply's "more" flag, true when absent; pullUp reports no more data only when
     * this is false and the current block is the last cached one.
     */
    protected boolean hasMore = true;
    protected int pullUpCount;
    protected int pullDownCount;
    protected HttpTask task;
    protected PullDownListener pullDownListener;
    protected PullUpListener pullUpListener;
    /**
     * Set by the first successful pull-down reply; until then a current lower of 0 does not stop
     * pullDown.
     */
    protected boolean hasLoadedOnce = false;
    protected RangeCache cache;
    protected RandomListener randomListener;


    public interface PullDownListener {
        /**
         * addedResult is the parsed page; totalResult is the list the cache merge returned, which
         * can also hold the items of a cached block the page was joined with.
         */
        void onSuccess(List addedResult, List totalResult);

        void onFail(String errorMsg);

        void upNoMoreData();
    }

    public interface PullUpListener {
        void onSuccess(List addedResult, List totalResult);

        void noMoreData();

        void onFail(String errorMsg);
    }

    public void setPullDownListener(PullDownListener listener) {
        pullDownListener = listener;
    }

    public void setPullUpListener(PullUpListener l) {
        pullUpListener = l;
    }

    {
        cache = new RangeCache();
    }

    /**
     * Path used by all three request kinds; it is protected, so a subclass can point at another
     * list.
     */
    protected String getUrl() {
        return "/ugc/daltenix/theme/book/list/japan";
    }

    private void parseHasMore(JSONObject ent) {
        hasMore = ent.optBoolean("more", true);
    }

    /**
     * Reads ent.infos into book models, skipping entries that are not JSON objects; a missing
     * infos array gives an empty list. It also refreshes hasMore from ent.more.
     */
    private ArrayList<RecommendBookModel> parseRecommendList(JSONObject result) throws JSONException {
        // getJSONObject throws if "ent" is missing. Callers print the exception and report a
        // failure to their listener.
        JSONObject recommendList = result.getJSONObject("ent");
        parseHasMore(recommendList);
        JSONArray infos = recommendList.optJSONArray("infos");
        ArrayList<RecommendBookModel> list = new ArrayList<>();
        if (null == infos) {
            return list;
        }
        for (int i = 0; i < infos.length(); i++) {
            JSONObject object = infos.optJSONObject(i);
            if (null == object) {
                continue;
            }
            RecommendBookModel recommendBookModel = parseBook(object);
            list.add(recommendBookModel);
        }
        return list;
    }

    protected RecommendBookModel parseBook(JSONObject object) {
        RecommendBookModel recommendBookModel = new RecommendBookModel();
        recommendBookModel.parse(object);
        return recommendBookModel;
    }

    //处理下拉刷新的请求
    private void requestPullDown() throws JSONException {
        // A null range comes back only when the current block already starts at 0.
        final RangeCache.LoadRange range = cache.computePullDownRange(pullDownCount);
        if (null == range) {
            if (null != pullDownListener) {
                pullDownListener.upNoMoreData();
            }
            return;
        }

        JSONObject postData = buildParams(range.start, range.count);
        addParams(postData);
        final String url = getUrl();
        // The callback clears task first, so a listener reacting to the result can start the next
        // request.
        PostTask postTask = new PostTask(url, AppHolder.getInstance().getHttpEngine(), postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                RandomQueryImpl.this.task = null;
                if (task.m_result._succ) {
                    // Set before parsing, so a reply that then fails to parse still counts as a
                    // load for pullDown's top-of-list check.
                    hasLoadedOnce = true;
                    try {
                        onPullDownSuccess(task.m_result._data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onPullDownFail(e.getMessage());
                    }
                } else {
                    onPullDownFail(task.m_result.errMsg());
                }
            }
        });
        this.task = postTask;
        this.task.execute();
    }

    public void setPullUpCount(int val) {
        pullUpCount = val;
    }

    public void setPullDownCount(int val) {
        pullDownCount = val;
    }

    //处理上拉加载更多的请求
    private void requestPullUp() {
        try {

            // Null when nothing has been loaded yet; the call then ends without notifying
            // pullUpListener.
            final RangeCache.LoadRange range = cache.computePullUpRange(pullUpCount);
            if (null == range) {
                return;
            }
            JSONObject postData = buildParams(range.start, range.count);
            addParams(postData);
            String url = getUrl();
            final PostTask postTask = new PostTask(url, AppHolder.getInstance().getHttpEngine(), postData, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    RandomQueryImpl.this.task = null;
                    if (task.m_result._succ) {
                        try {
                            onPullUpSuccess(task.m_result._data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onPullUpFail(e.getMessage());
                        }
                    } else {
                        onPullUpFail(task.m_result.errMsg());
                    }
                }
            });
            task = postTask;
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCurrentLower() {

        return this.cache.getCurrentLower();
    }
    //随机查看
    public void random(final int offset, int count) {
        // Ignored while any request is pending, with no callback to randomListener.
        if (null != task) {
            return;
        }
        try {
            requestRandom(offset, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestRandom(final int offset, int limit) throws JSONException {
        // Three outcomes: the span lies inside the current block (fromCache), inside another
        // cached block that becomes current (count 0), or only the missing positions are fetched.
        final RangeCache.LoadRange range = cache.computeRandomRange(offset, limit);
        if (range.fromCache) {
            if (null != randomListener) {
                // Hands back the current block's own list with the requested item's index in it;
                // with current [20,59] and offset 30 that index is 10.
                randomListener.onSuccess(true, range.cacheOffset, cache.getCurrentData());
            }
            return;
        }
        if (range.count == 0) {
            if (null != randomListener) {
                // Reached when another cached block covers the request; computeRandomRange has
                // already made it current, so getCurrentData returns that block's list.
                randomListener.onSuccess(false, range.cacheOffset, cache.getCurrentData());
            }
            return;
        }
        JSONObject postData = buildParams(range.start, range.count);
        addParams(postData);
        String url = getUrl();
        PostTask postTask = new PostTask(url, AppHolder.getInstance().getHttpEngine(), postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                RandomQueryImpl.this.task = null;
                if (task.m_result._succ) {
                    try {
                        onRandomSuccess(task.m_result._data, range);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRandomFail(e.getMessage());
                    }
                } else {
                    onRandomFail(task.m_result.errMsg());
                }
            }
        });
        this.task = postTask;
        this.task.execute();
    }

    /**
     * Runs on every request body after offset and limit are set; it adds nothing here.
     */
    protected void addParams(JSONObject data) {
    }

    private void onRandomFail(String errorMsg) {
        // The cache keeps its blocks unchanged, so nothing from the failed load is stored.
        cache.resetRandom();
        if (null != randomListener) {
            randomListener.onFail(errorMsg);
        }
    }

    private void onRandomSuccess(JSONObject result, RangeCache.LoadRange range) throws JSONException {
        ArrayList<RecommendBookModel> books = parseRecommendList(result);
        // The merged list can begin with a cached block's items, which is why cacheOffset, not 0,
        // locates the requested item in it.
        ArrayList<RecommendBookModel> total = cache.mergeRandom(books);
        if (null != randomListener) {
            randomListener.onSuccess(false, range.cacheOffset, total);
        }
    }

    private void onPullDownFail(String errorMsg) {
        cache.resetPullDown();
        if (null != pullDownListener) {
            pullDownListener.onFail(errorMsg);
        }
    }

    private void onPullDownSuccess(JSONObject result) throws JSONException {
        ArrayList<RecommendBookModel> recommendBookModels = parseRecommendList(result);
        ArrayList<RecommendBookModel> total = cache.mergePullDown(recommendBookModels);
        if (null != pullDownListener) {
            pullDownListener.onSuccess(recommendBookModels, total);
        }
    }

    private void onPullUpSuccess(JSONObject result) throws JSONException {
        ArrayList<RecommendBookModel> recommendBookModels = parseRecommendList(result);
        ArrayList<RecommendBookModel> total = cache.mergePullUp(recommendBookModels);
        if (null != pullUpListener) {
            pullUpListener.onSuccess(recommendBookModels, total);
        }
    }

    private void onPullUpFail(String errorMsg) {
        cache.resetPullUp();
        if (null != pullUpListener) {
            pullUpListener.onFail(errorMsg);
        }
    }

    //实现下拉刷新
    public void pullDown() {
        // Once a load has succeeded, a current block starting at 0 means nothing lies above it;
        // before that, the first call goes on to load from position 0.
        if ((cache.getCurrentLower() == 0) && hasLoadedOnce) {
            pullDownListener.upNoMoreData();
            return;
        }
        if (null != task) {
            return;
        }
        try {
            requestPullDown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pullUp() {
        // The isCurrentLast check is needed because hasMore is refreshed by every reply, not only
        // pull-ups, so it may describe a range other than the last block.
        if (cache.isCurrentLast() && !hasMore) {
            pullUpListener.noMoreData();
            return;
        }
        if (null != task) {
            return;
        }
        requestPullUp();
    }
    private JSONObject buildParams(int start, int count) throws JSONException {
        JSONObject postData = new JSONObject();
        postData.put("offset", start);
        postData.put("limit", count);
        return postData;
    }

    public void setRandomListener(RandomListener listener) {
        randomListener = listener;
    }

    public interface RandomListener {
        void onSuccess(boolean needList, int offset, List list);

        void needLoadFromNetWork();

        void onFail(String reason);
    }

}
