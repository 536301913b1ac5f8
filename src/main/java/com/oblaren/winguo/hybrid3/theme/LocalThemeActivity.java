/*
 * Lists locally available themes in a three-column grid. onCreate computes cell sizes from the
 * screen width, binds the grid to LocalThemeAdapter, and reads the applied theme's key from
 * WGThemePreferences. It then registers LocalThemeListenerImpl on the ThemeManager singleton and
 * posts MSG_LOAD_THEMES to LocalThemeHandler after 200 ms. openThemeDetail starts
 * LocalThemeDetailActivity with the entry's name, path, preview source kind and whether it is in
 * use. A PackageChangeReceiver watches package and storage events until onDestroy, which also
 * drops pending messages, the listener and the image loader.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.gfc.WGTheme2.WGThemePreferences;
import com.oblaren.winguo.hybrid3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LocalThemeActivity extends Activity
{
    // UI handle
	TextView    titleView       = null;
	View        progressView    = null;
	GridView    themeGrid       = null;

	TextView    emptyMessageView   = null;

    // dynamic data
    ArrayList   themeEntities   = new ArrayList();
    LocalThemeAdapter themeAdapter  = null;

    // miscellaneous data
    ThemeManager       themeManager     = null;
    ThemeImageLoader    themeLoader     = null;
    /**
     * Depending on the loader type in the preferences, this holds "default", a theme directory
     * path or a package name. isThemeInUse compares entry paths against it.
     */
    String              currentThemeKey = null;

    /**
     * Cell width, content width and cell height in pixels, all set by computeGridSize.
     */
    int                 mWidth  = 0;
    int                 mHeight = 0;
    int                 contentWidth = 0;

    // startup data
    int                 mType   = 0;

    // theme preferences
    WGThemePreferences    themePrefs  = null;
    
    /**
     * Message codes for LocalThemeHandler; onDestroy removes any still pending.
     */
    final int   MSG_LOAD_THEMES     = 0x0101;
    final int   MSG_REFRESH_THEMES  = 0x0102;

    Handler mHandle = new LocalThemeHandler(this);

    ThemeListListener themeLoadListener = new LocalThemeListenerImpl(this);

    //
    //  初始化加载
    //

    final void loadCurrentTheme()
    {
        if (mType == 0)
        {
        	themePrefs = new WGThemePreferences(getApplicationContext());
        	// Loader 0 maps to the "default" key, 1 to a theme directory, and any other value to a
        	// package name.
        	if (themePrefs.getCurThemeLoader() == 0)
        	{
        		currentThemeKey = "default";
        	}
        	else if (themePrefs.getCurThemeLoader() == 1)
        	{
        		// With loader 1 and no external storage, the empty message is shown and neither
        		// the listener nor the load message is set up.
        		if (!StorageUtils.isExternalStorageMounted()) {
        			showEmptyState();
        			return;
        		}
        		currentThemeKey = themePrefs.getThemeDirPath();
        	}
        	else
        	{
        		currentThemeKey = themePrefs.getThemePkgName();
        	}
        	
            themeManager = ThemeManager.getInstance();
            themeManager.setLocalListener(themeLoadListener);

            // The load is deferred by 200 ms instead of running inside onCreate.
            mHandle.sendEmptyMessageDelayed(MSG_LOAD_THEMES, 200);
        }
    }

    /**
     * Returns false for a null or empty path without looking at currentTheme.
     */
    final boolean isThemeInUse(String themePath, String currentTheme)
    {
        boolean ret = false;
        if (!ThemeUtils.isEmptyString(themePath))
        {
            if (themePath.endsWith(File.separator)) themePath = themePath.substring(0, themePath.length() - 1);
            // Example: "/sdcard/.hybrid3/theme/blue/" against
            // "/sdcard/.hybrid3/theme/blue/res.zip". The trailing slash is dropped and "/res.zip"
            // appended, so the strings match and the result is true.
            if (currentTheme.contains("res.zip") && themePath.contains(".hybrid3/theme/")) themePath += "/res.zip";

            if (currentTheme.equals(themePath))
            {
                ret = true;
            }
        }
        return ret;
    }

    final void openThemeDetail(int pos)
    {
        if (mType == 0)
        {
            LocalThemeEntity theme = (LocalThemeEntity) themeEntities.get(pos);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), LocalThemeDetailActivity.class);

            intent.putExtra("themeName",        theme.fileName);
            intent.putExtra("displayName",      theme.displayName);
            intent.putExtra("file",             theme.path);
            intent.putExtra("is_used",          isThemeInUse(theme.path, currentThemeKey));

            // Default entries preview from drawables, APK entries from their package, and
            // everything else from a zip directory.
            int themeType = ThemePrevImageView.SOURCE_ZIP;
            if (theme.isDefault) themeType = ThemePrevImageView.SOURCE_DRAWABLE;
            else if (theme.type == BaseEntity.TYPE_APK) themeType = ThemePrevImageView.SOURCE_PACKAGE;
            intent.putExtra("theme_type", themeType);
            startActivity(intent);
        }
    }

	//
	//  UI输出
	//

	View contentView = null;

    /**
     * Depends on the views found in initUI. That is why onCreate calls initUI before
     * loadCurrentTheme, which may reach this method.
     */
    final void showEmptyState()
    {
        themeGrid.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
        emptyMessageView.setText(R.string.empty_local_theme_resource);
    	
    	contentView.setVisibility(View.INVISIBLE);
    }

    final void showThemeGrid()
    {
        themeGrid.setVisibility(View.VISIBLE);
        emptyMessageView.setVisibility(View.GONE);
    	contentView.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Example: a 1080 px wide screen at density 3 gives mWidth (1080 − 30) / 3 = 350, contentWidth
	 * 350 − 18 = 332, and mHeight 332 × 16 / 9 = 590 after integer division.
	 */
	private void computeGridSize() {
		DisplayMetrics metrics  = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		
		final float density     = metrics.density;
		final float screenWidth = display.getWidth();
		mWidth  = (int) ((screenWidth - (10f * density)) / 3f);
		contentWidth = (int) (mWidth - (6f * density));
		mHeight = (contentWidth * 16) / 9;		
	}

    /**
     * Works only when this activity is embedded in a ThemeManagerActivity, since getParent() is
     * cast to that type.
     */
    final void requestParentRefresh()
    {
        Activity parent = getParent();
        ((ThemeManagerActivity) parent).refreshBadge();
    }

	private void initUI() {
		titleView = (TextView) findViewById(R.id.theme_title);
    
		progressView = findViewById(R.id.loading_progress);
		progressView.setVisibility(View.GONE);

		contentView = findViewById(R.id.theme_local_content);
		
    	themeGrid = (GridView) findViewById(R.id.theme_local_grid);
    	themeAdapter = new LocalThemeAdapter(this);
    	themeGrid.setAdapter(themeAdapter);
    	// The adapter also acts as the grid's item click listener.
    	themeGrid.setOnItemClickListener(themeAdapter);

    	emptyMessageView = (TextView) findViewById(R.id.local_empty_message);
    	emptyMessageView.setVisibility(View.GONE);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_local_theme); 
        
        themeLoader = new ThemeImageLoader();

        Intent callIntent = getIntent();
        mType = callIntent.getIntExtra("type", 0);

        // Runs before initUI, so the cell sizes are already set when the adapter is created.
        computeGridSize();

        initUI();
        loadCurrentTheme();
        
        registerPackageReceiver();
    }

    @Override
    protected void onDestroy()
    {
        System.gc();

        super.onDestroy();

        // Clears the load and refresh messages plus any with codes 0, 1 and 3, so no queued
        // message reaches the destroyed activity through this handler.
        if (mHandle.hasMessages(MSG_LOAD_THEMES))	    mHandle.removeMessages(MSG_LOAD_THEMES);
        if (mHandle.hasMessages(MSG_REFRESH_THEMES))	mHandle.removeMessages(MSG_REFRESH_THEMES);
        mHandle.removeMessages(0);
        mHandle.removeMessages(1);
        mHandle.removeMessages(3);
 
        if (mType == 0)
        {
            // The listener was registered only on the mType 0 path, so it is only cleared there.
            ThemeManager.getInstance().clearLocalListener();
        }
        // Detaching the adapter stops the grid from asking it for views after destruction.
        themeGrid.setAdapter(null);
 
        if (themeLoader != null)
        {
            themeLoader.destroy();
            themeLoader = null;
        }

        unregisterPackageReceiver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        
        if (themeEntities != null && themeEntities.size() > 0)
        {
        	BaseEntity entry = null;
            for (Iterator it = themeEntities.iterator(); it.hasNext();)
            {
                // Every listed entry's thumbnail path is passed to the loader on each stop.
                entry = (BaseEntity) it.next();
                themeLoader.onResourceChanged(entry.thumbnailPath);
            }
        }
    }
    
    private PackageChangeReceiver packageReceiver = null;
    /**
     * One receiver instance is registered under two filters. Package events need the "package"
     * scheme, and media eject and mount broadcasts carry file: URIs, so their filter needs the
     * "file" scheme to match.
     */
    private void registerPackageReceiver() {
		packageReceiver = new PackageChangeReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		registerReceiver(packageReceiver, filter);
		
		IntentFilter storageCardFilter = new IntentFilter();
		storageCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		storageCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		storageCardFilter.addDataScheme("file");
	
		registerReceiver(packageReceiver, storageCardFilter);
	}
	
	private void unregisterPackageReceiver() {
		// A single unregisterReceiver call removes the receiver from both filters.
		unregisterReceiver(packageReceiver);
	}
}
