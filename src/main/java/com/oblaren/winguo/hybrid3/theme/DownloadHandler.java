/*
 * Updates one theme's cell in the online theme grid in response to messages from
 * DownloadStatusReceiver and ThemeAdapter. Each message names its theme by url, and cells are
 * found through the tags getView sets: url plus "textView" or url plus "progressBar". A cell that
 * has scrolled away or been rebound to another theme is therefore not found and is skipped. After
 * ThemeAdapter.destroy nulls gridView, the view updates stop, though the installed and installing
 * codes still update ThemeManager.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.winguo.hybrid3.R;

class DownloadHandler extends Handler {
	
	final ThemeAdapter adapter;

	DownloadHandler(ThemeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		// Every sender in ThemeAdapter and DownloadStatusReceiver sets obj to the theme url.
		String url = (String) msg.obj;
		TextView textView;
		ProgressBar progressBar;

		switch (msg.what) {

			case 1:
			case 259:
			
				if (adapter.gridView != null) {
					textView = (TextView) adapter.gridView.findViewWithTag(url + "textView");
		
					progressBar = (ProgressBar) adapter.gridView.findViewWithTag(url + "progressBar");
					
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					
					// The toast appears whenever the grid exists, even if the cell itself is not
					// on screen.
					Toast.makeText(adapter.mContext, R.string.sdcard_full, Toast.LENGTH_SHORT).show();
					
					if (textView != null) {
						textView.setVisibility(TextView.VISIBLE);
						textView.setText(R.string.theme_download);
						textView.setEnabled(true);
					}
				}
	
				break;
	
			case 3:
				if (adapter.gridView != null) {
					progressBar = (ProgressBar) adapter.gridView.findViewWithTag(url + "progressBar");
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						// arg1 holds a percentage that ThemeAdapter.updateProgress has already
						// throttled.
						progressBar.setProgress(msg.arg1);
					}
				} 
	
				break;
	
			// Start: the button is made INVISIBLE, so it keeps its space, and the bar starts at
			// zero.
			case 256:
	
				if (adapter.gridView != null) {
					textView = (TextView) adapter.gridView.findViewWithTag(url + "textView");
					if (textView != null) {
						textView.setVisibility(View.INVISIBLE);
					}
					progressBar = (ProgressBar) adapter.gridView.findViewWithTag(url + "progressBar");
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
					}
				}
	
	
				break;
				
			// Records state 1 and rescans the directory derived from the downloaded file's path,
			// so the local theme list includes the new theme. This happens before any view is
			// touched.
			case 258:
			
				ThemeManager.getInstance().setThemeState(url, 1);
				
				Bundle bundle = msg.getData();
				String filePath = bundle.getString("filePath");
				
				String toDir = ThemeUtils.getThemeDir(filePath);
				
				ThemeManager.getInstance().scanLocalTheme(toDir);

				if (adapter.gridView != null) {

					textView = (TextView) adapter.gridView.findViewWithTag(url + "textView");
					
					if (textView != null) {
						textView.setVisibility(TextView.VISIBLE);
		
						progressBar = (ProgressBar) adapter.gridView.findViewWithTag(url + "progressBar");
						progressBar.setVisibility(View.GONE);
						progressBar.setProgress(0);
		
						textView.setText(R.string.theme_installed);
						textView.setEnabled(false);
					}
				}
				break;
	
			case 260:
	
				// State 4 is the value ThemeAdapter.updateButton labels theme_installing, so a
				// rebound cell shows the same thing.
				ThemeManager.getInstance().setThemeState(url, 4);
				
				if (adapter.gridView != null) {
					textView = (TextView) adapter.gridView.findViewWithTag(url + "textView");
					if (textView != null) {
						textView.setVisibility(TextView.VISIBLE);
		
						progressBar = (ProgressBar) adapter.gridView.findViewWithTag(url + "progressBar");
						progressBar.setVisibility(View.GONE);
						progressBar.setProgress(0);
						textView.setText(R.string.theme_installing);
						textView.setEnabled(false);
					}
				}
				break;
	
			// Unlike code 260, this leaves the progress bar and ThemeManager's state untouched.
			case 261:
	
				if (adapter.gridView == null) {
					break;
				}
				textView = (TextView) adapter.gridView.findViewWithTag(url + "textView");
	
				if (textView != null) {
	
					textView.setVisibility(View.VISIBLE);
					textView.setEnabled(false);
					textView.setText(R.string.theme_downloading);
				}
				break;
	
			default:
				break;
		}
	}
}
