/*
 * Keeps at most one pending MsgTask per key index and posts it on the main thread after its delay.
 * Starting a task first cancels any earlier task with the same index.
 */
package com.belvotia.bean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** 订单查询任务的调度：延时为0的任务不再调度；还没有任务时key为null */
public class MsgManager {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<Integer, MsgTask> tasks = new HashMap<Integer, MsgTask>();

	public static synchronized void startMsgTask(MsgKey key, MsgTask task) {
		// A task whose delay is 0 or less only cancels the previous task and is never posted.
		removeMsgTask(key);
		if (task.delay > 0) {
			tasks.put(key.getIndex(), task);
			handler.postDelayed(task, task.delay);
		}
	}

	public static synchronized void removeMsgTask(MsgKey key) {
		// A null key is accepted and removes nothing.
		MsgTask task = key == null ? null : tasks.remove(key.getIndex());
		if (task != null) {
			handler.removeCallbacks(task);
		}
	}
}
