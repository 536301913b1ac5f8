/*
 * Init task that calls EngineFacade.openHwUdb and setFlag(false) only while the facade reports it
 * is not initialized. It then initializes SearchService only if that service is not ready, so
 * running the task again repeats neither step.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gbime.engine.SearchService;
import com.oblaren.gfc.init.InitTask;

class InputEngineInitializer
	implements InitTask
{
	final LauncherApplication application;
	
	InputEngineInitializer(LauncherApplication ctx) {
		application = ctx;
	}
	
	@Override
	public void run(Context context, Object extras) {
		// Load InputEngine library
        if (!EngineFacade.isInit()) {
            EngineFacade.openHwUdb(context);
            EngineFacade.setFlag(false);
        }

        // Load InputMethod library
        if (!SearchService.isReady()) {
            SearchService.initialize(context);
        }
	}
}
