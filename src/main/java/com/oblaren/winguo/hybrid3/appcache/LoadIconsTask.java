package com.oblaren.winguo.hybrid3.appcache;

import android.content.Context;

import com.oblaren.winguo.hybrid3.utils.Task;

import java.util.ArrayList;

/**
 * Background pass that flushes dirty icons for every entry and posts a notice per entry.
 */
final class LoadIconsTask extends Task {
    final AppLibrary owner;
	
    private boolean initialized = false;

    LoadIconsTask(AppLibrary owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
        	owner.loading = true;
        	
        	Context context = getContext();
            if (isCanceled()) {
                return;
            }

            // Do icon loading.
            owner.mHandler.post(new NotifyIconsStartRunnable(this));

            // The appList lock is held for the whole pass, sleeps included, so the package
            // receiver blocks until it ends.
            synchronized (owner.appList) {
                // The cast requires apps to be an ArrayList.
                for (AppEntry appEntry : (ArrayList<AppEntry>) owner.appList.apps) {
                    if (isCanceled()) {
                        break;
                    }
                    
                    // Sleep a little in order to avoid I/O or CPU starvation from the
                    // loading of the list of applications.
                    Thread.sleep(1L);
                    Thread.yield();
                    
                    // Force update dirty icons.
                    appEntry.flushIfDirty();
                    
                    owner.mHandler.post(new NotifyIconLoadedRunnable(this, appEntry));
                }
            }

            // A canceled run returns before leaving updateTasks and posts no finished notice.
            if (isCanceled()) {
                return;
            }

            // The task removes itself from updateTasks under updateLock before announcing
            // completion.
            synchronized (owner.updateLock) {
                owner.updateTasks.remove(this);
            }

            owner.mHandler.post(new NotifyIconsFinishedRunnable(this));
        } catch (Exception | OutOfMemoryError e) {
            // The GC runnable is posted in finally.
            synchronized (owner.updateLock) {
                owner.updateTasks.remove(this);
            }
            owner.mHandler.post(new NotifyIconsFinishedRunnable(this));
        } finally {
            owner.loading = false;
            if (isCanceled()) {
                owner.mHandler.post(new CancelIconsGcRunnable(this));
            } else {
                owner.mHandler.postIdle(new IdleIconsGcRunnable(this));
            }
        }
    }
}
