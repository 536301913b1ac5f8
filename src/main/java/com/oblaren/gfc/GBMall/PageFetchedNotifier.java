/*
 * Runnable that hands one fetched page of items to the fetcher's callback through onPageFetched.
 * The has-more flag is true only when mHasMoreItems equals 1. Nothing happens if no callback is
 * set.
 */
package com.oblaren.gfc.GBMall;

import java.util.ArrayList;

final class PageFetchedNotifier implements Runnable {

    final GBCommodityFetcher fetcher;

    final ArrayList items;

    PageFetchedNotifier(GBCommodityFetcher fetcher, ArrayList arraylist) {
        this.fetcher = fetcher;
        items = arraylist;
    }

    public final void run() {
        if (fetcher.mCallback != null) {
            fetcher.mCallback.onPageFetched(items, fetcher.mHasMoreItems == 1);
        }
    }
}
