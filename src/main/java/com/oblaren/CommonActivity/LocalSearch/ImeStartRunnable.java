/*
 * Loads the IME module and posts message 9 to the activity's UI handler, leaving engine input and
 * content untouched.
 */
package com.oblaren.CommonActivity.LocalSearch;

class ImeStartRunnable implements Runnable {
    final LocalSearchActivity activity;

    ImeStartRunnable(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        com.oblaren.gfc.module.ModuleManager.getInstance(activity).load("IME", 0);

        activity.uiHandler.sendEmptyMessage(9);

    }
}
