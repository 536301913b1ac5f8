/*
 * Tracks one registered download task for the manager: its group, whether it is running on the
 * task manager, and whether a cancel was requested. As the GBHttpRequestCanceller given to
 * putTask, it lets the task manager read the cancel flag. It starts detached; run queues the task
 * and marks it attached, and the manager's listener calls setDetached when the task leaves, which
 * also clears the cancel flag. Its own read-write lock guards both flags.
 */
package com.oblaren.gdm.GBHFDM;

import com.oblaren.gfc.GBNetwork.GBHttpRequestCanceller;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class TaskInfo implements GBHttpRequestCanceller
{
	public final int groupID;
	public final GBHttpFileDownloadTask task;
	final GBHttpFileDownloadManager manager;

	private boolean isRequestCancel;
	private boolean isDetached;

	private ReentrantReadWriteLock stateLock;
	private Lock rLock;
	private Lock wLock;
	
	public TaskInfo(GBHttpFileDownloadManager manager, GBHttpFileDownloadTask task, int groupID)
	{
		this.manager = manager;
		this.isRequestCancel = false;
		this.isDetached = true;
		
		this.stateLock = new ReentrantReadWriteLock();
		this.rLock = stateLock.readLock();
		this.wLock = stateLock.writeLock();
		
		this.task = task;
		this.groupID = groupID;
		
		setDetached();
	}

	/**
	 * Only a running task can be cancelled, and only once until it detaches. isDetached takes the
	 * read lock while the write lock is held, which the reentrant lock allows.
	 */
	public final int cancel()
	{
		wLock.lock();
		try
		{
			if(isDetached())
				return GBHttpFileDownloadManager.E_TASK_DETACHED;

			if(isRequestCanceled())
				return GBHttpFileDownloadManager.E_TASK_DUP_CANCEL;

			task.setCancelPendding();
			isRequestCancel = true;
		}
		finally
		{
			wLock.unlock();
		}
		return 0;
	}

	public final boolean isDetached()
	{
		rLock.lock();
		try
		{
			return isDetached;
		}
		finally
		{
			rLock.unlock();
		}
	}
	
	/**
	 * @return
	 * 	True if the task is canceled.
	 */
	@Override
	public boolean isRequestCanceled()
	{
		rLock.lock();
		try
		{
			return isRequestCancel;
		}
		finally
		{
			rLock.unlock();
		}
	}

	/**
	 * @return
	 * 	True If the task is running on thread.
	 */
	public final boolean isRunning()
	{
		return (!isDetached());
	}

	/**
	 * The cancel flag is reset before queuing so a new run is not seen as cancelled. If putTask
	 * refuses the task, it is marked with the max-task error and stays detached.
	 */
	public final int run()
	{
		wLock.lock();
		try
		{
			if(isRunning())
				return GBHttpFileDownloadManager.E_TASK_RUNNING;

			isRequestCancel = false;
			if(!manager.mTaskMgr.putTask(task, this, this))
			{
				task.setMaxTaskError();
				return GBHttpFileDownloadManager.E_MAX_TASK;
			}
			isDetached = false;
		}
		finally
		{
			wLock.unlock();
		}
		return 0;
	}
	
	public final void setDetached()
	{
		wLock.lock();
		isRequestCancel = false;
		isDetached = true;
		wLock.unlock();
	}
}
