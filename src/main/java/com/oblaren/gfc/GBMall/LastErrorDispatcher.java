/*
 * Runnable that, when run, sends GBMallError.getLastError() to the fetcher's callback through
 * onError, skipping the call if mCallback is null.
 */
package com.oblaren.gfc.GBMall;

final class LastErrorDispatcher implements Runnable {

    final GBCommodityFetcher fetcher;

    LastErrorDispatcher(GBCommodityFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onError(GBMallError.getLastError());
        }
    }
}
