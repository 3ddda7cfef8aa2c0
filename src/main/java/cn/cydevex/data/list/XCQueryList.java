/*
 * Loads a paged list: refresh and queryMore build a JSON request from the subclass hooks and send
 * it with a PostTask. The response is parsed into mItems, and the list-update and query-finish
 * listeners are notified. Only one request runs at a time, tracked by mQueryTask. mIsQueryMore
 * decides which offset is sent and whether the old items are replaced. Both listener sets are
 * copied before they are iterated, so a listener may unregister itself during its own callback.
 */
package cn.cydevex.data.list;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XCQueryList<T> extends BaseList<T> implements IQueryList {

	protected final ArrayList<T> mItems = new ArrayList<T>();
	private final HashSet<QueryFinishListener> mOnQueryFinishListeners = new HashSet<QueryFinishListener>();
	private final HashSet<ClearListener> mOnClearListeners = new HashSet<ClearListener>();
	/**
	 * Non-null while a request is running; the finish callback and cancelQuery set it back to
	 * null.
	 */
	protected HttpTask mQueryTask;

	private boolean mRespHasMore; // 服务器返回响应是否还有下一页
	protected long mRespOffset; // 服务器返回offset

	private boolean mIsQueryMore; // 查询是否是查询更多

	/**
	 * 子类在需要的时候调用，把子类中的某个元素添加到列表最后面
	 * 
	 */
	protected void addToList(T item) {
		mItems.add(item);
	}

	@Override
	public void cancelQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel();
			mQueryTask = null;
		}
	}

	public void clear() {
		mIsQueryMore = false;
		mRespOffset = 0;
		mRespHasMore = false;
		mItems.clear();
		// After this reset, the next queryMore sends offset 0.
		cancelQuery();

		notifyListUpdate();

		ArrayList<ClearListener> listeners = new ArrayList<IQueryList.ClearListener>(
				mOnClearListeners);
		for (ClearListener l : listeners) {
			l.onQueryListClear();
		}
	}

	/**
	 * 进行查询列表的数据
	 */
	protected void doQuery() {
		JSONObject json = new JSONObject();
		// If fillQueryBody throws, the exception is only printed and the request is still sent
		// with whatever fields were already added.
		fillXCHeaderInfo(json);

		try {
			fillQueryBody(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = getQueryUrl();
		mQueryTask = new PostTask(url, getHttpEngine(), json,
				new HttpTask.Listener() {
					@Override
					public void onTaskFinish(HttpTask task) {
						// Cleared before the listeners run, so a listener can start a new query
						// from inside onQueryFinish.
						mQueryTask = null;
						if (task.m_result._succ) {
							handleQuerySuccResult(task.m_result._data);
						} else {
							handleQueryErrorResult(task.m_result.errMsg());
						}
						notifyQueryFinish(task.m_result._succ, task.m_result
								.errMsg());
					}
				});
		mQueryTask.execute();
	}

	/**
	 * 查询请求的消息体部分中的数据
	 * 
	 * @param bodyData
	 * @throws JSONException
	 *             子类覆写的时候务必要抛出该异常
	 */
	protected void fillQueryBody(JSONObject bodyData) throws JSONException {
		// For example, refresh always sends 0, and queryMore after a response with offset 20 sends
		// 20.
		long queryMoreOffset = mIsQueryMore ? getQueryMoreOffset() : 0;
		bodyData.put("offset", queryMoreOffset);
	}

	/**
	 * 获取查询更多的offset
	 */
	protected long getQueryMoreOffset() {
		return mRespOffset;
	}

	/**
	 * 处理请求成功返回的结果 <br/>
	 * 先解析ext，再解析ent（没有ent时使用整个结果）中的offset、more以及items或list中的列表元素
	 */
	protected void handleQuerySuccResult(JSONObject result) {
		if (result.has("ext")) {
			parseExtension(result.optJSONObject("ext"));
		}

		// Items are dropped only on a successful refresh, so a failed refresh keeps the old list.
		if (!mIsQueryMore) {
			mItems.clear();
		}

		JSONObject entJson = null;

		if (result.has("ent")) {
			entJson = result.optJSONObject("ent");
			parseNotItemEntityBeforeItems(entJson);
		} else {
			entJson = result;
			parseNotItemEntityBeforeItems(entJson);
		}

		mRespOffset = entJson.optLong("offset");
		int more = entJson.optInt("more");
		// A missing offset becomes 0. "more":1 is caught by optInt and "more":true by optBoolean;
		// any other value means no further page.
		mRespHasMore = more == 1 || entJson.optBoolean("more");
		Logger2.info("more = " + mRespHasMore);

		JSONArray items = null;
		// "items" takes priority over "list". If neither is present, only offset and more are
		// updated.
		if (entJson.has("items")) {
			items =  entJson.optJSONArray("items");
		} else if(entJson.has("list")){
			items = entJson.optJSONArray("list");
		} 

		if (items != null) {
			// 过滤重复的item
			for (int i = 0; i < items.length(); ++i) {
				JSONObject json = items.optJSONObject(i);
				if (json != null) {
					T item = parseItem(json);
					if (item != null) {
						// Whether an item is a duplicate is left to the subclass. Null array
						// elements and items that parseItem returns as null are skipped.
						if (!alreadyContainsItem(item)) {
							addToList(item);
						}
					}
				}
			}
		}
		// Called even when no item was added, because a refresh may have emptied the list.
		notifyListUpdate();
	}

	/**
	 * 判断列表中已经包含有这个元素了
	 */
	protected abstract boolean alreadyContainsItem(T item);

	@Override
	public boolean hasMore() {
		return mRespHasMore;
	}

	/**
	 * 是否是查询更多
	 */
	protected boolean isQueryMore() {
		return mIsQueryMore;
	}

	@Override
	public T itemAt(int i) {
		// Returns null for an index outside the list instead of throwing.
		return 0 <= i && i < mItems.size() ? mItems.get(i) : null;
	}

	@Override
	public int itemCount() {
		return mItems.size();
	}

	protected void onRefreshClearExtension() {

	}

	/**
	 * 获取http操作类
	 */
	protected abstract HttpEngine getHttpEngine();

	protected abstract void handleQueryErrorResult(String errorMsg);

	/**
	 * 将请求的header部分信息赋值
	 */
	protected abstract void fillXCHeaderInfo(JSONObject headerData);

	/**
	 * 获取请求查询的url地址
	 */
	protected abstract String getQueryUrl();

	/**
	 * 请求成功的情况下，解析ext数据，该数据需要子类自己定义，否则忽略
	 */
	protected void parseExtension(JSONObject extJson) {

	}

	/**
	 * 请求成功的情况下items中entity数据之前可能有不是列表元素的数据，可子类实现
	 */
	protected void parseNotItemEntityBeforeItems(JSONObject entJson) {

	}

	/**
	 * 解析请求成功情况下的列表元素数据
	 * 
	 * @param json
	 * @return 若返回的结果为null，则解析没有成功，该数据会被忽略
	 */
	protected abstract T parseItem(JSONObject json);

	@Override
	public void queryMore() {
		// A running refresh is cancelled in favour of loading more. A running queryMore is left
		// alone and this call does nothing.
		if (mQueryTask != null && !mIsQueryMore) {
			cancelQuery();
		}

		if (mQueryTask == null) {
			mIsQueryMore = true;
			doQuery();
		}
	}

	/**
	 * 刷新列表：会取消正在进行的查询更多，然后从头重新查询，成功后替换已有的列表数据
	 */
	@Override
	public void refresh() {
		// A running queryMore is cancelled. A running refresh keeps going and this call does
		// nothing.
		if (mQueryTask != null && mIsQueryMore) {
			cancelQuery();
		}
		if (mQueryTask == null) {
			mIsQueryMore = false;
			doQuery();
		}
	}

	// 下面的代码为回调监听本地接口
	protected void notifyQueryFinish(boolean succ, final String message) {
		ArrayList<QueryFinishListener> listeners = new ArrayList<QueryFinishListener>(
				mOnQueryFinishListeners);
		for (QueryFinishListener listener : listeners) {
			// The second argument is true for a refresh, based on mIsQueryMore at the time of
			// notification.
			listener.onQueryFinish(succ, !mIsQueryMore, message);
		}
	}

	@Override
	public void registerOnQueryFinishListener(QueryFinishListener listener) {
		// Because this is a HashSet, registering the same listener twice still gives one callback.
		mOnQueryFinishListeners.add(listener);
	}

	@Override
	public void unregisterOnQueryFinishedListener(QueryFinishListener listener) {
		mOnQueryFinishListeners.remove(listener);
	}

	@Override
	public void registerOnClearListener(ClearListener listener) {
		mOnClearListeners.add(listener);
	}

	@Override
	public void unregisterOnClearListener(ClearListener listener) {
		mOnClearListeners.remove(listener);
	}
}
