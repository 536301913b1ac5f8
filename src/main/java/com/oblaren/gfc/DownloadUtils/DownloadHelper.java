/*
 * Static helpers that start an app download through the shared download manager singleton, tie it
 * to a status-bar entry and report outcomes as short toasts. startAppDownload creates a manager
 * task only when findTask returns nonzero, after checking external storage and building the output
 * path. It then registers a notification with DownloadNotification, runs the task, and on success
 * records the url, label and custom data through AppProfileProviderHelper.
 * DownloadNotification.createInstance must have been called first: getInstance returns null until
 * then, and calling add on null throws a NullPointerException.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.GBMiscUtils.file.GBExternalFileHelper;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBNetwork.GBHttpRequest;

/**
 * 本类为DownloadNotification的一些有用功能的封装
 */
public final class DownloadHelper {
	
	/**
	 * app的文件下载目录
	 */
	public static final String APP_DOWNLOAD_DIR = "WinguoDownload";
	
	/**
	 * app的文件下载临时目录
	 */
	public static final String APP_DOWNLOAD_DIR_TEMP = ".WinguoDownloadTemp";	

	/**
	 * 获得app文件下载的目标文件的绝对路径
	 * @param fileName - 目标文件名
	 * @return 成功返回下载完后的目标文件路径.失败返回null
	 */
	public static String getOutputFilePath( String fileName ) {
		// Resolves the same path startAppDownload would pass as the output path, but does not
		// create the directory first, so the path may not exist yet.
		return new GBExternalFileHelper().getFileAbsPath(APP_DOWNLOAD_DIR, fileName );
	}
	
	/**
	 * 是否正在下载
	 * @param app - 用于显示提示的context
	 * @param appLabel - 提示中所要显示的app名称
	 * @param url - 要判断的任务的url
	 * @return true - 有相同的任务正在下载，false - 这个任务没在下载中
	 */
	public static boolean isDownloading( Context app, String appLabel, String url ) {
		final GBHttpFileDownloadManager dmgr = GBHttpFileDownloadManagerSingleton.getInstance();
		// Returns true, with a toast, only when isTaskRunning returns 0; every other result
		// returns false without a toast.
		if( dmgr.isTaskRunning(url) == 0 ) {
			String toast = appLabel + GBResourceUtils.getString( app, "downloadutils_toast_downloading" );
			Toast.makeText( app, toast , Toast.LENGTH_SHORT).show();
			return true;				
		}else {
			return false;
		}
	}
	
	/**
	 * 显示runTask()运行的错误的提示
	 * @param app - 用于显示提示的context
	 * @param appLabel - 提示中所要显示的app名称
	 * @param err - 错误码
	 */
	public static final void showRunTaskErrorMsg( Context app, String appLabel, int err ) {
		// Codes other than -1, -2, -3, -6 and -7, including 0, show nothing. For -7 the label is
		// prefixed with no separator, so an empty label, as the restart receiver passes, shows the
		// resource text alone.
		switch( err ) {
			case -2:
				Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_invalid_param" ), Toast.LENGTH_SHORT).show();
				break;
			case -3:
				Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_max_task" ), Toast.LENGTH_SHORT).show();
				break;
			case -7:
				String toast = appLabel + GBResourceUtils.getString( app, "downloadutils_toast_downloading" );
				Toast.makeText( app, toast , Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_busy" ), Toast.LENGTH_SHORT ).show();
				break;
			case -6:
				Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_task_not_found" ), Toast.LENGTH_SHORT ).show();
				break;					
		}		
	}
	
	/**
	 * 下载任务
	 * @param app - 当前context
	 * @param pkgName - 任务所属的app的包名
	 * @param appLabel - app名字
	 * @param url - 任务url
	 * @param outFileName - 任务目标文件名
	 * @param customData - notification的自定义数据
	 * @param ontificationIntent - noification点击事件
	 * @return true - 任务开始下载，false - 任务下载失败
	 */
	public static boolean startAppDownload( Context app, String pkgName, String appLabel,
			String url, String outFileName, String customData, Intent ontificationIntent ) {
		//Notification	
		DownloadNotification notification = DownloadNotification.getInstance();
		
		//下载对象
		GBHttpFileDownloadManager dmgr = GBHttpFileDownloadManagerSingleton.getInstance();
		GBHttpRequest req;
		
		//任务不存在时新建任务
		if( dmgr.findTask(url) != 0 ) {
			boolean succ;
			// The do/while(false) lets each failed check break out with succ already set, so one
			// test after the loop handles every early failure.
			do {
				if( !GBExternalFileHelper.isSDCardInserted() ) {
					Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_insert_sd" ), Toast.LENGTH_SHORT ).show();
					succ = false;
					break;
				}
				
				// The makeDir result is not checked; if the directory cannot be resolved, the null
				// path test below shows the same insert-SD toast as a missing card.
				GBExternalFileHelper extFileHelper = new GBExternalFileHelper();
				//创建路径
				extFileHelper.makeDir(APP_DOWNLOAD_DIR);
				
				String outPutPath = extFileHelper.getFileAbsPath( APP_DOWNLOAD_DIR, outFileName );
				if( outPutPath == null ) {
					Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_insert_sd" ), Toast.LENGTH_SHORT ).show();					
					succ = false;	
					break;
				}
				
				//新建下载任务
				req = new GBHttpRequest(url, false, 10*1000);
				// The temp directory name is passed as it stands, while the output path is
				// absolute. Only -1 and -2 set succ to false; 0 and any other code set it to true,
				// so the download goes on to runTask.
				int result = dmgr.newTask(pkgName, req, APP_DOWNLOAD_DIR_TEMP, outPutPath, true, appLabel);
				switch( result ) {
					case 0:
						succ = true;	
						break;
					case -2:
						Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_invalid_param" ), Toast.LENGTH_SHORT).show();
						succ = false;
						break;
					case -1:
						Toast.makeText( app, GBResourceUtils.getString( app, "downloadutils_toast_busy" ), Toast.LENGTH_SHORT ).show();
						succ = false;
						break;
					default:
						succ = true;
				}
				
			}while( false );
			
			if( !succ ) {
				return succ;
			}
		}
		
		//添加通知
		notification.add( url, -1, appLabel, ontificationIntent  );
		//运行下载任务
		int ret = dmgr.runTask(url);
		// The notification is added before runTask so its holder already exists when the manager's
		// status broadcasts arrive; without a holder, startShow and the refresh calls do nothing.
		// add returns false for a url it already holds, which keeps the first label and intent on
		// repeat calls.
		if( ret != 0 ) {		
			DownloadHelper.showRunTaskErrorMsg( app, appLabel, ret );
		}else {
			//保存数据
			AppProfileProviderHelper.insert( app, url, appLabel, customData );
			
			Toast.makeText( app, appLabel + " " + GBResourceUtils.getString( app, "downloadutils_toast_download_begin" ),
					Toast.LENGTH_SHORT ).show();
		}
		
		// True only when runTask returned 0. After a failed run, the notification holder added
		// above stays registered.
		return ret == 0;
	}
}
