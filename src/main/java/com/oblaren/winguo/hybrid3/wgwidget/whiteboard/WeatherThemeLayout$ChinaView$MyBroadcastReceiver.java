/*
 * Routes broadcasts to a ChinaView given at construction: each known action runs one of the view's
 * stored runnables, sets its city label or updates its time. Other actions are ignored.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherThemeLayout$ChinaView$MyBroadcastReceiver extends BroadcastReceiver {
   final ChinaView this$1;

   WeatherThemeLayout$ChinaView$MyBroadcastReceiver(ChinaView view) {
      this.this$1 = view;
   }

   public void onReceive(Context context, Intent intent) {
      try {
         String action = intent.getAction();
         // The load start, end, failure and success actions each run the matching runnable of the
         // view, and only the first matching branch runs.
         if("com.oblaren.winguo.weather.startLoad".equals(action)) {
            this.this$1.mStartRefreshAnimationRun.run();
         } else if("com.oblaren.winguo.weahther.loadEnd".equals(action)) {
            this.this$1.mStopRefreshAnimationRun.run();
         } else if("com.oblaren.winguo.weahther.loadFailed".equals(action)) {
            this.this$1.mRefreshWeatherFailedRun.run();
         } else if("com.oblaren.winguo.weahther.loadSuccess".equals(action)) {
            this.this$1.mRefreshWeatherRun.run();
         } else if("com.oblaren.winguo.city_replace".equals(action)) {
            // If the intent has no such extra, cityName is null.
            String cityName = intent.getStringExtra("com.oblaren.winguo.replace_city_name");
            this.this$1.mCity.setText(cityName);
         } else if("com.oblaren.winguo.dateTimeNotify".equals(action)) {
            this.this$1.onUpdateTime();
         } else if("com.oblaren.winguo.memoinfoNotify".equals(action)) {
            this.this$1.mRefreshMemoInfoRun.run();
         }
      } catch (Exception e) {
         ;
      }

   }
}
