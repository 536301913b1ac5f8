/*
 * Applies download and install events for a single theme to the detail screen's widgets, on the
 * thread that owns the handler. DetailStatusReceiver and the activity post message codes here.
 * Each code rewrites the action button, the progress text and bar, and the activity's downloading
 * flag. The start code also resets currentPage, which the progress case reads to throttle redraws,
 * so a new download is never compared against the last percent of a previous one.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadTaskStatus;
import com.oblaren.winguo.hybrid3.R;

class DetailHandler extends Handler {
	
	final OnlineThemeDetailActivity activity;
	
	DetailHandler(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		GBHttpFileDownloadTaskStatus taskStatus;
		
		switch (msg.what) {

		// Start code: swaps the button for the progress widgets and resets the percentage baseline
		// to zero.
		case 256:
			
			activity.actionButton.setVisibility(View.GONE);
			activity.progressText.setVisibility(View.VISIBLE);
			activity.downloadProgress.setVisibility(View.VISIBLE);
			activity.currentPage = 0;
			activity.downloadProgress.setProgress(0);
			activity.progressText.setText("0%  " + 0 + "/" + 0+" (kb)");
			activity.downloading = true;
			
			break;
		
		case 3:
			
			taskStatus = activity.downloadManager.getTaskStatus(activity.downloadUrl);
			// The size check avoids dividing by zero while the download manager has not yet
			// reported an entity length.
			if (taskStatus!= null && taskStatus.getEntitySize() > 0) {
				
				long bytesTrans = taskStatus.getBytesTran();
				long total = taskStatus.getEntitySize();
				
				// Percent of bytes transferred: 2,500,000 of 10,000,000 bytes gives 25. The
				// product is computed in long, so large files do not overflow before the division.
				int page = (int)(bytesTrans * 100 / total);
				
				// Redraws only when the whole-percent value has risen since the last redraw, so
				// repeated progress events within one percent cost nothing. Sizes are shown in
				// units of 1000 bytes.
				if (page - activity.currentPage >= 1){
				
					activity.downloadProgress.setProgress(page); 
					activity.currentPage = page;
					
					String progressText = page+"%" + "  " + bytesTrans/1000 + '/' + total/1000+" (kb)";
					activity.progressText.setText(progressText);
				}
			}
			
			break;
			
		// Resets the bar to zero but keeps the byte counts the download manager still reports, or
		// zeros when it has no status for the url.
		case 4:
			
			taskStatus = activity.downloadManager.getTaskStatus(activity.downloadUrl);
			activity.downloadProgress.setProgress(0);
			
			String resetText = taskStatus != null
					? "0%  " + taskStatus.getBytesTran() / 1000 + "/" + taskStatus.getEntitySize() / 1000 + " (kb)"
					: "0%  0/0 (kb)";
			activity.progressText.setText(resetText);
			
			break;
			
		// Codes 1 and 259 share one path: a sdcard_full toast, an enabled button again, hidden
		// progress widgets and downloading cleared.
		case 1:
		case 259:
			
			activity.actionButton.setVisibility(View.VISIBLE);
			Toast.makeText(activity.getApplicationContext(), R.string.sdcard_full, Toast.LENGTH_SHORT).show();
			
			activity.actionButton.setText(2131429195);
			activity.actionButton.setEnabled(true);
			
			activity.progressText.setVisibility(View.GONE);
			activity.downloadProgress.setVisibility(View.GONE);
			
			activity.downloading = false;

			break;
			
		case 2:
			
			// Sets the entity's installState to 1, which the mirror code 258 below does not touch.
			activity.themeEntity.installState = 1;
			
			activity.actionButton.setVisibility(View.VISIBLE);
			activity.actionButton.setText(R.string.theme_installed);
			activity.actionButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.theme_action_preview), null, null, null);
			activity.actionButton.setEnabled(true);
			
			activity.progressText.setVisibility(View.GONE);
			activity.downloadProgress.setVisibility(View.GONE);
			
			activity.downloading = false;
			
			break;
			
		// Install in progress: the button stays visible but disabled, and downloading is left as
		// it was.
		case 260:
			
			activity.actionButton.setText(R.string.theme_installing);
			activity.actionButton.setEnabled(false);
			activity.actionButton.setVisibility(View.VISIBLE);
			
			activity.progressText.setVisibility(View.GONE);
			activity.downloadProgress.setVisibility(View.GONE);
			break;
		
		case 258:
			
			activity.actionButton.setVisibility(View.VISIBLE);
			activity.actionButton.setText(R.string.theme_installed);
			activity.actionButton.setEnabled(true);
			activity.actionButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.theme_action_preview), null, null, null);
			
			activity.progressText.setVisibility(View.GONE);
			activity.downloadProgress.setVisibility(View.GONE);
			
			activity.downloading = false;

			break;

		// Only relabels and disables the button; the progress widgets keep their current
		// visibility.
		case 261:
			
			activity.actionButton.setText(R.string.theme_downloading);
			activity.actionButton.setEnabled(false);
			break;

		default:
			break;

		}
	}
}
