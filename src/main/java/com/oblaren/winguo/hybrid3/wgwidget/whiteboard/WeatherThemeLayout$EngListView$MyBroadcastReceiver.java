/*
 * Forwards two broadcast actions to an EngListView: the time notice updates its time and the memo
 * notice reruns its memo refresh. Other actions are ignored.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherThemeLayout$EngListView$MyBroadcastReceiver extends BroadcastReceiver {
   final EngListView this$1;

   WeatherThemeLayout$EngListView$MyBroadcastReceiver(EngListView view) {
      this.this$1 = view;
   }

   public void onReceive(Context context, Intent intent) {
      try {
         String action = intent.getAction();
         if("com.oblaren.winguo.dateTimeNotify".equals(action)) {
            this.this$1.onUpdateTime();
         } else if("com.oblaren.winguo.memoinfoNotify".equals(action)) {
            this.this$1.mRefreshMemoInfoRun.run();
         }
      } catch (Exception e) {
         // Exceptions from either handler are caught and dropped.
         ;
      }

   }
}
