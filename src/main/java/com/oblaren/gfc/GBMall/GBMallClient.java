/*
 * Holds the process-wide context and device id for the mall code; GBCatalogUtils and
 * GBCommodityFetcher pass getContext() to their HTTP requests, and it is null before init and
 * after term.
 */
package com.oblaren.gfc.GBMall;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;

public final class GBMallClient {

    public static Context getContext() {
        return sContext;
    }

    public static int getLastError() {
        return GBMallError.getLastError();
    }

    public static String getLastErrorMsg() {
        return GBMallError.getLastErrorMsg(getContext());
    }

    public static void init(final Context context) {
        GBMallClient.sContext = context;
        GBMallClient.sDeviceID = StatisticsAgentAdvanced.getDeviceId(sContext);
    }

    public static String getDeviceID() {
        return GBMallClient.sDeviceID;
    }

    /**
     * Clears only the context; the device id stays readable.
     */
    public static void term() {
        GBMallClient.sContext = null;
    }

    private static Context sContext = null;
    private static String sDeviceID = null;
}
