/*
 * Runnable that forwards GBMallError's last error to onError on the fetcher's callback, and does
 * nothing if that callback is null.
 */
package com.oblaren.gfc.GBMall;

final class LastErrorReporter implements Runnable {

    final GBCommodityFetcher fetcher;

    LastErrorReporter(GBCommodityFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onError(GBMallError.getLastError());
        }
    }
}
