/*
 * Refreshes the two memo lines of an EngListView. It clears both lines, asks the memo manager for
 * the current memos, and keeps only those flagged for the desktop. It then shows the first two
 * values in order and records whether any memo was shown.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class WeatherThemeLayout$EngListView$1 implements Runnable {

   final EngListView this$1;


   WeatherThemeLayout$EngListView$1(EngListView view) {
      this.this$1 = view;
   }

   public void run() {
      try {
         this.this$1.mMemoInfo1.setText("");
         this.this$1.mMemoInfo2.setText("");
         List allInfos = this.this$1.weatherLayout.mInfoManager.getMemoInfoManager().requestUpdate();
         ArrayList shownInfos = new ArrayList();
         Iterator iterator = allInfos.iterator();

         // keep only the memos marked to be shown on the desktop
         while(iterator.hasNext()) {
            MemoInfo info = (MemoInfo)iterator.next();
            if(info.mIsShowDesktop) {
               shownInfos.add(info);
            }
         }

         // With three flagged memos, size is 3: entries 0 and 1 fill the lines and the third is
         // not shown. With zero, both lines stay cleared and the empty flag is set.
         int size = shownInfos.size();
         if(size == 0) {
            this.this$1.mMemoInfoIsEmpty = true;
         } else {
            this.this$1.mMemoInfoIsEmpty = false;
            // The enclosing layout is hidden (GONE) only when at least one memo is shown. This
            // code never makes it visible again.
            this.this$1.mEncloserLayout.setVisibility(8);
         }

         if(size > 0) {
            this.this$1.mMemoInfo1.setText(((MemoInfo)shownInfos.get(0)).value);
         }

         if(size > 1) {
            this.this$1.mMemoInfo2.setText(((MemoInfo)shownInfos.get(1)).value);
         }
      } catch (Exception e) {
         ;
      }

   }
}
