/*
 * Downloads one HTTP resource into a temporary file in a working directory, copies it to the
 * output path, and reports each stage change as a broadcast limited to this app's package. The
 * base task drives the callbacks in order. The entity size check prepares an empty temporary file,
 * each received chunk is appended to it, and the end callback copies it out and then deletes it.
 * Stage, progress, last error and bytes copied are shared fields that the callbacks update and
 * that both notifyTaskStatus and getStatus read. Failure paths store a negative lastError code and
 * move to the ABORT stage; cancel, interrupt and network errors also remove the temporary file.
 */
package com.oblaren.gdm.GBHFDM;

import android.content.Context;
import android.content.Intent;

import com.oblaren.gfc.GBMiscUtils.file.GBFileCopyingProgressCallback;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBNetwork.GBHttpResponse;
import com.oblaren.gfc.GBNetwork.GBHttpTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GBHttpFileDownloadTask extends GBHttpTask {
	
	/**
	 * Action used by every status broadcast; AppDownloadListener filters on this same constant, so
	 * both sides stay matched.
	 */
	public static final String ACTION_TASK_STATUS = "com.oblaren.gdm.GBHttpFileDownloadTask.action.status";
	
	private final GBFileHelper mFileHelper;
	
	private String mWorkingDir;
	private String mOutputFilePath;
	private final Context mAppContext;
	private final String mKey;
	private final String mLabel;
	
	/**
	 * Zero means no error; each failure path stores a negative code here, and onAccepted resets it
	 * to zero for a new attempt.
	 */
	private int mLastError = 0;
	
	public GBHttpFileDownloadTask(Context appContext, String key, GBHttpRequest request, 
			GBFileHelper fileHelper, String workingDir, String outputFilePath, String label) {
		super(request, null);
		assert(fileHelper != null);
		assert(workingDir != null);
		assert(outputFilePath != null);
		mAppContext = appContext;
		mKey = key;
		mFileHelper = fileHelper;
		this.mWorkingDir = workingDir;
		this.mOutputFilePath = outputFilePath;
		mLabel = label;
	}
	
	/**
	 * Turns bytes into lowercase hex, two characters per byte: the mask makes each byte unsigned
	 * and a single digit gets a leading zero, so the bytes -1 and 10 give "ff0a".
	 */
	private final String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		
		for (int i = 0; i < bts.length; i++) {
			tmp = Integer.toHexString(bts[i] & 0xFF);
			
			if (tmp.length() == 1) {
				des += "0";
			}
			
			des += tmp;
		}
		
		return des;
	}

	private final void clearTmpFiles() {
		final String tmpFileAbsPath = getTmpFileAbsPath();
		if (tmpFileAbsPath != null) {
			GBFileHelper.deleteFile(tmpFileAbsPath);
		}
	}
	
	/**
	 * Hashes the text's default-charset bytes with SHA-1, so the hex form is 40 characters;
	 * returns null if the algorithm is unavailable.
	 */
	private final String getSHA1Name(String original) {
		final byte[] bytesOfMessage = original.getBytes();

		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance("SHA1");
			md.update(bytesOfMessage);
			return bytes2Hex(md.digest());
		} catch (NoSuchAlgorithmException e) {
		}

		return null;
	}

	/**
	 * The temporary name is the SHA-1 hex of the request URL plus an ".apk" suffix, so the same
	 * URL maps to the same file in the working directory on every call.
	 */
	private final String getTmpFileAbsPath() {
		final String name = getSHA1Name(getURL()) + ".apk";
		return mFileHelper.getFileAbsPath(mWorkingDir, name);
	}
	
	/**
	 * Receivers read these extras by key name, so renaming a key breaks them; setPackage keeps
	 * delivery inside this app.
	 */
	final void notifyTaskStatus() {
		final Intent intent = new Intent();
		intent.setAction(ACTION_TASK_STATUS);
		intent.setPackage(mAppContext.getPackageName());
		intent.putExtra("packageName", mAppContext.getPackageName());
		intent.putExtra("key", mKey);
		intent.putExtra("url", getURL());
		intent.putExtra("stage", mCurStage);
		intent.putExtra("progress", mProgress);
		intent.putExtra("outputFilePath", mOutputFilePath);
		intent.putExtra("lastError", mLastError);
		intent.putExtra("label", mLabel);
		mAppContext.sendBroadcast(intent);
	}
	
	public final void addCallback(GBHttpFileDownloadTaskCallBack cb) {
	}
	
	public final void clear() {
		this.clearTmpFiles();

	}
	
	public final GBHttpFileDownloadTaskStatus getStatus() {
		return new GBHttpFileDownloadTaskStatus(
				mCurStage,
				getEntitySize(),
				this.getActualBytesRead(),
				mBytesCopied,
				mLastError,
				mWorkingDir,
				mOutputFilePath);
	}

	
	@Override
	protected void onAccepted(Object info) {			
		// Starts a fresh attempt by clearing the error and the copy counter left by any earlier
		// run.
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_WAITING_RESPONSE;
		mLastError = 0;
		mBytesCopied = 0;
		notifyTaskStatus();
	}

	public final void onAttached() {
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ATTACHED;
		notifyTaskStatus();
	}
	
	@Override
	protected void onCanceled(Object info) {
		this.clearTmpFiles();

		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ABORT;
		mLastError = -20;
		notifyTaskStatus();
	}

	public final void onDetached() {
	
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_DETACHED;
		notifyTaskStatus();
	}
	
	@Override
	protected boolean onEntitySizeConfirm(Object info, long size) {
		// A size of zero or less is rejected before any file is touched.
		if (size <= 0) {
			mLastError = -6;
			return false;
		}
		
		// Also rejected if the free space reported by the helper is smaller than the entity.
		if (mFileHelper.getAvailableSpace() < size) {
			mLastError = -4;
			return false;
		}
		
		mFileHelper.makeDir(mWorkingDir);
		
		// Any stale temporary file for the same URL is deleted and an empty one is created,
		// because onTransmissionProgress only appends to it.
		final String tmpFileAbsPath = getTmpFileAbsPath();
		GBFileHelper.deleteFile(tmpFileAbsPath);
			
		if (!GBFileHelper.newFile(tmpFileAbsPath)) {
			mLastError = -2;
			return false;
		}
		
		return true;
	}

	@Override
	protected void onInterrupt(Object info) {
		// Unlike onCanceled, this path leaves lastError unchanged.
		this.clearTmpFiles();
		
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ABORT;
		notifyTaskStatus();
	}

	@Override
	protected void onNetworkError(Object info) {
		this.clearTmpFiles();
		
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ABORT;
		mLastError = -1;
		notifyTaskStatus();
	}

	@Override
	protected boolean onResponseConfirm(Object info, GBHttpResponse header) {
		return true;
	}
	
	@Override
	protected void onTransmissionBegin(Object info) {
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_TRANSFERRING;
		mProgress = 0;
		notifyTaskStatus();
	}
	
	@Override
	protected void onTransmissionEnd(Object info) {
		// Only a finished transmission is copied; a partial one records an error instead.
		if (isTransmissionFinished()) {
			
			// Copies in 4096-byte blocks; the callback below switches the stage to COPYING and
			// adds up the copied bytes.
			if (GBFileHelper.copyFile(
					getTmpFileAbsPath(), 
					mOutputFilePath, 
					4096,
					this.myCopyingProgressCallback)) {
				mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ACCOMPLISH;
				notifyTaskStatus();
			} else {
				mLastError = -2;
			}
		} else {
			mLastError = -3;
		}

		// Handles both a failed copy and an unfinished transmission, broadcasting ABORT once.
		if (mLastError != 0) {
			mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ABORT;
			notifyTaskStatus();
			
		}
		
		// The temporary file is removed whether or not the download succeeded, leaving only the
		// output file.
		this.clearTmpFiles();
	}

	int mCurStage = 0;
	private int mProgress = 0;
	/**
	 * Sum of the block sizes reported by the copy callback; isCompletelySuccessful compares it
	 * with the entity size.
	 */
	private long mBytesCopied = 0;
	
	private GBFileCopyingProgressCallback myCopyingProgressCallback = new GBFileCopyingProgressCallback() {
		
		@Override
		public void onCopyProgress(long progressed) {
			mBytesCopied += progressed;
		}
		
		@Override
		public void onCopyEnd() {
		}
		
		@Override
		public void onCopyBegin() {
			mCurStage = GBHttpFileDownloadTaskStatus.STAGE_COPYING;
			mProgress = 0;
			notifyTaskStatus();
		}
		
	};
	
	@Override
	protected boolean onTransmissionProgress(Object info, byte[] buf, long len) {
		if (! GBFileHelper.appendFile(getTmpFileAbsPath(), buf, (int) len)) {
			mLastError = -2;
			return false;
		}
		
		// Whole percent of the entity received. For example, 512 of 2048 bytes gives 25, and a
		// broadcast goes out only when this number changes.
		final int progress = (int) (this.getActualBytesRead() * 100 / getEntitySize());
		if (progress != mProgress) {
			mProgress = progress;
			notifyTaskStatus();
		}
		
		return true;
	}
	
	public final void removeAllCallbacks() {
	}
	
	public final void removeCallback(GBHttpFileDownloadTaskCallBack cb) {
	}

	public final void setCancelPendding() {
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_CANCEL_PENDDING;
		notifyTaskStatus();
	}

	/**
	 * Marks the task as aborted with its own error code but sends no broadcast; the change shows
	 * up through getStatus or the next broadcast.
	 */
	public final void setMaxTaskError() {
		mCurStage = GBHttpFileDownloadTaskStatus.STAGE_ABORT;
		mLastError = -5;
	}
	
	public final void setOutputFilePath(String outputFilePath) {
		mOutputFilePath = outputFilePath;
	}
	
	public final void setWorkingDir(String workingDir) {
		mWorkingDir = workingDir;
	}
}
