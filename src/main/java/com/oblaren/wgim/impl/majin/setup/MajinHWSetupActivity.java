/*
 * Shows the handwriting setup screen: onCreate inflates the layout, keeps its HwSetupView, creates
 * a HandwritingSettings and registers a MajinSetupListener that reads this activity's settings
 * field on every change. onResume re-initialises the view, and onDestroy unregisters the listener
 * before dropping the settings.
 */
package com.oblaren.wgim.impl.majin.setup;

import android.app.Activity;
import android.os.Bundle;

import com.oblaren.CommonActivity.HWSetup.view.HwSetupView;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;

public class MajinHWSetupActivity extends Activity
{
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_setup);
        
        setupView = (HwSetupView) findViewById(R.id.setupview);
        
        settings = new HandwritingSettings(this);
        
        settings.addListener(listener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        settings.removeListener(listener);
        // Cleared only after removeListener, so the listener no longer reads this field once it is
        // null.
        settings = null;
    }

    @Override
    protected void onResume()
    {
        setupView.init();
        
        super.onResume();
    }

    HandwritingSettings settings;
    
    private HwSetupView setupView;
    
    private SettingsListener listener = new MajinSetupListener(this);
}
