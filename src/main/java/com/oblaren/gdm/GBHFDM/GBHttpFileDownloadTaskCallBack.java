/*
 * Listener contract for the stages of one file download, each event carrying the URL and a
 * caller-supplied extra object. The transmission and copy events also carry byte counts.
 */
package com.oblaren.gdm.GBHFDM;

public interface GBHttpFileDownloadTaskCallBack {
	
	void onAttached(final String url, final Object extra);
	
	void onCancelPendding(final String url, final Object extra);
	
	void onCanceled(final String url, final Object extra);
	
	void onCopyBegin(final String url, long len, final Object extra);
	
	void onCopyEnd(final String url, final Object extra);
	
	void onCopyProgress(final String url, long bytesRead, final Object extra);
	
	
	void onDetached(final String url, final Object extra);
	
	void onError(final String url, final int errno, final Object extra);
	
	void onResponse(final String url, final Object extra);
	
	void onTransmissionBegin(final String url, long entitySize, final Object extra);
	
	void onTransmissionEnd(final String url, final Object extra);
	
	void onTransmissionProgress(final String url, long bytesRead, final Object extra);
	
}
