/*
 * Limits how many tasks run at once. addTask starts a task right away while fewer than the limit
 * are running, otherwise it queues it in the priority or the normal FIFO queue. When a running
 * task reports through onTaskFinish, its slot goes to the oldest priority task, else to the oldest
 * normal task.
 */
package com.obvalia.network;

import java.util.HashSet;
import java.util.LinkedList;

public class HttpTaskManager {
	private final HashSet<HttpTask> m_running_tasks;
	private final LinkedList<HttpTask> m_normal_waiting_tasks = new LinkedList<HttpTask>();
	private final LinkedList<HttpTask> m_priority_waiting_tasks = new LinkedList<HttpTask>();
	private final int m_max_running_tasks;
	
	public HttpTaskManager(int max_running_tasks) {
		m_max_running_tasks = max_running_tasks;
		m_running_tasks = new HashSet<HttpTask>(max_running_tasks);
	}
	
	public void addTask(HttpTask task, boolean priority) {

		task.setManager(this);
		if (m_running_tasks.size() < m_max_running_tasks) {
			m_running_tasks.add(task);
			task.execute();
		} else if (priority) {
			m_priority_waiting_tasks.add(task);
		} else {
			m_normal_waiting_tasks.add(task);
		}
	}
	
	public void close() {
		m_normal_waiting_tasks.clear();
		m_priority_waiting_tasks.clear();
		m_running_tasks.clear();
	}
	
	public void onTaskFinish(HttpTask task) {
		// Only a task that held a running slot frees one, so a finish report for a task not in the
		// set starts nothing.
		if (m_running_tasks.remove(task)) {
			HttpTask newTask = null;
			if (!m_priority_waiting_tasks.isEmpty()) {
				newTask = m_priority_waiting_tasks.removeFirst();
			} else if (!m_normal_waiting_tasks.isEmpty()) {
				newTask = m_normal_waiting_tasks.removeFirst();
			}
			if (newTask != null) {
				m_running_tasks.add(newTask);
				newTask.execute();
			}
		}
	}
	
	public boolean removeWaitingTask(HttpTask task) {
		return m_normal_waiting_tasks.remove(task) || m_priority_waiting_tasks.remove(task);
	}
}
