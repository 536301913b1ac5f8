/*
 * Receives a fetch's outcome: an error code, completion with an item count, each fetched page, or
 * a stop.
 */
package com.oblaren.gfc.GBMall;

import java.util.ArrayList;

public interface GBCommodityFetcherCallback {

    public abstract void onError(int error);

    public abstract void onFinished(int itemCount);

    public abstract void onPageFetched(ArrayList fetcher, Boolean hasMoreItems);

    public abstract void onStoped();

}
