/*
 * Background task that looks up the theme's download URL by outId and saves it when found. It
 * sends message 1 to loadHandler in either case, with the URL as obj, or null when the lookup
 * returned nothing.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Message;

import com.oblaren.gfc.GBEntity.GBEntityClient;

class DownloadUrlLoader implements Runnable {
	final TollThemeDetailActivity owner;
	DownloadUrlLoader(TollThemeDetailActivity owner){
		this.owner =owner;
	}
	 @Override
     public void run() {
		String downloadUrl = GBEntityClient.getDownloadUrl(owner, owner.outId);
		if (downloadUrl != null){
			// 保存下载链接
			owner.saveUrl(downloadUrl);
		}
		Message message = owner.loadHandler.obtainMessage();
		message.obj = downloadUrl;
		message.what = 1;
		owner.loadHandler.sendMessage(message);
 	}
  }
