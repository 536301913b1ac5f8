/*
 * Switches the theme detail screen's download widgets between the idle, downloading and downloaded
 * layouts, running on the handler's thread. Each message code sets the visibility of the action
 * button, price, status text and progress bar. Progress codes read live byte counts from the
 * activity's downloadManager for its downloadUrl. downloadProgress is shared with the activity and
 * holds the last percentage drawn.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadTaskStatus;
import com.oblaren.winguo.hybrid3.R;

class DownloadProgressHandler extends Handler{
		final TollThemeDetailActivity owner;

		DownloadProgressHandler(TollThemeDetailActivity owner){
			this.owner = owner;
		}
		
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what){
	            // Download finished: marks the theme as downloaded, turns the button into the
	            // manage action with the paid icon, and hides the progress widgets.
	            case 2:{
    				// 下载完成状态
	            	// 1. 下载按钮
	        		owner.actionButton.setVisibility(View.VISIBLE);
	        		// 2. 价格
	        		owner.priceView.setVisibility(View.VISIBLE);
    				owner.isDownloaded = true;
    				owner.actionButton.setText(R.string.manage_theme);
    				Drawable drawable = owner.getResources().getDrawable(R.drawable.payed);
    				owner.actionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    				owner.actionButton.setEnabled(true);
    				owner.statusView.setVisibility(View.GONE);
    				owner.progressBar.setVisibility(View.GONE);
	            } break;
	            /**
	             *  显示下载错误
	             */
	        	case 1:
	        	// Codes 1 and 259 both restore the idle download layout and show an error toast.
	        	// isDownloaded is left as it was.
	        	case 259:{
        			// 恢复到，下载状态 
	        		// 1. 下载按钮
	        		owner.actionButton.setVisibility(View.VISIBLE);
	        		// 2. 价格
	        		owner.priceView.setVisibility(View.VISIBLE);
    				Toast.makeText(owner.getApplicationContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
    				owner.actionButton.setText(R.string.download_theme);
    				owner.actionButton.setEnabled(true);
    				owner.statusView.setVisibility(View.GONE);
    				owner.progressBar.setVisibility(View.GONE);
	        	} break;
	        	// Code 256 enters the downloading layout and resets downloadProgress to 0, so the
	        	// first update of at least 1% gets drawn.
	        	case 256:{
	        		// 1. 下载按钮
	        		owner.actionButton.setVisibility(View.GONE);
	        		// 2. 价格
	        		owner.priceView.setVisibility(View.GONE);
    				owner.statusView.setVisibility(View.VISIBLE);
    				owner.progressBar.setVisibility(View.VISIBLE);
    				owner.downloadProgress = 0;
    				owner.progressBar.setProgress(0);
    				owner.statusView.setText("0%  0/0 (kb)");
	        	} break;
	        	// Code 3 skips an unknown task or a zero entity size, which also keeps the
	        	// division below from dividing by zero.
	        	case 3:{
	        		GBHttpFileDownloadTaskStatus info = owner.downloadManager.getTaskStatus(owner.downloadUrl);
	        		if (info != null && info.getEntitySize() > 0){
	        			// Multiplies before dividing so integer division does not truncate the
	        			// ratio to 0. For example, 512000 of 2048000 bytes gives 51200000 /
	        			// 2048000 = 25.
	        			int progress = (int)(info.getBytesTran() * 100 / info.getEntitySize());
	        			// Redraws only when the percentage has risen by at least one point since
	        			// the last redraw. Two updates that both read 25 draw once.
	        			if ((progress - owner.downloadProgress) >= 1){
		        			owner.progressBar.setProgress(progress);
		        			owner.downloadProgress = progress;	
		        			StringBuilder builder = new StringBuilder();
		        			// For the bytes above, the status reads "25%  500/2000 (kb)".
		        			builder.append(progress).append("%  ").append(info.getBytesTran() / 1024)
		        			.append("/").append(info.getEntitySize() / 1024).append(" (kb)");
		        			owner.statusView.setText(builder);
	        			}
	        		}
	        	} break;
	        	// Code 4 puts the bar back to 0 but still shows the current byte counts when the
	        	// task is known. downloadProgress is not reset here.
	        	case 4:{
	        		GBHttpFileDownloadTaskStatus info = owner.downloadManager.getTaskStatus(owner.downloadUrl);
	        		owner.progressBar.setProgress(0);
	        		StringBuilder builder = new StringBuilder();
	        		if (info != null){
	        			builder.append(0).append("%  ").append(info.getBytesTran() / 1024)
	        			.append("/").append(info.getEntitySize() / 1024).append(" (kb)");
	        		}else{
	        			builder.append("0%  0/0 (kb)");
	        		}
    				owner.statusView.setText(builder);
	        	}break;
	        	// Code 261 disables the button under the refresh label. In this handler, only
	        	// codes 1, 2, 258 and 259 enable it again.
	        	case 261:{
	        		owner.actionButton.setText(R.string.refresh_download);
	        		owner.actionButton.setEnabled(false);
	        	}break;
	        	// Code 258 shows the same downloaded layout as code 2, but does not set
	        	// isDownloaded.
	        	case 258:{
	        		// 1. 下载按钮
	        		owner.actionButton.setVisibility(View.VISIBLE);
	        		// 2. 价格
	        		owner.priceView.setVisibility(View.VISIBLE);
	        		owner.actionButton.setText(R.string.manage_theme);
	        		Drawable drawable = owner.getResources().getDrawable(R.drawable.payed);
    				owner.actionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    				owner.actionButton.setEnabled(true);
    				owner.statusView.setVisibility(View.GONE);
    				owner.progressBar.setVisibility(View.GONE);
	        	}break;
	        }
	    }
	    
	}
