/*
 * Reacts to handwriting setting changes on the setup screen by reloading the activity's shared
 * settings and making one of two EngineFacade calls, chosen by the mode read back.
 */
package com.oblaren.wgim.impl.majin.setup;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gfc.GBHWSettings.SettingsListener;

class MajinSetupListener implements SettingsListener
{
	MajinSetupListener(final MajinHWSetupActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingsChanged()
	{
		// Reloaded before getMode is read, so the branch below uses the changed values.
		activity.settings.load();
		
		if (activity.settings.getMode() == 1)
		{
        	EngineFacade.isFlagZeroSet();
		}
		else
		{
        	EngineFacade.isFlagOneSet();
		}
	}
	
    final MajinHWSetupActivity activity;
}
