package com.oblaren.winguo.hybrid3;

import android.content.Context;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gbime.engine.ImeLauncher;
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
        if (!EngineFacade.isLoaded()) {
            EngineFacade.load(context);
            EngineFacade.setLoadInternalSymbols(false);
        }

        // Load InputMethod library
        if (!ImeLauncher.isLoaded()) {
            ImeLauncher.load(context);
        }
	}
}
