/*
 * Runnable that passes GBMallError's last recorded error to the fetcher callback's onError, and
 * does nothing when no callback is set.
 */
package com.oblaren.gfc.GBMall;

final class LastErrorCallback implements Runnable {

    final GBCommodityFetcher fetcher;

    LastErrorCallback(GBCommodityFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onError(GBMallError.getLastError());
        }
    }
}
