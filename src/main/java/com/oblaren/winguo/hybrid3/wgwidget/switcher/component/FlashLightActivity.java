/*
 * Full-screen activity whose tap toggles the light held by a FlashLightSurface and switches the
 * background between two drawables to match. The surface is added to the content layout at 1x1
 * pixels, and the light is turned off both on back press and on destroy.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

public class FlashLightActivity extends Activity implements View.OnClickListener {
    private FlashLightSurface mSurface;
    private RelativeLayout mContent;
    /**
     * Tracks the toggled state; it starts false, matching the off background set in onCreate.
     */
    private boolean isOpen = false;
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	mSurface.turnOff();
    }    
    
    @Override
    public void onClick(View v) {
    	if(!isOpen) {
    		mSurface.turnOn();
    		mContent.setBackgroundResource(2130838141);
    	} else {
    		mSurface.turnOff();
    		mContent.setBackgroundResource(2130838140);
    	}
    	isOpen = !isOpen;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903108);
        
        mContent = (RelativeLayout) findViewById(2131624298);
        
        mSurface = new FlashLightSurface(this);
        // At 1x1 the surface stays in the view tree while taking almost no screen space.
        mContent.addView(mSurface, new ViewGroup.LayoutParams(1, 1));
        mContent.setOnClickListener(this);
        mContent.setBackgroundResource(2130838140);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mSurface.turnOff();
    	mSurface = null;
    	mContent = null;
    }
}
