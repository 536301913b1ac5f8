/*
 * Runnable that, when run, reports the fetcher's mItemCount to its callback's onFinished, and does
 * nothing if no callback is set.
 */
package com.oblaren.gfc.GBMall;

final class FinishedNotifier implements Runnable {

    final GBCommodityFetcher fetcher;

    FinishedNotifier(GBCommodityFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onFinished(fetcher.mItemCount);
        }
    }
}
