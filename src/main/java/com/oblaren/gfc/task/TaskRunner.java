package com.oblaren.gfc.task;

import android.content.Context;

import com.oblaren.gfc.module.ModuleManager;

import java.util.ArrayList;

/**
 * Collects named tasks and runs them one after another on a background thread: lower order
 * first, tasks of equal order in the order added. Each task becomes a module of ModuleManager
 * under its name, so code that needs it done first can load it by name.
 */
public final class TaskRunner {
	private final Context mContext;
	private final ArrayList<String> mNames = new ArrayList<String>();
	private final ArrayList<Integer> mOrders = new ArrayList<Integer>();

	private TaskRunner(Context context) {
		mContext = context;
	}

	public static TaskRunner with(Context context) {
		return new TaskRunner(context);
	}

	public final TaskRunner addTask(String name, int order, TaskListener listener, Object extras) {
		ModuleManager.getInstance(mContext).register(name, listener, extras);
		// Insertion sort: after every task of a lower or equal order.
		int index = mOrders.size();
		while (index > 0 && mOrders.get(index - 1) > order) {
			index--;
		}
		mNames.add(index, name);
		mOrders.add(index, order);
		return this;
	}

	public final void execute() {
		final String[] names = mNames.toArray(new String[mNames.size()]);
		mNames.clear();
		mOrders.clear();
		new Thread(new Runner(ModuleManager.getInstance(mContext), names), "TaskRunner").start();
	}

	private static final class Runner implements Runnable {
		private final ModuleManager mManager;
		private final String[] mNames;

		Runner(ModuleManager manager, String[] names) {
			mManager = manager;
			mNames = names;
		}

		@Override
		public void run() {
			for (String name : mNames) {
				mManager.load(name, 0);
			}
		}
	}
}
