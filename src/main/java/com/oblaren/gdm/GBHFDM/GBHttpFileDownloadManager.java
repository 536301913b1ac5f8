/*
 * Keeps a registry of file-download tasks keyed by request URL and starts, cancels, counts and
 * deletes them singly or by group ID. Tasks live in a HashMap for lookup and a LinkedList of the
 * same keys that keeps insertion order; one read-write lock guards both. Every public entry point
 * uses tryLock, so a contended call returns E_BUSY at once instead of waiting. Running a task
 * hands it to the shared GBHttpTaskManager through TaskInfo, whose listener below marks it
 * detached again when it leaves. Negative results are the E_ codes below; zero or a positive count
 * means success.
 */
package com.oblaren.gdm.GBHFDM;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.file.GBAppFileHelper;
import com.oblaren.gfc.GBMiscUtils.file.GBExternalFileHelper;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBNetwork.GBHttpTask;
import com.oblaren.gfc.GBNetwork.GBHttpTaskManager;
import com.oblaren.gfc.GBNetwork.GBHttpTaskManagerEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class GBHttpFileDownloadManager
{
	private final static String TAG = "GBHttpFileDownloadManager";

	// error code
	public final static int E_BUSY  	                   = -1;
	public final static int E_INVALID_ARG                  = -2;
	public final static int E_MAX_TASK                     = -3;
	public final static int E_DUP_TASK                     = -4;
	public final static int E_TASK_DETACHED                = -5;
	public final static int E_TASK_NOT_FOUND               = -6;
	public final static int E_TASK_RUNNING                 = -7;
	public final static int E_TASK_DUP_CANCEL              = -8;

	public final static int DEFAULT_GROUP_ID = -1;

	/**
	 * The tag passed in is the TaskInfo that TaskInfo.run gives to putTask, which is why it can be
	 * cast here.
	 */
	private GBHttpTaskManagerEventListener myTaskMgrEvtListener = new GBHttpTaskManagerEventListener()
	{
		@Override
		public void onTaskAttached(GBHttpTask task, Object tag)
		{
			((GBHttpFileDownloadTask)task).onAttached();
		}

		@Override
		public void onTaskDetached(GBHttpTask task, Object tag)
		{
			((TaskInfo)tag).setDetached();
			((GBHttpFileDownloadTask)task).onDetached();
		}
	};
	
	private final ReentrantReadWriteLock taskMapLock = new ReentrantReadWriteLock();
	private final Lock mTaskMapRLock = taskMapLock.readLock();
	private final Lock mTaskMapWLock = taskMapLock.writeLock();

	/**
	 * Maps each task's request URL to its TaskInfo; mTaskKeyList holds the same keys in the order
	 * the tasks were added.
	 */
	private final HashMap mTaskMap = new HashMap();
	private final LinkedList mTaskKeyList = new LinkedList();
	
	/**
	 * Package-visible so TaskInfo.run can queue tasks on it; max sets its capacity, and putTask
	 * failing past it yields E_MAX_TASK.
	 */
	final GBHttpTaskManager mTaskMgr;
	private final Context mAppContext;
	
	private final GBAppFileHelper mAppFileHelper;
	private final GBExternalFileHelper mExternalFileHelper;
	
	/**
	 * Guarded by this object's monitor through start and stop, not by the map lock.
	 */
	private boolean mIsStarted = false;

	public GBHttpFileDownloadManager(Context c, int max)
	{
		mAppContext = c.getApplicationContext();
		mTaskMgr = new GBHttpTaskManager(c, max, myTaskMgrEvtListener);
		mAppFileHelper = new GBAppFileHelper(c);
		mExternalFileHelper = new GBExternalFileHelper();
	}

	private static final boolean isEmptyString(String s)
	{
		return (s == null || s.length() <= 0);
	}

	/**
	 * Caller must hold the write lock, since this changes both the map and the key list; the task
	 * is cleared before its entries go.
	 */
	private final void deleteTaskInfo(TaskInfo ti)
	{
		ti.task.clear();
		mTaskMap.remove(ti.task.getRequest().getUrl());
		mTaskKeyList.remove(ti.task.getRequest().getUrl());
	}

	/**
	 * A null or empty URL yields null without touching the map; callers hold at least the read
	 * lock.
	 */
	private final TaskInfo findTaskInfo(String url)
	{
		return !isEmptyString(url) ? (TaskInfo) mTaskMap.get(url) : null;
	}

	// task operation begin:
	public final int addTaskCallback(String taskUrl, GBHttpFileDownloadTaskCallBack callback)
	{
		if(isEmptyString(taskUrl) || callback == null) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			if(ti == null)
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ti.task.addCallback(callback);
				ret = 0;
			}
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int cancelAllTasks()
	{
		return cancelAllTasks(DEFAULT_GROUP_ID);
	}

	/**
	 * Counts only tasks whose cancel returned 0, so detached tasks and tasks already cancelled are
	 * skipped without error. For example, a group holding one running, one detached and one
	 * already-cancelled task gives 1.
	 */
	public final int cancelAllTasks(int groupID)
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			if(mTaskMap.isEmpty())
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ret = 0;
				final Iterator it = mTaskMap.keySet().iterator();
				while(it.hasNext())
				{
					final TaskInfo ti = (TaskInfo) mTaskMap.get(it.next());
					// Cancelling only sets flags on the TaskInfo and task, so the read lock
					// suffices here.
					if(ti.groupID == groupID)
					{
						if(ti.cancel() == 0) ret += 1;
					}
				}
			}
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int cancelTask(String taskUrl)
	{
		if(isEmptyString(taskUrl)) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			ret = (ti != null) ? ti.cancel() : E_TASK_NOT_FOUND;
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int deleteAllTasks()
	{
		return deleteAllTasks(DEFAULT_GROUP_ID);
	}

	/**
	 * Removes only detached tasks of the group; running ones stay, and the result counts those
	 * removed.
	 */
	public final int deleteAllTasks(int groupID)
	{
		if(!mTaskMapWLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			if(mTaskMap.isEmpty())
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ret = 0;
				// iterate over a copy of the keys, since deleteTaskInfo removes from the map
				final Iterator it = new LinkedList(mTaskMap.keySet()).iterator();
				while(it.hasNext())
				{
					final TaskInfo ti = (TaskInfo) mTaskMap.get(it.next());
					if(ti.groupID == groupID)
					{
						if(ti.isDetached())
						{
							deleteTaskInfo(ti);
							ret += 1;
						}
					}
				}
			}
		}
		finally
		{
			mTaskMapWLock.unlock();
		}
		return ret;
	}

	/**
	 * A running task is refused with E_TASK_RUNNING and left in place; the finally block still
	 * releases the write lock on that early return.
	 */
	public final int deleteTask(String taskUrl)
	{
		GBLogUtils.DEBUG_DISPLAY(this, "deleteTask 111");
		if(isEmptyString(taskUrl)) return E_INVALID_ARG;
		
		GBLogUtils.DEBUG_DISPLAY(this, "deleteTask 222");
		if(!mTaskMapWLock.tryLock()) return E_BUSY;
		
		GBLogUtils.DEBUG_DISPLAY(this, "deleteTask 333");

		int ret;
		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			if(ti == null)
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				GBLogUtils.DEBUG_DISPLAY(this, "deleteTask 444");
				if(ti.isRunning())
					return E_TASK_RUNNING;
				GBLogUtils.DEBUG_DISPLAY(this, "deleteTask 555");
				deleteTaskInfo(ti);
				GBLogUtils.DEBUG_DISPLAY(this, "deleteTask 666");
				ret = 0;
			}
		}
		finally
		{
			mTaskMapWLock.unlock();
		}
		return ret;
	}

	public final int findTask(String taskUrl)
	{
		if(isEmptyString(taskUrl)) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			ret = (findTaskInfo(taskUrl) != null) ? 0 : E_TASK_NOT_FOUND;
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	/**
	 * Appends the URL of each detached task in the group to taskUrlList when it is not null and
	 * returns how many matched; an empty registry gives E_TASK_NOT_FOUND, not 0.
	 */
	public final int getDetachedTasksCount(int groupID, List taskUrlList)
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			if(mTaskMap.isEmpty())
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ret = 0;
				final Iterator it = mTaskMap.keySet().iterator();
				while(it.hasNext())
				{
					final String taskUrl = (String) it.next();
					final TaskInfo ti = (TaskInfo) mTaskMap.get(taskUrl);
					if(ti.groupID == groupID)
					{
						if(ti.isDetached())
						{
							if(taskUrlList != null) taskUrlList.add(taskUrl);
							ret += 1;
						}
					}
				}
			}
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int getDetachedTasksCount(List taskUrlList)
	{
		return getDetachedTasksCount(DEFAULT_GROUP_ID, taskUrlList);
	}

	/**
	 * Same as getDetachedTasksCount but selects running tasks.
	 */
	public final int getRunningTasksCount(int groupID, List taskUrlList)
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			if(mTaskMap.isEmpty())
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ret = 0;
				final Iterator it = mTaskMap.keySet().iterator();
				while(it.hasNext())
				{
					final String taskUrl = (String) it.next();
					final TaskInfo ti = (TaskInfo) mTaskMap.get(taskUrl);
					if(ti.groupID == groupID)
					{
						if(ti.isRunning())
						{
							if(taskUrlList != null) taskUrlList.add(taskUrl);
							ret += 1;
						}
					}
				}
			}
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int getRunningTasksCount(List taskUrlList)
	{
		return getRunningTasksCount(DEFAULT_GROUP_ID, taskUrlList);
	}

	/**
	 * Returns null for a bad URL, a busy lock or an unknown task alike, so callers cannot tell
	 * these apart.
	 */
	public final GBHttpFileDownloadTaskStatus getTaskStatus(String taskUrl)
	{
		if(isEmptyString(taskUrl)) return null;
		if(!mTaskMapRLock.tryLock()) return null;

		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			return (ti != null) ? ti.task.getStatus() : null;
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
	}

	/**
	 * Walks mTaskKeyList rather than the map, so URLs come out in the order tasks were added. Each
	 * entry appended is the URL the task reports, not the map key.
	 */
	public final int getTaskUrlList(int groupID, List taskUrlList)
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			if(mTaskMap.isEmpty() || mTaskKeyList.isEmpty())
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ret = 0;
				final Iterator it = mTaskKeyList.iterator();
				while(it.hasNext())
				{
					final TaskInfo ti = (TaskInfo) mTaskMap.get((String) it.next());
					if(ti.groupID == groupID)
					{
						if(taskUrlList != null) taskUrlList.add(ti.task.getURL());
						ret += 1;
					}
				}
			}
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int getTaskUrlList(List taskUrlList)
	{
		return getTaskUrlList(DEFAULT_GROUP_ID, taskUrlList);
	}

	public final int getTasksCount()
	{
		return getTasksCount(DEFAULT_GROUP_ID);
	}

	/**
	 * Unlike the other counters, an empty registry gives 0 here; E_BUSY (-1) is the only negative
	 * result.
	 */
	public final int getTasksCount(int groupID)
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		try
		{
			int ret = 0;
			final Iterator it = mTaskMap.keySet().iterator();
			while(it.hasNext())
			{
				final TaskInfo ti = (TaskInfo) mTaskMap.get(it.next());
				if(ti.groupID == groupID)
				{
					ret += 1;
				}
			}
			return ret;
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
	}

	public final int getTotalTasksCount()
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;
		
		try
		{
			return mTaskMap.size();			
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
	}

	/**
	 * Returns 0 when the task is running and E_TASK_DETACHED when it is registered but not
	 * running.
	 */
	public final int isTaskRunning(String taskUrl)
	{
		if(isEmptyString(taskUrl)) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			if(ti == null)
			{
				return E_TASK_NOT_FOUND;
			}
			return (ti.isDetached()) ? E_TASK_DETACHED : 0;
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
	}

	public final int newTask(GBHttpRequest request, String desfile, String uniqueHashKey, boolean isOnExternalSd, String noticeString)
	{
		return newTask(request, desfile, uniqueHashKey, isOnExternalSd, noticeString, DEFAULT_GROUP_ID);
	}

	/**
	 * The task is only registered and stays detached; runTask or runAllTasks starts it. A second
	 * task with the same request URL is refused with E_DUP_TASK.
	 */
	public final int newTask(GBHttpRequest request, String desfile, String uniqueHashKey, boolean isOnExternalSd, String noticeString, int groupID)
	{
		if(request == null || isEmptyString(desfile) || isEmptyString(uniqueHashKey)) return E_INVALID_ARG;
		if(!mTaskMapWLock.tryLock()) return E_BUSY;

		try
		{
			final String url = request.getUrl();
			if(findTaskInfo(url) != null) return E_DUP_TASK;

			final GBHttpFileDownloadTask task =
					new GBHttpFileDownloadTask(mAppContext, url, request,
							(isOnExternalSd) ? mExternalFileHelper : mAppFileHelper,
							desfile, uniqueHashKey, noticeString);
			
			mTaskMap.put(url, new TaskInfo(this, task, groupID));
			mTaskKeyList.add(url);
		}
		finally
		{
			mTaskMapWLock.unlock();
		}
		return 0;
	}
	
	public final int newTask(String taskUrl, GBHttpRequest request, String desfile, String uniqueHashKey, boolean isOnExternalSd, String noticeString)
	{
		return newTask(taskUrl, request, desfile, uniqueHashKey, isOnExternalSd, noticeString, DEFAULT_GROUP_ID);
	}

	/**
	 * The task is built with taskUrl, but the map key and duplicate check use request.getUrl(), so
	 * lookups by URL go through the request's URL.
	 */
	public final int newTask(String taskUrl, GBHttpRequest request, String desfile, String uniqueHashKey, boolean isOnExternalSd, String noticeString, int groupID)
	{
		if(request == null) return E_INVALID_ARG;
		if(isEmptyString(desfile)) return E_INVALID_ARG;
		if(isEmptyString(uniqueHashKey)) return E_INVALID_ARG;

		if(!mTaskMapWLock.tryLock()) return E_BUSY;

		try
		{
			final String url = request.getUrl();
			if(findTaskInfo(url) != null) return E_DUP_TASK;

			final GBHttpFileDownloadTask task =
					new GBHttpFileDownloadTask(mAppContext, taskUrl, request,
							(isOnExternalSd) ? mExternalFileHelper : mAppFileHelper,
							desfile, uniqueHashKey, noticeString);
			
			mTaskMap.put(url, new TaskInfo(this, task, groupID));
			mTaskKeyList.add(url);
		}
		finally
		{
			mTaskMapWLock.unlock();
		}
		return 0;
	}

	public final int removeAllCallbacksOfTask(String taskUrl)
	{
		if(isEmptyString(taskUrl)) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			if(ti == null)
			{
				return E_TASK_NOT_FOUND;
			}
			ti.task.removeAllCallbacks();
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return 0;
	}

	public final int removeTaskCallback(String taskUrl, GBHttpFileDownloadTaskCallBack callback)
	{
		if(isEmptyString(taskUrl) || callback == null) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			if(ti == null)
			{
				return E_TASK_NOT_FOUND;
			}
			ti.task.removeCallback(callback);
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return 0;
	}
	
	public final int runAllTasks()
	{
		return runAllTasks(DEFAULT_GROUP_ID);
	}

	/**
	 * Does not call start(), unlike runTask, so the task manager must already be started for
	 * queued tasks to proceed; the result counts tasks whose run returned 0.
	 */
	public final int runAllTasks(int groupID)
	{
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			if(mTaskMap.isEmpty())
			{
				ret = E_TASK_NOT_FOUND;
			}
			else
			{
				ret = 0;
				final Iterator it = mTaskMap.keySet().iterator();
				while(it.hasNext())
				{
					final TaskInfo ti = (TaskInfo) mTaskMap.get(it.next());
					if(ti.groupID == groupID)
					{
						if(ti.run() == 0) ret += 1;
					}
				}
			}
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}

	public final int runTask(String taskUrl)
	{
		if(isEmptyString(taskUrl)) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		int ret;
		try
		{
			// Starts the task manager on first use; start is idempotent through mIsStarted.
			start();

			final TaskInfo ti = findTaskInfo(taskUrl);
			ret = (ti != null) ? ti.run() : E_TASK_NOT_FOUND;
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return ret;
	}
	
	public final int setTaskOutputFilePath(String taskUrl, String outputFilePath)
	{
		if(isEmptyString(taskUrl) || isEmptyString(outputFilePath)) return E_INVALID_ARG;
		if(!mTaskMapRLock.tryLock()) return E_BUSY;

		try
		{
			final TaskInfo ti = findTaskInfo(taskUrl);
			if(ti == null)
			{
				return E_TASK_NOT_FOUND;
			}
			ti.task.setOutputFilePath(outputFilePath);
		}
		finally
		{
			mTaskMapRLock.unlock();
		}
		return 0;
	}
	// task operation end.

	// manager operation begin:
	public final synchronized void start()
	{
		if(!mIsStarted)
		{
			mTaskMgr.start();
			mIsStarted = true;
		}
	}

	/**
	 * Always stops the task manager and clears the flag, so a later start or runTask starts it
	 * again.
	 */
	public final synchronized void stop()
	{
		mTaskMgr.stop();
		mIsStarted = false;
	}
	// manager operation end.
}
