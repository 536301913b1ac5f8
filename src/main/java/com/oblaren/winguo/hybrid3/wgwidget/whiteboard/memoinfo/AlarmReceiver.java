/*
 * Schedules, cancels and handles one-shot wake-up alarms keyed by a memo id. setClock and
 * cancelClock build the same explicit broadcast to this receiver, with the id as both the request
 * code and the "memoInfoId" extra. Because of that, the PendingIntent built by cancelClock matches
 * the one registered by setClock, and AlarmManager can remove it. When an alarm fires, onReceive
 * forwards the id twice: in an implicit broadcast with the ALARM_RECEIVER action, and in the
 * intent that starts MemoInfoClockPrompt.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	public final static String ALARM_RECEIVER = "com.oblaren.winguo.alarm";
	
	/**
	 * 取消一个定时
	 * @param context 上下文资源
	 * @param id 定时的ID号
	 */
	public static void  cancelClock(Context context, int id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(
				                      Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("memoInfoId", id);
		PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(context, id, 
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);		
	}
	
	/**
	 * 判断定时时间是否生效。
	 * @param time 时间。(毫秒数)
	 * @return true，生效，false，不生效。
	 */
	public static boolean clockTimeIsValid(long time) {
		// 0 and Long.MAX_VALUE both mean "no alarm"; MemoInfoClockPrompt writes Long.MAX_VALUE
		// after an alarm fires, so that row then reads as not set.
		return System.currentTimeMillis() < time && 
				time != Long.MAX_VALUE &&
				time != 0;
	}
	
	/**
	 * 设定一个定时器。
	 * @param context 上下文资源。
	 * @param id 定时器ID。
	 * @param clockTime 定时器设置的时间，单位毫秒。
	 */
	public static void setClock(Context context, int id, long clockTime) {
		long curTime = System.currentTimeMillis();
		// A time already in the past is not scheduled; a time equal to now still is.
		if(curTime <= clockTime) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(
		                      Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra("memoInfoId", id);
			PendingIntent pendingIntent = 
					PendingIntent.getBroadcast(context, id, 
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, clockTime, pendingIntent);			
		}
	}	

	@Override
	public void onReceive(Context context, Intent intent) {
		// Falls back to -1 when the extra is missing; MemoInfoClockPrompt stops its setup for
		// negative ids.
		int memoInfoId = intent.getIntExtra("memoInfoId", -1);
		
		Intent showDesktopIntent = new Intent();
		showDesktopIntent.putExtra("memoInfoId", memoInfoId);
		showDesktopIntent.setAction(ALARM_RECEIVER);
		context.sendBroadcast(showDesktopIntent);
		
		
		Intent promptIntent = new Intent();
		promptIntent.setClass(context, MemoInfoClockPrompt.class);
		promptIntent.putExtra("memoInfoId", memoInfoId);
		// Required because a receiver's context is not an activity.
		promptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(promptIntent);
	}

}
