/*
 * Loads the IME module with the same arguments as the other IME runnables but posts no UI message
 * afterwards.
 */
package com.oblaren.CommonActivity.LocalSearch;

class ImeWarmupRunnable implements Runnable {
    final LocalSearchActivity activity;

    ImeWarmupRunnable(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        com.oblaren.gfc.module.ModuleManager.getInstance(activity).load("IME", 0);
    }
}
