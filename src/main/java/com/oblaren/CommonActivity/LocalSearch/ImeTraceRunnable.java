/*
 * Loads the IME module, points the engine at the "trace" string extra of the activity's intent,
 * and clears its input. On OS build version 18 or newer it posts only message 25. On older
 * versions it posts 9 and, when the count is positive, stores the first engine item as content
 * before posting 7.
 */
package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;

class ImeTraceRunnable implements Runnable {
    final LocalSearchActivity activity;

    ImeTraceRunnable(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        com.oblaren.gfc.module.ModuleManager.getInstance(activity).load("IME", 0);
        EngineFacade.setPath(activity.getIntent().getStringExtra("trace"));

        // The count is read before clearInput, in the same order as ImeInitRunnable.
        final int count = EngineFacade.getVersion();
        EngineFacade.clearInput();

        if(GBOSConfig.OS_BUILD_VERSION >= 18){
            activity.uiHandler.sendEmptyMessage(25);
        }else{
            activity.uiHandler.sendEmptyMessage(9);
            if (count > 0) {
                activity.content = EngineFacade.getItemAt(0);
                activity.uiHandler.sendEmptyMessage(7);
            }
        }
    }
}
