/*
 * Process-wide cache of chat member profiles keyed by user id, backed by a GBK-encoded JSON file
 * and by profile requests. getMember returns a cached entry, or a placeholder holding only the id
 * while it fetches the real profile. updateMember adds or merges entries and can mark them for
 * saving. Every change goes through scheduleNotify. It posts one main-thread task per batch, which
 * writes the marked members to the file and then tells the listeners.
 */
package cn.weldalor.im.chat;

import android.os.Handler;
import android.os.Looper;

import app.notify.NetworkTaskSender;
import app.util.FileUtils;
import app.util.StoragePaths;

import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 聊天成员管理
public class MemberInfoManager {

	private final HashMap membersById = new HashMap();
	/**
	 * Ids with a profile request in flight, so the same id is not fetched twice at once.
	 */
	private final HashSet pendingRequests = new HashSet();
	/**
	 * Only members in this set are written to the file. Loaded members and updateMember calls with
	 * saveToFile true add to it; addMember does not.
	 */
	private final HashSet persistedIds = new HashSet();
	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	private Handler handler;
	private boolean notifyPending;

	private static volatile MemberInfoManager instance;

	public MemberInfoManager() {
		handler = new Handler(Looper.getMainLooper());

		// Reads the cache file at construction, so the first getInstance call does file I/O.
		loadFromFile();
	}

	public static MemberInfoManager getInstance() {
		if (instance == null) {
			synchronized (MemberInfoManager.class) {
				if (instance == null) {
					instance = new MemberInfoManager();
				}
			}
		}
		return instance;
	}

	private void loadFromFile() {
		final File file = new File(getCacheFilePath());
		final JSONObject objJson = FileUtils.readJsonObject(file, "GBK");
		if (objJson == null) {
			return;
		}

		final JSONArray membersArray = objJson.optJSONArray("members");
		if (membersArray != null) {
			for (int i = 0; i < membersArray.length(); i++) {
				JSONObject memberJson = membersArray.optJSONObject(i);
				if (memberJson != null) {
					UserInfo memberInfo = new UserInfo().parse(memberJson);
					membersById.put(memberInfo.id(), memberInfo);
					persistedIds.add(memberInfo.id());
				}
			}
		}
	}

	private void saveToFile() {

		JSONObject objectJson = new JSONObject();
		JSONArray membersJson = new JSONArray();

		try {

			for (UserInfo member : (Collection<UserInfo>) membersById.values()) {
				if (persistedIds.contains(member.id())) {
					membersJson.put(member.toJson());
				}
			}
			objectJson.put("members", membersJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		final File file = new File(getCacheFilePath());
		FileUtils.writeJsonObject(objectJson, file, "GBK");
	}

	private String getCacheFilePath() {

		final String cacheDir = StoragePaths.getInstance().getDataDir();
		final String cachePath = cacheDir
				+ "MemberInfoManager" + ".dat";
		return cachePath;
	}

	private void requestMemberInfo(final long memberId) {

		// Id 0 is never fetched, and add returns false when a request for this id is already
		// running.
		if (0 != memberId && pendingRequests.add(memberId)) {

			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("user_id", memberId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			NetworkTaskSender.instance().postTask("/profile/stu/other",
					jsonParam, new HttpTask.Listener() {

						@Override
						public void onTaskFinish(HttpTask task) {

							// Removed before the result is checked, so a failed request lets a
							// later getMember try again.
							pendingRequests.remove(memberId);

							final HttpEngine.Result result = task.m_result;
							if (result._succ) {
								final JSONObject userJson = result._data
										.optJSONObject("user_info");
								if (userJson != null) {
									UserInfo memberInfo = new UserInfo()
											.parse(userJson);
									updateMember(memberInfo, true);
								}
							}
						}
					});
		}
	}

	public UserInfo getMember(final long memberId) {

		UserInfo memberInfo = (UserInfo) membersById
				.get(memberId);

		// The placeholder is not put into the map, so each miss builds a new one until the fetch
		// stores the real profile.
		if (null == memberInfo) {
			memberInfo = new UserInfo(memberId);
			requestMemberInfo(memberInfo.id());
		}

		return memberInfo;
	}

	/**
	 * Leaves an existing entry untouched and does not mark the member for saving.
	 */
	public void addMember(final UserInfo member) {
		if (!membersById.containsKey(member.id())) {
			membersById.put(member.id(), member);
			scheduleNotify();
		}
	}

	/**
	 * Does not mark the member for saving, but a member already marked is still written when the
	 * next notify task runs.
	 */
	public void updateMemberTransient(final UserInfo member) {
		updateMember(member, false);
	}

	public void updateMember(final UserInfo member, boolean saveToFile) {
		if (null == member) {
			return;
		}

		if (saveToFile) {
			persistedIds.add(member.id());
		}

		UserInfo existingMember = (UserInfo) membersById
				.get(member.id());
		if (null == existingMember) {
			membersById.put(member.id(), member);
			scheduleNotify();
		} else {
			// not the same
			if (!existingMember.isSameTo(member)) {
				existingMember.copy(member);
				scheduleNotify();
			}
		}
	}

	public void addListener(MemberInfoListener listener) {
		listeners.add(listener);
	}

	private void notifyListeners() {
		for (MemberInfoManager.MemberInfoListener listener : (CopyOnWriteArrayList<MemberInfoListener>) listeners
				) {
			listener.onMemberInfoUpdate();
		}
	}

	// post task to schedule notify
	private void scheduleNotify() {
		// While a task is queued, further changes only update the map and wait for that task. The
		// flag is cleared only after the save and all listener calls finish.
		if (notifyPending) {
			return;
		}

		notifyPending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				saveToFile();
				notifyListeners();
				notifyPending = false;
			}
		});
	}

	public static interface MemberInfoListener {
		void onMemberInfoUpdate();
	}

}
