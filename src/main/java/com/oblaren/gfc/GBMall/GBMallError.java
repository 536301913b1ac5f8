/*
 * Records the last mall error in one static slot and maps it to a string resource looked up by
 * name through GBResourceUtils. GBCatalogUtils and GBCommodityFetcher call setLastError before
 * reporting a failure, and GBMallClient exposes the code and message to callers.
 */
package com.oblaren.gfc.GBMall;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

public final class GBMallError {

    public static final int getLastError() {
        return sLastError;
    }

    /**
     * Codes without their own case fall to the unknown-exception message, including NONE,
     * UNKNOWN_EXCEPTION and IO_EXCEPTION, so a message is returned even when no error was
     * recorded.
     */
    public static final String getLastErrorMsg(Context context) {
        String str = null;
        switch (sLastError) {
        case NETWORK_FAILED:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_network_failed");
            break;
        case INVALID_XML_DATA:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_invalid_xml_data");
            break;
        case INVALID_PEER_DATA:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_invalid_peer_data");
            break;
        case GET_ORDER_TN_FAILED:
            str = GBResourceUtils.getString(context,  "gbmall_error_msg_get_order_TN_failed");
            break;
        case INVALID_INPUT:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_invalid_input");
            break;
        case GET_YTPAY_RESULT_FAILED:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_get_ytpay_result_failed");
            break;
        case GET_DEVICEID_FAILED:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_get_deviceid_failed");
            break;
        case INVALID_KEY_DATA:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_invalid_key_data");
            break;
        default:
            str = GBResourceUtils.getString(context, "gbmall_error_msg_unknown_exception");
            break;
        }
        return str;
    }

    /**
     * Each call overwrites the previous code for the whole process, so a failure on one thread can
     * replace a code another thread recorded before it is read.
     */
    public static final void setLastError(int errorCode) {
        GBMallError.sLastError = errorCode;
    }

    public final static int NONE = 0;
    public static final int NETWORK_FAILED = 987137;
    public static final int UNKNOWN_EXCEPTION = 987138;
    public static final int INVALID_XML_DATA = 987140;
    public static final int IO_EXCEPTION = 987144;
    public static final int INVALID_PEER_DATA = 987152;
    public static final int GET_ORDER_TN_FAILED = 987153;
    public static final int INVALID_INPUT = 987154;
    public static final int GET_YTPAY_RESULT_FAILED = 987156;
    public static final int GET_DEVICEID_FAILED = 987168;
    public static final int INVALID_KEY_DATA = 987160;
    /**
     * Starts at 0, the value of NONE.
     */
    private static int sLastError = 0;

}
