/*
 * Called by GBHttpRequestHandler.execute in order: onAccepted, onResponseConfirm,
 * onEntitySizeConfirm, onTransmissionBegin, repeated onTransmissionProgress, then exactly one of
 * the last four outcome callbacks.
 */
package com.oblaren.gfc.GBNetwork2;

/// GBHttpRequestCallBack
public interface GBHttpRequestCallBack {
	public void onAccepted(Object attachment);
	/**
	 * Returning false stops the request and leads to onInterrupt.
	 */
	public boolean onResponseConfirm(Object attachment, GBHttpResponse response);
	public boolean onEntitySizeConfirm(Object attachment, long size);
	public void onTransmissionBegin(Object attachment);
	public boolean onTransmissionProgress(Object attachment, byte[] buf, long bufLen);
	public void onTransmissionEnd(Object attachment);
	public void onNetworkError(Object attachment);
	public void onInterrupt(Object attachment);
	public void onCanceled(Object attachment);
}
