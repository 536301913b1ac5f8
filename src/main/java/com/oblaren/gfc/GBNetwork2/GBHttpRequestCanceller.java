/*
 * Polled between transfer steps; true ends the request as canceled.
 */
package com.oblaren.gfc.GBNetwork2;

/// GBHttpRequestCanceller
public interface GBHttpRequestCanceller {
	public boolean isRequestCanceled();
}
