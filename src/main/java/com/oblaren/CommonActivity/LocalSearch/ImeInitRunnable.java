/*
 * Loads the IME module, clears engine input and posts message 9 to the activity's UI handler. If
 * getVersion returns a positive count, the engine's first item becomes the activity's content and
 * message 7 follows.
 */
package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.gbime.engine.EngineFacade;

class ImeInitRunnable implements Runnable {
    final LocalSearchActivity activity;

    ImeInitRunnable(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        com.oblaren.gfc.module.ModuleManager.getInstance(activity).load("IME", 0);
        final int count = EngineFacade.getVersion();
        EngineFacade.clearInput();
        activity.uiHandler.sendEmptyMessage(9);
        if (count > 0) {
            // content is assigned before message 7 is posted, so the handler for 7 reads the new
            // value.
            activity.content = EngineFacade.getItemAt(0);
            activity.uiHandler.sendEmptyMessage(7);
        }
    }
}
