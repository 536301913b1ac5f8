/*
 * Background task that fetches the theme summary by outId and stores it through the activity. It
 * then imports the summary and sends message 0 to loadHandler so the page redraws.
 */
package com.oblaren.winguo.hybrid3.theme;

import com.oblaren.gfc.GBEntity.GBEntityClient;
import com.oblaren.gfc.GBEntity.GBEntitySummary;

class SummaryLoader implements Runnable {
	
	final TollThemeDetailActivity owner;
	SummaryLoader(TollThemeDetailActivity owner){
		this.owner = owner;
	}
	 @Override
     public void run() {
         GBEntitySummary summary = GBEntityClient.getSummary(owner, owner.outId);
         // With no fetched summary and nothing cached, the activity finishes. With only a cached
         // summary, nothing changes.
         if (summary == null && owner.themeSummary == null){
        	 // 网络和缓存都没有取到数据，此时应该退出
        	 owner.finish();
         }else if (summary != null){
        	 // Swaps themeSummary under mLock. When a cached summary exists, its isPaid flag is
        	 // copied onto the fresh one, and saveSummaryToProvider gets true for this replace
        	 // case.
        	 synchronized(owner.mLock){
        		 if (owner.themeSummary == null){
        			 owner.themeSummary = summary;
        			 owner.saveSummaryToProvider(summary, false);
        		 }else{
        			 owner.isPaid = owner.themeSummary.isPaid;
        			 owner.themeSummary = summary;
        			 owner.themeSummary.isPaid = owner.isPaid;
        			 owner.saveSummaryToProvider(summary, true);
        		 }
        	 }
        	 ThemeUtils.importThemeSummary(owner, owner.outId);
        	 // 提示页面更新
        	 owner.loadHandler.sendEmptyMessage(0);
         }
 	}
  }
