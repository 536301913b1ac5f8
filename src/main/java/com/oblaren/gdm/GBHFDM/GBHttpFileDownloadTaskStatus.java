/*
 * Immutable snapshot of one download task's stage, byte counts, last error and paths, built by
 * GBHttpFileDownloadTask.getStatus. The stage constants here are also the values sent in the
 * "stage" broadcast extra.
 */
package com.oblaren.gdm.GBHFDM;

import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;

public final class GBHttpFileDownloadTaskStatus {

	public static final int STAGE_INIT = 0;
	
	public static final int STAGE_CANCEL_PENDDING = 1;
	
	public static final int STAGE_WAITING_RESPONSE = 16;
	
	public static final int STAGE_COPYING = 18;
	
	public static final int STAGE_TRANSFERRING = 20;
	
	public static final int STAGE_ACCOMPLISH = 32;
    
    public static final int STAGE_ABORT = 48;
    
    public static final int STAGE_ATTACHED = 0xF000;
    
    public static final int STAGE_DETACHED	= 0xF001;

    private final int mStage;
	private final long mEntitySize;
	/**
	 * Bytes received over the network, as opposed to bytes copied to the output file.
	 */
	private final long mBytesTran;
	private final long mBytesCopied;
	
	private final int mLastError;
	private final String mWorkingDir;
	private final String mOutputPath;
	
	public GBHttpFileDownloadTaskStatus(int stage, long entitySize,
			long bytesDotran, long bytesCopied, int lastError,
			String workingDir, String outputFilePath) {
		mStage = stage;
		mEntitySize = entitySize;
		mBytesTran = bytesDotran;
		mBytesCopied = bytesCopied;
		mLastError = lastError;
		mWorkingDir = workingDir;
		mOutputPath = outputFilePath;
	}

	public final long getBytesCopied() {
		return mBytesCopied;
	}
	
	public final long getBytesTran() {
		return mBytesTran;
	}
	
	public final long getEntitySize() {
		return mEntitySize;
	}

	public final int getLastError() {
		return mLastError;
	}
	
	public final String getOutputFilePath() {
		return mOutputPath;
	}
	
	public final int getStage() {
		return mStage;
	}
	
	public final String getWorkingDir() {
		return mWorkingDir;
	}
	
	/**
	 * True only when every check passes: stage ACCOMPLISH, no error, a positive size matched by
	 * both the received and the copied counts, and the output file present. For example, a size of
	 * 1000 with 1000 bytes received but only 996 copied fails.
	 */
	public final boolean isCompletelySuccessful() {
		boolean stageValid = mStage == STAGE_ACCOMPLISH;
		boolean lastErrorValid = mLastError == 0;
		boolean sizeValid = mEntitySize > 0 && 
				(mEntitySize == mBytesTran && mEntitySize == mBytesCopied);
		
		return stageValid && lastErrorValid && sizeValid && GBFileHelper.isFileExists(mOutputPath);
	}

}
