package com.oblaren.gfc.module;

import android.content.Context;

import com.oblaren.gfc.task.TaskListener;

import java.util.HashMap;

/**
 * Named modules of the process (e.g. "IME", the input engines), each loaded once: by the
 * TaskRunner that registered it, or by whoever asks for it first.
 */
public final class ModuleManager {
	private static ModuleManager sInstance = null;

	private final Context mContext;
	private final HashMap<String, Module> mModules = new HashMap<String, Module>();

	private ModuleManager(Context context) {
		mContext = context;
	}

	public static synchronized ModuleManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ModuleManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Adds the module unless one of that name is registered already.
	 */
	public final void register(String name, TaskListener listener, Object extras) {
		synchronized (mModules) {
			if (!mModules.containsKey(name)) {
				mModules.put(name, new Module(listener, extras));
			}
		}
	}

	/**
	 * Makes sure the module has loaded: loads it on this thread when nobody has started it, waits
	 * while another thread loads it.
	 * @param timeoutMs longest wait for another thread's load, 0 for no limit
	 * @return true when the module has loaded; false when it is unknown or the wait ran out
	 */
	public final boolean load(String name, int timeoutMs) {
		final Module module;
		synchronized (mModules) {
			module = mModules.get(name);
		}
		if (module == null) {
			return false;
		}

		synchronized (module) {
			if (module.state == Module.LOADING) {
				final long deadline = System.currentTimeMillis() + timeoutMs;
				while (module.state == Module.LOADING) {
					final long wait = timeoutMs == 0 ? 0 : deadline - System.currentTimeMillis();
					if (timeoutMs != 0 && wait <= 0) {
						return false;
					}
					try {
						module.wait(wait);
					} catch (InterruptedException e) {
						return false;
					}
				}
				return module.state == Module.LOADED;
			}
			if (module.state == Module.LOADED) {
				return true;
			}
			module.state = Module.LOADING;
		}

		boolean loaded = false;
		try {
			module.listener.run(mContext, module.extras);
			loaded = true;
		} finally {
			synchronized (module) {
				module.state = loaded ? Module.LOADED : Module.NEW;
				module.notifyAll();
			}
		}
		return true;
	}

	private static final class Module {
		static final int NEW = 0;
		static final int LOADING = 1;
		static final int LOADED = 2;

		final TaskListener listener;
		final Object extras;
		int state = NEW;

		Module(TaskListener listener, Object extras) {
			this.listener = listener;
			this.extras = extras;
		}
	}
}
