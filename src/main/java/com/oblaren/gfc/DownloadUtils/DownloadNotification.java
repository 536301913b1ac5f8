/*
 * Keeps one status-bar notification per download url and updates it from broadcasts sent by the
 * download manager. createInstance builds the single instance from the application context and
 * registers one receiver for status, cancel, restart and click actions; onDestroy clears the
 * holders and unregisters that receiver. add creates a holder keyed by url with a new id. Status
 * broadcasts whose packageName matches then call startShow, refreshState and refreshProgress,
 * which change the holder's RemoteViews and re-post under the same id. Cancel and restart buttons
 * send broadcasts carrying the package name and a random per-instance token, and the receiver acts
 * on them only when both match. Every access to the holder map happens under mLock.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public final class DownloadNotification {
	
	/**
	 * Null until createInstance runs and null again after onDestroy; getInstance returns it
	 * unchecked, so callers get null in both periods.
	 */
	private static DownloadNotification _instance = null;	
	public static final String ACTION_CLICK_NOTIFICATION = "com.oblaren.winguo.hybrid3.downloadnotification.action.click.notification";
	private static final String ACTION_CANCEL_TASK = "com.oblaren.winguo.hybrid3.downloadnotification.action.cancel";
	private static final String ACTION_RESTART_TASK = "com.oblaren.winguo.hybrid3.downloadnotification.action.restart";

	
	private final NotificationManager mNotificationMgr;
	/**
	 * Raw map from url string to NotificationHolder; every read and write happens under mLock, and
	 * values are cast back on each get.
	 */
	private final HashMap mNotificationHolderMap = new HashMap();
	//Notification的第一次出现时状态栏显示的文字
	private final String mFirstTickerText;
	/**
	 * Guards the holder map, mIdCount and each holder's notification, because receiver callbacks
	 * and public callers can both reach them.
	 */
	private final Object mLock = new Object();
	//取消/重新下载action所带的令牌，只有本对象发出的PendingIntent才持有
	private final String mActionToken = UUID.randomUUID().toString();
	//NotificationHolder由定的从0开始的id计数值
	private int mIdCount = 0;
	//-----------GDM相关 ----------------------	
	final GBHttpFileDownloadManager mDownloadMgr;
	//------------------------------------------
	//语言资源---------------------------------
	final String mStateStrCanceled;
	final String mStateStrCancelling;
	final String mStateStrCopying;
	final String mStateStrTran;
	final String mStateStrFailed;
	final String mStateStrFinshed;
	private final String mStateStrConnecting;
	//------------------------------------------
	
	final String mPackageName;
	final Context mAppContext;
	
	/**
	 * Storing the application context means the long-lived singleton holds no reference to the
	 * caller's Activity. Its state strings are loaded once here, and refreshState compares against
	 * these exact instances.
	 */
	private DownloadNotification(Context context){	
		//初始化container app的引用
		mAppContext = context.getApplicationContext();		
		
		mNotificationMgr = (NotificationManager)mAppContext.getSystemService(Context.NOTIFICATION_SERVICE); 
		mDownloadMgr = GBHttpFileDownloadManagerSingleton.getInstance();
		mPackageName = mAppContext.getPackageName();

		mStateStrCanceled = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_canceled" );
		mStateStrCancelling = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_cancelling" );
		mStateStrConnecting = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_connecting" );
		mStateStrCopying = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_copying" );
		mStateStrTran = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_transfering" );
		mStateStrFailed = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_failed" );
		mStateStrFinshed = GBResourceUtils.getString( mAppContext, "downloadutils_notification_state_finished" );
		
		mFirstTickerText = GBResourceUtils.getString( mAppContext, "downloadutils_notification_first_ticker" );
		
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
		filter.addAction(ACTION_CANCEL_TASK);
		filter.addAction(ACTION_RESTART_TASK);
		filter.addAction( ACTION_CLICK_NOTIFICATION );		
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to this app and the system. Older versions
		// register without the flag, so the token check below guards cancel and restart there.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
			mAppContext.registerReceiver( myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED );
		} else {
			mAppContext.registerReceiver( myBroadcastReceiver, filter);
		}
		
	}
	
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction(); 
			if( action.equals( "com.oblaren.gdm.GBHttpFileDownloadTask.action.status" ) ) {
				final String pkgName = intent.getStringExtra("packageName");
				// Status broadcasts are ignored unless the packageName extra equals this app's
				// package; a missing extra reads as null and fails the equals test.
				if( mPackageName.equals( pkgName ) ) {
					final String url = intent.getStringExtra( "url" );

					// Stage 0xF000 shows the notification; 20 updates progress; 1, 18 and 32 set
					// the cancelling, copying and finished strings. 48 sets the canceled string
					// when lastError is -20 and the failed string otherwise. Any other stage, or a
					// missing extra (read as 0), changes nothing.
					switch( intent.getIntExtra("stage", 0) ) {
						//---------------------------------------------------------------------------------
						case 48:
							switch( intent.getIntExtra( "lastError", 0 ) ) {
								case -20:
									refreshState( url, mStateStrCanceled, true, true );
									break;
								default:
									refreshState( url, mStateStrFailed, true, true );
							}
							break;
						//---------------------------------------------------------------------------------
						case 1:
							refreshState( url, mStateStrCancelling, false, true );
							break;
						//---------------------------------------------------------------------------------
						case 18:
							refreshState( url, mStateStrCopying, false, true );
							break;
						//---------------------------------------------------------------------------------
						case 32:
							refreshState( url, mStateStrFinshed, true, true );
							break;
						//---------------------------------------------------------------------------------
						case 20:
							final int percent = intent.getIntExtra( "progress", 0 );
							// At 0 percent the state text switches to the transfer string without
							// touching the ticker or icon; later percentages only move the bar.
							if( percent == 0) {
								refreshState( url, mStateStrTran, false, false );
							}
							refreshProgress( url, percent );
							break;
						//---------------------------------------------------------------------------------						
						case 0xF000:
							//显示通知
							startShow( url );
							break;
					}	
				}
			}else if( action.equals(ACTION_CANCEL_TASK) ) {
				final String pkgName = intent.getStringExtra("packageName");
				// The token is put only into intents built by getActionIntent on this instance. A
				// new instance created after onDestroy draws a new token, so buttons from earlier
				// notifications are ignored.
				if( mPackageName.equals( pkgName ) && mActionToken.equals( intent.getStringExtra( "token" ) ) ) {
					final String url = intent.getStringExtra( "url" );
					//取消任务
					mDownloadMgr.cancelTask(url);					
				}				
			}else if( action.equals(ACTION_RESTART_TASK) ) {
				final String pkgName = intent.getStringExtra("packageName");
				if( mPackageName.equals( pkgName ) && mActionToken.equals( intent.getStringExtra( "token" ) ) ) {
					final String url = intent.getStringExtra( "url" );
					// Restart reruns the manager's existing task for the url; no new task or
					// notification is created. Failures are reported with an empty label.
					final int ret = mDownloadMgr.runTask( url );
					
					if( ret != 0 ) {
						DownloadHelper.showRunTaskErrorMsg( mAppContext,"", ret );
					}
				}
			}else if( action.equals( ACTION_CLICK_NOTIFICATION ) ) {
				//点击notification
				intent.getStringExtra( "url" );
			}
		}
	};
	
	/**
	 * 创建第一个DownloadNotification
	 * @param context - 宿主app
	 * @return 第一个DownloadNotification
	 */
	public final static DownloadNotification createInstance( Context context ) {
		// Only the first call builds the instance; later calls return it and ignore the context
		// passed in.
		if( _instance == null ) {
			_instance = new DownloadNotification( context );
		}
		
		return _instance;
	}
	
	/**
	 * 删除对象
	 */
	public final void onDestroy(){
		// Clearing the map does not cancel notifications already posted; afterwards every refresh
		// call finds no holder and returns.
		synchronized( mLock ) {
			mNotificationHolderMap.clear();
			mAppContext.unregisterReceiver(myBroadcastReceiver);
		}
		_instance = null;
	}
	
	/**
	 * 获得DownloadNotification _instance
	 * @return DownloadNotification _instance
	 */
	public final static DownloadNotification getInstance() {
		return _instance;
	}
	
	/**
	 * 创建下载通知
	 */
	private Notification createAppDownloadNtf( int id , String url, Intent ntfIntent ) {
		// Pause and cancel buttons start invisible; startShow makes the cancel button visible on
		// Honeycomb and later.
		Notification appNtf = new Notification();
		
		appNtf.icon = android.R.drawable.stat_sys_download;
		appNtf.contentView = new RemoteViews(mAppContext.getPackageName(), R.layout.download_notification_layout );
		//隐藏
		appNtf.contentView.setViewVisibility( R.id.pauseBtn, View.INVISIBLE );
		appNtf.contentView.setViewVisibility( R.id.cancelBtn, View.INVISIBLE );
		
		//设置点击事件
		setContentIntent( appNtf, id, url, ntfIntent );
		
		return appNtf;
	}
	
	/**
	 * 设置通知点击事件
	 * @param n - 通知
	 * @param id - id
	 * @param url - 任务url
	 * @param intent - 点击后要启动的intent
	 */
	private void setContentIntent( Notification n, int id, String url, Intent intent ) {
		// With no caller intent, a click sends the ACTION_CLICK_NOTIFICATION broadcast carrying
		// the url; otherwise the given intent starts an activity. The holder id is the request
		// code, so each download gets its own PendingIntent, and FLAG_UPDATE_CURRENT replaces the
		// extras of an existing match.
		if( intent == null ) {
			Intent sendIntent = new Intent( ACTION_CLICK_NOTIFICATION );
			sendIntent.putExtra( "url", url );
			n.contentIntent = PendingIntent.getBroadcast( mAppContext, id, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		}else {
			n.contentIntent = PendingIntent.getActivity( mAppContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		}
	}
	
	/**
	 * 获得下载Action的Intent对象
	 * @param url - 任务url
	 * @param action - 要发出的action
	 * @return 带有任务url和包名的Intent
	 */
	private Intent getActionIntent( String url, String action ) {		
		// Carries url, packageName and token, the three extras the receiver checks before
		// cancelling or restarting.
		Intent cancel = new Intent( action );
		cancel.putExtra( "url", url );
		cancel.putExtra( "packageName", mPackageName );
		cancel.putExtra( "token", mActionToken );
		return cancel;
	}
	
	/**
	 * 更新通知的状态.<br>
	 * 
	 * @param url - 任务的url
	 * @param stateStr - 状态字串 如 "cancel","cancelling","不合法的URL"
	 * @param setFinishIcon - 是否在状态栏显示ticker文字
	 * @param hideProgressBar - 是否要隐藏进度条并显示下载完成图标,StateString为"安装中"、"已取消"、"下载失败"应设为true, stateStr为"下载中"则设为false 。
	 */
	public void refreshState( String url, String stateStr, boolean setFinishIcon, boolean hideProgressBar ) {
		// Returns without posting when the url has no holder or stateStr is null.
		synchronized( mLock ) {	
			final NotificationHolder h = (NotificationHolder) mNotificationHolderMap.get( url );
				
			if( h == null
			|| stateStr == null ) {
				return;
			}
			
			final RemoteViews v = h.appNtf.contentView;

			// hideProgressBar hides the percentage and bar and switches to the done icon.
			// setFinishIcon sets the ticker to label plus state with no separator, for example
			// "Foo" plus the finished string.
			if( hideProgressBar ) {
				//隐藏进度条
				v.setViewVisibility( R.id.progressTxt, View.INVISIBLE );
				v.setViewVisibility( R.id.progressBar, View.INVISIBLE );
				h.appNtf.icon = android.R.drawable.stat_sys_download_done;
			}

			if( setFinishIcon ) {
				h.appNtf.tickerText = h.label + stateStr;
			}
			
			// Buttons change only on Honeycomb and later, and not for the connecting or transfer
			// strings. Cancelling shows the pause button as a label, copying or finished hides
			// both buttons, and any other string, including one passed by a caller, turns the
			// cancel button into restart.
			if( GBOSConfig.hasHoneycomb() ) {
				if( !stateStr.equals( mStateStrConnecting )
				&& !stateStr.equals( mStateStrTran ) ) {
					if( stateStr.equals( mStateStrCancelling ) ) {
						v.setViewVisibility( R.id.cancelBtn, View.INVISIBLE );
						v.setViewVisibility( R.id.pauseBtn, View.VISIBLE );
						h.appNtf.contentView.setTextViewText( R.id.pauseBtn, GBResourceUtils.getString( mAppContext ,"downloadutils_button_label_cancelling") );
						
					}else if( stateStr.equals( mStateStrCopying )
					||			stateStr.equals( mStateStrFinshed ) ){
						//隐藏暂停和取消按钮
						v.setViewVisibility( R.id.cancelBtn, View.INVISIBLE );
						v.setViewVisibility( R.id.pauseBtn, View.INVISIBLE );
					}else {
						//重新下载		
						v.setViewVisibility( R.id.pauseBtn, View.INVISIBLE );
						v.setViewVisibility( R.id.cancelBtn, View.VISIBLE );
						v.setTextViewText( R.id.cancelBtn, GBResourceUtils.getString( mAppContext ,"downloadutils_button_label_restart") );
						
						// The restart broadcast reuses h.id as request code, with an intent whose
						// action differs from the cancel one.
						v.setOnClickPendingIntent( R.id.cancelBtn,
								PendingIntent.getBroadcast( mAppContext, h.id, getActionIntent( url, ACTION_RESTART_TASK ), PendingIntent.FLAG_UPDATE_CURRENT ) );
					}
				}
			}
			
			v.setTextViewText( R.id.stateStr, stateStr );
			// Posting under the holder's id updates the existing notification in place instead of
			// adding a new one.
			this.mNotificationMgr.notify( h.id, h.appNtf );
		}
	}
	/**
	 * Throttles posts: progress 0 and 100 always post; otherwise a post needs a rise of at least 5
	 * over the last posted value. With 10 stored, 13 is skipped and 15 is posted and stored, since
	 * only setNotificationProgress moves the baseline.
	 */
	final void refreshProgress( String url, int progress ) {
		synchronized( mLock ) {
			NotificationHolder h = (NotificationHolder) this.mNotificationHolderMap.get( url );
			if( h != null ) {
				if( progress == 0 ||
						progress == 100 ||
						progress - h.progress >= 5	) {
					setNotificationProgress(h,progress		);
					this.mNotificationMgr.notify( h.id, h.appNtf );
				}
			}
		}
	}
	
	/**
	 * 更新notification的进度条(已下载的百分比)
	 * @param h - NotificationHolder对象
	 * @param progress - 进度(已下载的百分比)
	 */
	private void setNotificationProgress( NotificationHolder h, int progress ) {		
		//进度有效
		if( progress >= 0 ) {
			// Negative values leave both views and the stored progress unchanged. The bar is
			// determinate with a fixed maximum of 100.
			h.progress = progress;
			final RemoteViews v = h.appNtf.contentView;
			v.setViewVisibility( R.id.progressTxt, View.VISIBLE );
			v.setViewVisibility( R.id.progressBar, View.VISIBLE );
			v.setTextViewText( R.id.progressTxt, progress + "%" );
			v.setProgressBar( R.id.progressBar, 100, progress, false );
		}	
	}
	
	/**
	 * Called only from startShow, so the time shows when the download notification first appeared
	 * and is not refreshed by later updates.
	 */
	private void setTimeText( NotificationHolder h ) {
		String timeTxt = "";
		// Hours are not padded and minutes are, giving 9:05 or 14:30. Both come from one clock
		// read.
		final Calendar now = Calendar.getInstance();
		int minutes  = now.get( Calendar.MINUTE );
		int hours = now.get( Calendar.HOUR_OF_DAY );
		timeTxt += hours + ":";
		if( minutes < 10 ) {
			timeTxt += "0";					
		}
		timeTxt += minutes;
		h.appNtf.contentView.setTextViewText( R.id.timeTxt, timeTxt );
	}
	/**
	 * 开始显示任务的通知
	 * @param url - 任务url
	 */
	final void startShow( String url ) {
		// Resets the entry to its starting look each time the manager signals a start: connecting
		// text, first ticker, download icon, current time and progress 0. That also resets the
		// throttle baseline, so a restarted task posts again from 0.
		synchronized( mLock ) {	
			NotificationHolder h = (NotificationHolder) mNotificationHolderMap.get(url);
			if( h != null ) {
				if( GBOSConfig.hasHoneycomb() ) {
					final RemoteViews v = h.appNtf.contentView;
					//隐藏暂停按钮
					v.setViewVisibility( R.id.pauseBtn, View.INVISIBLE );
					//显示取消按钮
					v.setViewVisibility( R.id.cancelBtn, View.VISIBLE );
					h.appNtf.contentView.setTextViewText( R.id.cancelBtn, GBResourceUtils.getString( mAppContext ,"downloadutils_button_label_cancel") );
					
					//设置取消下载Button的点击事件
					final PendingIntent pauseBtnPending = PendingIntent.getBroadcast( mAppContext, h.id, getActionIntent( url, ACTION_CANCEL_TASK ), PendingIntent.FLAG_UPDATE_CURRENT );
					h.appNtf.contentView.setOnClickPendingIntent( R.id.cancelBtn, pauseBtnPending );
				}
				h.appNtf.contentView.setTextViewText( R.id.stateStr, mStateStrConnecting );
				h.appNtf.tickerText = h.label + mFirstTickerText;				
				h.appNtf.icon = android.R.drawable.stat_sys_download;
				
				setTimeText( h );
				setNotificationProgress( h, 0 );
				this.mNotificationMgr.notify( h.id, h.appNtf );
			}
		}	
	}

	/**
	 * 添加一个APP的下载通知
	 * @param url - 任务url
	 * @param progress - 初始的进度(未使用)
	 * @param label - 下载通知栏目上的文字
	 * @param ntfIntent - 点击通知栏目时所要发出的intent
	 * @return true - 成功，false - 失败
	 */
	public final boolean add( final String url, final int progress,  String label, Intent ntfIntent ) {
		// A url already held returns false and keeps the existing holder, label and intent; the
		// progress argument is not used. Nothing is posted here; the notification appears when
		// startShow runs.
		synchronized( mLock ) {
			//如果存在
			if( mNotificationHolderMap.containsKey( url ) ) {
				//直接返回
				return false;
			}
			
			final NotificationHolder h = new NotificationHolder( this );
			
			//设置NotificationHolder的id
			h.id = mIdCount;	
			//设置label
			h.label = label;
			
			// mIdCount only grows and remove never lowers it, so a url added again after removal
			// gets a fresh id and request code.
			h.appNtf = createAppDownloadNtf( h.id, url, ntfIntent );
			h.appNtf.contentView.setTextViewText( R.id.labelTxt,label );
			
			mNotificationHolderMap.put( url, h );
			
			//计数值增加
			mIdCount++;
			return true;
		}
	}
	
	/**
	 * 从列表中删除一个任务
	 * @param url - 任务url
	 */
	public final void remove( String url ) {
		// Cancels the posted notification and drops the holder; later broadcasts for this url are
		// ignored until add is called again.
		synchronized( mLock ) {
			final NotificationHolder h = (NotificationHolder) mNotificationHolderMap.get( url );
			if( h != null ) {
				h.appNtf = null;
				mNotificationHolderMap.remove( url );
				mNotificationMgr.cancel( h.id );
			}
		}		
	}
	
	/**
	 * 设置某一个任务的Notification的ContentIntent
	 * @param url
	 * @param intent
	 */
	public final void setContentIntent( String url, Intent intent ) {
		synchronized( mLock ) {
			//如果存在
			final NotificationHolder h = (NotificationHolder) mNotificationHolderMap.get( url );
			if( h != null ) {
				setContentIntent( h.appNtf, h.id, url, intent );
				// Posts immediately, so calling this before startShow makes the notification
				// visible with its initial views.
				mNotificationMgr.notify( h.id, h.appNtf );
			}
		}
	}
	
	/**
	 * 设置状态字符串
	 * @param url - 任务url
	 * @param stateStr - 状态字串 如 "cancel","cancelling","不合法的URL"
	 */
	public final void setStateString( final String url, final String stateStr ) {
		synchronized( mLock ) {
			//如果存在
			final NotificationHolder h = (NotificationHolder) mNotificationHolderMap.get( url );
			if( h != null ) {
				// Changes only the state text; buttons, icon and ticker stay as they were, unlike
				// in refreshState.
				h.appNtf.contentView.setTextViewText( R.id.stateStr, stateStr );
				mNotificationMgr.notify( h.id, h.appNtf );
			}
		}		
	}	
}
