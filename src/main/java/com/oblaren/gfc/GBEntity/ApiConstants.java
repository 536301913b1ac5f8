/*
 * Holds the endpoint addresses of one HTTP API, where the op query parameter picks the operation.
 * GBEntityClient starts each request with one of these and appends its own ampersand-joined
 * name=value pairs.
 */
package com.oblaren.gfc.GBEntity;

public final class ApiConstants {
    public static final String PAY_DOWNLOAD_URL = "http://app.service-host.example/api.php?op=get_payDownuUrl";
    public static final String SHARE_CODE_URL = "http://app.service-host.example/api.php?op=get_ShareCode";
    public static final String SHARE_DOWNLOAD_URL = "http://app.service-host.example/api.php?op=get_shareDownuUrl";
    public static final String SHARE_SUMMARY_URL = "http://app.service-host.example/api.php?op=get_shareSummary";
    public static final String SUMMARY_URL = "http://app.service-host.example/api.php?op=get_summary";
    public static final int TIMEOUT_MS = 3000;
    public static final String TRIAL_INFO_URL = "http://app.service-host.example/api.php?op=get_TrialInfo";
    public static final String URL = "http://app.service-host.example/api.php?";
}
