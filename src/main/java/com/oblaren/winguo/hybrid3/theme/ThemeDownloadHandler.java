/*
 * On the handler's thread, message 0 imports the theme summary from the downloaded file path. If
 * the import succeeds, it rescans that theme's directory through the ThemeManager singleton.
 * Nothing runs once the adapter is destroyed.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Handler;
import android.os.Message;

class ThemeDownloadHandler extends Handler {
   
	final CommodityGridAdapter owner;
	
	ThemeDownloadHandler(CommodityGridAdapter owner){
		this.owner = owner;
	}
    @Override
    public void handleMessage(Message message) {
    	if(owner.mIsDestroy){
    		return;
    	}
        switch(message.what){
            case 0:{
                String filePath = message.getData().getString("filePath");
                if (ThemeUtils.importThemeSummary(owner.mContext, filePath)){
                	ThemeManager tm = ThemeManager.getInstance();
                    tm.scanLocalTheme(ThemeUtils.getThemeDir(filePath));
                }
            }
                break;
            default:
                break;
        }
    }
}
