/*
 * Keeps a stack of screen Status values behind an eagerly built singleton. push ignores a status
 * equal to the current one, pop removes the top and makes the one beneath current, and popAndPush
 * swaps the top.
 */
package com.alvevel.reading.glengine.base;

import java.util.Stack;

public class StatusTracker {
	private static StatusTracker mST = new StatusTracker();
	
	public enum Status {
		HOME_MAIN("HOME_MAIN")
		, HOME_SETTING("HOME_SETTING")
		, VIDEO_PLAY("VIDEO_PLAY", 0)
		, VIDEO_PLAY_FIX("VIDEO_PLAY", 1)
		, VIDEO_PLAY_SETTING("VIDEO_PLAY_SETTING")
		, WIFI_LIST("WIFI_LIST")
		, WIFI_KEYBOARD("WIFI_KEYBOARD")
		, HOME_LOCAL("HOME_LOCAL")
		, HOME_HISTORY("HOME_HISTORY")
		;

		private String key;
		private int step;

		Status(String key) {
			this(key, 0);
		}

		Status(String key, int step) {
			this.key = key;
			this.step = step;
		}

		String getKey() {
			return key;
		}

		int getStep() {
			return step;
		}
	}

	private Status mStatus;
	private Stack<Status > mStack = new Stack<Status>();

	private StatusTracker() {}

	public static StatusTracker getInstance() {
		return mST;
	}

	public synchronized boolean isEqualCur(Status status) {
		// Matches on key and a step no higher than the current one: asking VIDEO_PLAY while
		// VIDEO_PLAY_FIX is current gives true, but the reverse gives false.
		return (status.getKey().equals(mStatus.getKey()) && status.getStep() <= mStatus.getStep());
	}

	public synchronized void pop() {
		mStack.pop();
		mStatus = mStack.peek();
	}

	public synchronized void popAndPush(Status status) {
		pop();
		push(status);
	}

	public synchronized void push(Status status) {
		if(!status.equals(mStatus)) {
			mStack.push(status);
			mStatus = status;
		}
	}
}
