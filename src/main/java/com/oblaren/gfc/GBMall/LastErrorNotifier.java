/*
 * Runnable that reports the most recently recorded GBMallError to the fetcher's callback onError,
 * and is a no-op without a callback.
 */
package com.oblaren.gfc.GBMall;

final class LastErrorNotifier implements Runnable {

    final GBCommodityFetcher fetcher;

    LastErrorNotifier(GBCommodityFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onError(GBMallError.getLastError());
        }
    }
}
