/*
 * Drops download broadcasts for any URL other than the one the theme detail activity is showing,
 * and turns the rest into handler codes. For status broadcasts, stage 20 becomes 3, 32 becomes 2,
 * 48 becomes 1 and 61440 becomes 256, all sent to mHandle. The second branch forwards statuses 258
 * and 259, with their file path, through postHandlerMessage.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadResultReceiver extends BroadcastReceiver {
    final TollThemeDetailActivity owner;

	DownloadResultReceiver(TollThemeDetailActivity owner) {
		this.owner = owner;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status")) {
            String url = intent.getStringExtra("url");
            // Every broadcast must carry a url extra, since it is dereferenced here.
            if (!url.equals(owner.downloadUrl)){
                return;
            }
            // A missing stage extra reads as 0 and falls to default, so the broadcast is ignored.
            int stage = intent.getIntExtra("stage", 0);
            switch(stage){
                case 20:{
                    owner.mHandle.sendEmptyMessage(3);
                }
                    break;
                case 32:{
                    owner.mHandle.sendEmptyMessage(2);
                }
                    break;
                case 48:{
                    owner.mHandle.sendEmptyMessage(1);
                }break;
                case 61440:{
                    // 下载任务加入队列
                    owner.mHandle.sendEmptyMessage(256);
                }
                    break;
                default:
                    break;
            }
        }else if(action.equals("")){
            String url = intent.getStringExtra("url");
            if (!url.equals(owner.downloadUrl)){
                return;
            }
            int status = intent.getIntExtra("status", 0);
            // Any status other than 258 or 259 is dropped; the filePath extra travels along with
            // the code.
            switch(status){
                case 258:{

                    owner.postHandlerMessage(258, intent.getStringExtra("filePath"));
                }break;
                case 259:{
                    owner.postHandlerMessage(259, intent.getStringExtra("filePath"));
                }break;
                default:
                    break;
            }
        }
    }

}
