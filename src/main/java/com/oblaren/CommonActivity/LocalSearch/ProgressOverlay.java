package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

/**
 * Keeps one shared ProgressBar. It is added to the window manager on the first start with the
 * application context of that call's context, and only shown or hidden after that.
 */
public class ProgressOverlay {
	private static ProgressBar progressBar;
	public static void start(Context context){
		if(progressBar == null){
			context = context.getApplicationContext();
			progressBar = new ProgressBar(context);
			progressBar.setProgress(25);
			progressBar.setMax(100);
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
			// This overrides the TYPE_APPLICATION given to the constructor. The not-focusable and
			// not-touchable flags let input reach the window underneath.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.gravity = Gravity.CENTER;
			windowManager.addView(progressBar, layoutParams);
		}
		if(progressBar.getParent() != null)progressBar.setVisibility(View.VISIBLE);
	}
	public static void stop(){
		if(progressBar != null && progressBar.getParent() != null){
			// Hides the bar but never removes it, so the next start can show it again.
			progressBar.setVisibility(View.GONE);
		}
	}

}
