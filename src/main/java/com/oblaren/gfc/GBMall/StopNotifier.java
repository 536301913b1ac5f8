/*
 * Runnable that calls the fetcher's callback onStoped when run, and skips the call if no callback
 * is set.
 */
package com.oblaren.gfc.GBMall;

final class StopNotifier implements Runnable {

    final GBCommodityFetcher fetcher;

    StopNotifier(GBCommodityFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onStoped();
        }
    }
}
