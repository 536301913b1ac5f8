/*
 * Shows a lock screen whose view class comes from the current theme. onCreate disables the system
 * keyguard and builds the theme resource manager. loadLockLayout then loads a
 * CustomLockActionLayout subclass from a jar in the theme directory or inside the theme's package,
 * and creates it through its (Context, WGThemeResourceManager) constructor. The loaded layout
 * reports user choices through mLockActionCallback, whose handlers start the target, finish and
 * log an event, and finish clears LockScreenService's showing flag. If no layout loads, the
 * activity starts LockScreenActivity instead.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.gfc.WGTheme2.WGThemePreferences;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class CustomLockScreenActivity extends Activity {
	/**
	 * A file with this name is removed from the cache directory both before and after loading.
	 */
	private static final String DEX_FILE_NAME = "LockCustomLayout.dex";
	private static final String JAR_FILE_NAME = "LockCustomLayout.jar";
    /**
     * Appended to the app cache directory; the class loader writes its output here and the
     * package-theme jar copy is placed here.
     */
    private static final String DEX_CACHE_DIR = "/theme/dex";
    /**
     * Fully qualified name of the class every theme jar must define; it has to extend
     * CustomLockActionLayout for the cast below.
     */
    private static final String LOCK_CLASS_NAME = "com.oblaren.winguo.hybrid3.lock.LockActionLayout";

    private StatusBarManager mSBM = null;
    private WGThemeResourceManager mResourceManager = null;
    private CustomLockActionLayout mCustomLockView = null;
    
    
    /**
     * Disables the system keyguard through a KeyguardLock tagged with this package's name.
     */
    private void disableKeyguard() {
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock(getPackageName());
        kl.disableKeyguard();
    }
  
    // Loads the theme's custom lock layout class from its jar; returns null if the theme has none or loading fails.
    private final CustomLockActionLayout loadLockLayout() {
    	try{
	    	Class<?> lockClass = null;
			String path = this.getCacheDir().getAbsolutePath() + DEX_CACHE_DIR;
			File cache = new File(path); 
			// mkdirs also creates any missing parent directories.
			if (!cache.exists()) {
				cache.mkdirs();
			}
			String themePath =  mResourceManager.getThemeDirPath()+File.separator+JAR_FILE_NAME;
			File tempDex = new File(path + File.separator + DEX_FILE_NAME);
			if(tempDex.exists()){
				tempDex.delete();
			}
			
			// A file theme's jar is loaded straight from its directory. A package theme's jar sits
			// inside another app's resources, so it is copied to a file first.
			if (mResourceManager.isUsingFileTheme()) {
				DexClassLoader dexClassLoader = new DexClassLoader(themePath, path, null, getClassLoader());
				lockClass = dexClassLoader.loadClass(LOCK_CLASS_NAME);
	        } else if (mResourceManager.isUsingPkgTheme()) {
	        	// With CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY, the context reaches the
	        	// theme package's resources and assets. If the package is missing,
	        	// NameNotFoundException ends in the null return below.
	        	Context curContext = this.createPackageContext(mResourceManager.getThemePkgName(), Context.CONTEXT_IGNORE_SECURITY| Context.CONTEXT_INCLUDE_CODE);
	    		Resources curResources = curContext.getResources();
	    		InputStream is = null;
	    		// getIdentifier returns 0 when there is no raw resource named lock_custom_layout,
	    		// and the jar is then read from the package's assets instead.
	    		int resourceID = curResources.getIdentifier("lock_custom_layout", "raw",curContext.getPackageName());
	    		if(resourceID > 0){
	    			is = curResources.openRawResource(resourceID);
	    		}else{
	    			is = curResources.getAssets().open(JAR_FILE_NAME);
	    		}
	    		
	    		
	    		// DexClassLoader takes a file path rather than a stream, so the jar is written
	    		// into the cache directory.
	    		File tempFile = new File(path + File.separator + JAR_FILE_NAME);
	    		if(!tempFile.exists()) {
	    			tempFile.createNewFile();
	    		}
	    		FileOutputStream fos = new FileOutputStream(tempFile);
	    		byte[] buffer = new byte[8192];
	    		int len;
	    		// Copies in 8 KB chunks until read returns -1 at the end of the stream;
	    		// FileOutputStream truncates any earlier copy first.
	    		while ((len = is.read(buffer)) != -1) {
	    			fos.write(buffer, 0, len);
	    		}
	    		fos.flush();
	    		fos.close();
	    		is.close();
	    		DexClassLoader dexClassLoader = new DexClassLoader(tempFile.getAbsolutePath(), path, null, this.getClassLoader());
	    		lockClass = dexClassLoader.loadClass(LOCK_CLASS_NAME);
	    		if(tempFile.exists()){
	    			tempFile.delete();
	    		}
	        }
			
			tempDex = new File(path + File.separator + DEX_FILE_NAME);
			if(tempDex.exists()){
				tempDex.delete();
			}
			// lockClass stays null when the theme is neither file-based nor package-based, and the
			// method then returns null.
			if (null != lockClass) {
		        // The class needs a public (Context, WGThemeResourceManager) constructor. If it
		        // has none, NoSuchMethodException is thrown; if it is not a
		        // CustomLockActionLayout, the cast fails. Either way the method returns null.
		        Constructor<?> lockConstructor = lockClass.getConstructor(Context.class,WGThemeResourceManager.class);
		        CustomLockActionLayout lock = (CustomLockActionLayout) lockConstructor.newInstance(this,mResourceManager);
		        return lock;
	        }
    	}catch (Exception e) {
		}catch (OutOfMemoryError e){
			
		}
        return null;
    }
    
    /**
     * The actions the custom layout can request. Each one finishes this activity, which also
     * clears the showing flag, and reports the same event name to both MobclickAgent and
     * StatisticsAgent.
     */
    private LockActionCallback mLockActionCallback = new LockActionCallback() {

		@Override
		public void unlock() {
			finish();
			MobclickAgent.onEvent(CustomLockScreenActivity.this, "winguo_unlock_default");
			StatisticsAgent.onEvent(CustomLockScreenActivity.this,"Lock","winguo_unlock_default");
		}

		@Override
		public void toPhote() {
			// Opens the still-image camera before finishing.
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			startActivity(intent);
			finish();
			MobclickAgent.onEvent(CustomLockScreenActivity.this, "winguo_unlock_to_phote");
			StatisticsAgent.onEvent(CustomLockScreenActivity.this,"Lock","winguo_unlock_to_phote");
		}

		@Override
		public void toMsg() {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			Uri smsuri = Uri.parse("content://mms-sms");
			intent.setData(smsuri);
			startActivity(intent);			
			finish();		
			MobclickAgent.onEvent(CustomLockScreenActivity.this, "winguo_unlock_to_msg");
			StatisticsAgent.onEvent(CustomLockScreenActivity.this,"Lock","winguo_unlock_to_msg");
		}

		@Override
		public void toCall() {
			Intent i;
			// ACTION_CALL_BUTTON opens the dialer without placing a call.
			i = new Intent(Intent.ACTION_CALL_BUTTON);
			startActivity(i);
			finish();
			MobclickAgent.onEvent(CustomLockScreenActivity.this, "winguo_unlock_to_call");
			StatisticsAgent.onEvent(CustomLockScreenActivity.this,"Lock","winguo_unlock_to_call");
		}

    };

 
	/**
	 * The callback actions and the fallback in onCreate all call finish, so LOCK_SCREEN_IS_SHOWING
	 * is reset on those exits; HomeKeyActivity reads that flag.
	 */
	@Override
	public void finish() {
		super.finish();
		LockScreenService.LOCK_SCREEN_IS_SHOWING = false;
	}


	@Override
	public void onAttachedToWindow() {
        // The host refuses the keyguard window type to an app; it shows the activity over the
        // keyguard instead.
        setShowWhenLocked(true);
        super.onAttachedToWindow();
	}

	/**
	 * Consumes every key-down, including Back, so none reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before any content is set; the flag asks the system to
        // dismiss the keyguard while this window shows.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		super.onCreate(savedInstanceState);
		
		disableKeyguard();
		
		// Must exist before loadLockLayout, which reads the theme location from it; onDestroy
		// releases it.
		mResourceManager = new WGThemeResourceManager(this.getApplicationContext(), new WGThemePreferences(this));
		
		RelativeLayout parentLayout = new RelativeLayout(this);
		this.setContentView(parentLayout);
 
        mCustomLockView = loadLockLayout();
        
        // Without a custom layout, fall back to the default lock screen.
        if(mCustomLockView == null)
        {
        	Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(this, LockScreenActivity.class);
            startActivity(i);
            finish();
        }else{
        	// The callback is attached only after construction, so getLockActionCallback still
        	// returns null inside the layout's constructor.
        	mCustomLockView.setLockActionCallback(mLockActionCallback);
        	parentLayout.addView(mCustomLockView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        
        
	}

	@Override
	protected void onDestroy() {
        // The custom layout gets its onDestroy before the resource manager is destroyed; onCreate
        // sets mResourceManager on both paths.
        super.onDestroy();
        if(mCustomLockView != null){
        	mCustomLockView.onDestroy();
        }
        mResourceManager.onDestroy();
	}
}
