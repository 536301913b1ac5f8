/*
 * Calls the remote API for one item or share code and turns the JSON reply into a string or an
 * entity object. Every request method follows the same path: build the URL from an ApiConstants
 * endpoint, the device id as account and an MD5 key, fetch it through GBHttpRequestHandler with a
 * 3000 ms timeout, then branch on the reply's errornum. A failure returns null and records a code
 * in the static ERROR_CODE, which getLastError exposes. That field is shared by all methods and
 * callers, so it should be read right after a null result, before another call can overwrite it.
 */
package com.oblaren.gfc.GBEntity;

import android.content.Context;
import android.net.Uri;

import com.oblaren.gfc.GBEncryption.MD5Utility;
import com.oblaren.gfc.GBNetwork2.GBHttpRequest;
import com.oblaren.gfc.GBNetwork2.GBHttpRequestHandler;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBEntityClient {
    /**
     * Holds the last failure code from any request method. It starts at -1 and is written only on
     * failure paths, so a success leaves the previous value in place.
     */
    private static int ERROR_CODE = -1;
    /**
     * Placed at both ends of the string that is hashed into every request's key parameter.
     */
    private static final String MD5 = "APP_KEY_PLACEHOLDER";

    public static String getDeviceId(Context context) {
        return StatisticsAgentAdvanced.getDeviceId(context);
    }

    /**
     * Asks PAY_DOWNLOAD_URL for the download link of item cid str and returns downUrl when
     * errornum is 0. errornum 1 records 61449, the same value as ERR_CID_NOT_FOUND, and 2 records
     * ERR_NOT_PAY. Any other number returns null and leaves ERROR_CODE untouched.
     */
    public static String getDownloadUrl(Context context, String str) {
        int i;
        String str2 = null;
        StringBuffer stringBuffer = new StringBuffer();
        // The key is md5Appkey of the constant, cid, device id and the constant again. For cid 7
        // and device id d, the hashed text is the constant, then "7d", then the constant.
        stringBuffer.append(ApiConstants.PAY_DOWNLOAD_URL).append("&").append("cid" + "=" + str).append("&").append("account" + "=" + getDeviceId(context)).append("&").append("key" + "=" + MD5Utility.md5Appkey(getMD5() + str + getDeviceId(context) + getMD5()));
        String responseString = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(stringBuffer.toString(), 3000));
        if (responseString == null) {
            ERROR_CODE = GBErrorCodeDef.ERR_CONNECTION_FAIL;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                i = jSONObject.getInt("errornum");
                if (i == 1) {
                    ERROR_CODE = 61449;
                } else if (i == 2) {
                    ERROR_CODE = GBErrorCodeDef.ERR_NOT_PAY;
                } else if (i == 0) {
                    str2 = jSONObject.getString("downUrl");
                }
            } catch (Exception e) {
                // Malformed JSON, a missing or non-numeric errornum, or a missing downUrl all end
                // here as ERR_PEER_DATA_ERROR, and null is returned.
                ERROR_CODE = GBErrorCodeDef.ERR_PEER_DATA_ERROR;
            }
        }
        return str2;
    }

    /**
     * Returns the code left by the most recent failing request of any method, or -1 if none has
     * failed yet.
     */
    public static int getLastError() {
        return ERROR_CODE;
    }

    public static String getMD5() {
        return MD5;
    }

    /**
     * Resolves share code str through SHARE_SUMMARY_URL into title, url, pkgName and SID. errornum
     * 1 records ERR_SHARE_CODE_INVALID and 2 records 61449, the value of ERR_CID_NOT_FOUND.
     */
    public static GBEntityShareCodeLinkInfo getShareCodeLinkInfo(Context context, String str) {
        int i;
        GBEntityShareCodeLinkInfo gBEntityShareCodeLinkInfo = null;
        StringBuffer stringBuffer = new StringBuffer();
        // The share code is Uri-encoded in the query but hashed raw into the key, so a code
        // containing spaces or '&' appears as different text in the two places.
        stringBuffer.append(ApiConstants.SHARE_SUMMARY_URL).append("&").append("share_code" + "=" + Uri.encode(str)).append("&").append("account" + "=" + getDeviceId(context)).append("&").append("key" + "=" + MD5Utility.md5Appkey(getMD5() + str + getDeviceId(context) + getMD5()));
        String responseString = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(stringBuffer.toString(), 3000));
        if (responseString == null) {
            ERROR_CODE = GBErrorCodeDef.ERR_CONNECTION_FAIL;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                i = jSONObject.getInt("errornum");
                if (i == 1) {
                    ERROR_CODE = GBErrorCodeDef.ERR_SHARE_CODE_INVALID;
                } else if (i == 2) {
                    ERROR_CODE = 61449;
                } else if (i == 0) {
                    gBEntityShareCodeLinkInfo = new GBEntityShareCodeLinkInfo();
                    gBEntityShareCodeLinkInfo.title = jSONObject.getString("title");
                    gBEntityShareCodeLinkInfo.url = jSONObject.getString("url");
                    gBEntityShareCodeLinkInfo.pkgName = jSONObject.getString("pkgName");
                    gBEntityShareCodeLinkInfo.SID = jSONObject.getString("SID");
                }
            } catch (Exception e) {
                ERROR_CODE = GBErrorCodeDef.ERR_PEER_DATA_ERROR;
            }
        }
        return gBEntityShareCodeLinkInfo;
    }

    /**
     * Requests a share download link for cid str with share code str2, and returns the info field
     * when errornum is 0. Values 1 to 4 record ERR_INVALID_INPUT, ERR_SHARE_CODE_INVALID,
     * ERR_NOT_SUPPORT_SHARE and ERR_MAX_SHARE_LIMIT in that order. Other values return null
     * without recording a code.
     */
    public static String getShareDownaloadUrl(Context context, String str, String str2) {
        int i;
        String str3 = null;
        StringBuffer stringBuffer = new StringBuffer();
        // The share code is sent Uri-encoded but is not part of the key, which covers only cid and
        // device id, as in the other requests.
        stringBuffer.append(ApiConstants.SHARE_DOWNLOAD_URL).append("&").append("cid" + "=" + str).append("&").append("account" + "=" + getDeviceId(context)).append("&").append("share_code" + "=" + Uri.encode(str2)).append("&").append("key" + "=" + MD5Utility.md5Appkey(getMD5() + str + getDeviceId(context) + getMD5()));
        String responseString = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(stringBuffer.toString(), 3000));
        if (responseString == null) {
            ERROR_CODE = GBErrorCodeDef.ERR_CONNECTION_FAIL;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                i = jSONObject.getInt("errornum");
                if (i == 1) {
                    ERROR_CODE = GBErrorCodeDef.ERR_INVALID_INPUT;
                } else if (i == 2) {
                    ERROR_CODE = GBErrorCodeDef.ERR_SHARE_CODE_INVALID;
                } else if (i == 3) {
                    ERROR_CODE = GBErrorCodeDef.ERR_NOT_SUPPORT_SHARE;
                } else if (i == 4) {
                    ERROR_CODE = GBErrorCodeDef.ERR_MAX_SHARE_LIMIT;
                } else if (i == 0) {
                    str3 = jSONObject.getString("info");
                }
            } catch (Exception e) {
                ERROR_CODE = GBErrorCodeDef.ERR_PEER_DATA_ERROR;
            }
        }
        return str3;
    }

    /**
     * Fetches the item summary for cid str. Unlike the other methods, it treats every errornum
     * other than 1 as success. Value 1 records 61449, the value of ERR_CID_NOT_FOUND.
     */
    public static GBEntitySummary getSummary(Context context, String str) {
        int i;
        GBEntitySummary gBEntitySummary = null;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ApiConstants.SUMMARY_URL).append("&").append("cid" + "=" + str).append("&").append("account" + "=" + getDeviceId(context)).append("&").append("key" + "=" + MD5Utility.md5Appkey(getMD5() + str + getDeviceId(context) + getMD5()));
        String responseString = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(stringBuffer.toString(), 3000));
        if (responseString == null) {
            ERROR_CODE = GBErrorCodeDef.ERR_CONNECTION_FAIL;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                i = jSONObject.getInt("errornum");
                if (i == 1) {
                    ERROR_CODE = 61449;
                } else {
                    // Fields go into a separate local and reach the returned variable only after
                    // every read succeeds, so a failure part-way returns null rather than a
                    // half-filled summary.
                    GBEntitySummary gBEntitySummary2 = new GBEntitySummary();
                    gBEntitySummary2.isFree = jSONObject.getBoolean("isFree");
                    gBEntitySummary2.isPaid = jSONObject.getBoolean("isPaid");
                    gBEntitySummary2.supportTrial = jSONObject.getBoolean("supportTrial");
                    // A missing or non-numeric value makes these typed getters throw, which ends
                    // in ERR_PEER_DATA_ERROR.
                    gBEntitySummary2.maxShareCapacity = jSONObject.getInt("maxShareCapacity");
                    gBEntitySummary2.totalShared = jSONObject.getInt("totalShared");
                    gBEntitySummary2.totalDownload = jSONObject.getInt("totalDownload");
                    gBEntitySummary2.size = jSONObject.getLong("size");
                    gBEntitySummary2.DownloadUrl = jSONObject.getString("DownloadUrl");
                    gBEntitySummary2.displayName = jSONObject.getString("displayName");
                    gBEntitySummary2.about = jSONObject.getString("about");
                    gBEntitySummary2.versionCode = jSONObject.getString("versionCode");
                    // uploadTime is sent in seconds
                    gBEntitySummary2.uploadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(jSONObject.getString("uploadTime")).longValue() * 1000));
                    gBEntitySummary2.author = jSONObject.getString("designer");
                    gBEntitySummary2.fileName = jSONObject.getString("themeName");
                    // isNull is true both for a missing img key and for JSON null, and in either
                    // case theme_preview_url stays null. Otherwise each array element is copied in
                    // order as a string.
                    if (jSONObject.isNull("img")) {
                        gBEntitySummary = gBEntitySummary2;
                    } else {
                        JSONArray jSONArray = jSONObject.getJSONArray("img");
                        int length = jSONArray.length();
                        String[] strArr = new String[length];
                        for (int i2 = 0; i2 < length; i2++) {
                            strArr[i2] = jSONArray.getString(i2);
                        }
                        gBEntitySummary2.theme_preview_url = strArr;
                        gBEntitySummary = gBEntitySummary2;
                    }
                }
            } catch (Exception e) {
                ERROR_CODE = GBErrorCodeDef.ERR_PEER_DATA_ERROR;
            }
        }
        return gBEntitySummary;
    }

    /**
     * Requests trial access for cid str. errornum 1, 2 and 3 record ERR_CAN_NOT_TRIAL_AGAIN,
     * ERR_NOT_SUPPORT_TRIAL and 61449 (the value of ERR_CID_NOT_FOUND), while 0 yields the
     * download URL and end time.
     */
    public static GBEntityTrialInfo getTrialInfo(Context context, String str) {
        int i;
        GBEntityTrialInfo gBEntityTrialInfo = null;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ApiConstants.TRIAL_INFO_URL).append("&").append("cid" + "=" + str).append("&").append("account" + "=" + getDeviceId(context)).append("&").append("key" + "=" + MD5Utility.md5Appkey(getMD5() + str + getDeviceId(context) + getMD5()));
        String responseString = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(stringBuffer.toString(), 3000));
        if (responseString == null) {
            ERROR_CODE = GBErrorCodeDef.ERR_CONNECTION_FAIL;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                i = jSONObject.getInt("errornum");
                if (i == 1) {
                    ERROR_CODE = GBErrorCodeDef.ERR_CAN_NOT_TRIAL_AGAIN;
                } else if (i == 2) {
                    ERROR_CODE = GBErrorCodeDef.ERR_NOT_SUPPORT_TRIAL;
                } else if (i == 3) {
                    ERROR_CODE = 61449;
                } else if (i == 0) {
                    gBEntityTrialInfo = new GBEntityTrialInfo();
                    gBEntityTrialInfo.trialDownloadUrl = jSONObject.getString("downUrl");
                    String string = jSONObject.getString("endTime");
                    // endTime is parsed with a two-digit-year pattern in the default time zone.
                    // The Date that parse returns is dropped, and the epoch milliseconds are read
                    // from the calendar that parse filled. Text that does not match throws
                    // ParseException, which is caught below.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    simpleDateFormat.parse(string);
                    gBEntityTrialInfo.endTime = simpleDateFormat.getCalendar().getTimeInMillis();
                }
            } catch (Exception e) {
                ERROR_CODE = GBErrorCodeDef.ERR_PEER_DATA_ERROR;
            }
        }
        return gBEntityTrialInfo;
    }

    /**
     * Asks SHARE_CODE_URL to issue a share code for cid str and returns it. errornum 1 records
     * 61449, the value of ERR_CID_NOT_FOUND, and 2 records ERR_NOT_PAY.
     */
    public static String reqShareCode(Context context, String str) {
        int i;
        String str2 = null;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ApiConstants.SHARE_CODE_URL).append("&").append("cid" + "=" + str).append("&").append("account" + "=" + getDeviceId(context)).append("&").append("key" + "=" + MD5Utility.md5Appkey(getMD5() + str + getDeviceId(context) + getMD5()));
        String responseString = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(stringBuffer.toString(), 3000));
        if (responseString == null) {
            ERROR_CODE = GBErrorCodeDef.ERR_CONNECTION_FAIL;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                i = jSONObject.getInt("errornum");
                if (i == 1) {
                    ERROR_CODE = 61449;
                } else if (i == 2) {
                    ERROR_CODE = GBErrorCodeDef.ERR_NOT_PAY;
                } else if (i == 0) {
                    str2 = jSONObject.getString("share_code");
                }
            } catch (Exception e) {
                ERROR_CODE = GBErrorCodeDef.ERR_PEER_DATA_ERROR;
            }
        }
        return str2;
    }
}
