/*
 * Handles the theme detail activity's load results on the handler's thread and does nothing once
 * the activity is destroyed. Message 0 refreshes the UI after a summary load and hides the detail
 * panel. Message 1 carries the download URL and starts the download through
 * ThemeUtils.downloadTheme.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.winguo.hybrid3.R;

class ThemeDetailHandler extends Handler {
	final TollThemeDetailActivity owner;
	ThemeDetailHandler(TollThemeDetailActivity owner){
		this.owner = owner;
	}
	@Override
    public void handleMessage(Message msg) {
        // 如果已经销毁，就不执行了。
        if (owner.isDestroyed){
            return;
        }
        switch (msg.what) {
	        case 0:{
	        	owner.updateUiState();
	        	owner.detailPanel.setVisibility(View.GONE);
	        }break;
            case 1:{
            	if (msg.obj != null){
            		String url = (String)msg.obj;
            		// The URL is written to both themeSummary and the activity, so themeSummary
            		// must already be set when a non-null URL arrives.
            		owner.themeSummary.DownloadUrl = url;
            		owner.downloadUrl = url;
                
            		TollThemeDetailActivity context = owner;
            		int result = ThemeUtils.downloadTheme(context, owner.downloadManager, 
            				url, owner.outId, 
            				"com.oblaren.winguo.hybrid3.download.key.theme");
            		// Result 0 adds a download notification for the URL and reopens the detail
            		// page. Result -1 sends error code 1 to mHandle and deletes the task. Any
            		// other result changes nothing here.
            		if (result == 0){
            			// 成功发起下载
            			Intent intent = new Intent();
            			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			intent.setClass(context, ThemeManagerActivity.class);

            			
                		DownloadNotification.getInstance().add(url, -1, owner.themeSummary.displayName, null);
                		ThemeUtils.openTollThemeDetail(context, url, owner.themeId, owner.outId, owner.price, 
                				owner.displayName);
            		}else if (result == -1){
           			 	owner.mHandle.sendEmptyMessage(1);
            			owner.downloadManager.deleteTask(owner.downloadUrl);
            		}
            	}else{
            		// A null URL means the lookup failed, so the button goes back to its enabled
            		// download state.
            		owner.actionButton.setText(R.string.download_theme);
                    owner.actionButton.setEnabled(true);
                    Toast.makeText(owner, R.string.download_fail, Toast.LENGTH_SHORT).show();
            	}
            	
            }break;
            default:
                break;
        }
    }
}
