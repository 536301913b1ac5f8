package com.oblaren.gfc.GBStatistics.util;

/**
 * Configuration constants and switches for statistics.
 */
public final class StatConfig {
    // DeBug TAG
     public final static String TAG = "GBStatistics";
     
     /**
      * 10000 ms = 10 s.
      */
     public final static long TIMEOUT_MILLIS = 10000;
     
     // Local storage names
     public final static String STATUS_KEY = "status";
     /**
      * STATUS_DATE_KEY, ERROR_DATE_KEY and FEEDBACK_DATE_KEY all hold "date".
      */
     public final static String STATUS_DATE_KEY = "date";
     public final static String VENDOR_NAME = "oblaren";
     
     // Web server configuration
     public static final String SERVER_URL = "http://count.stats-server.example/api.php?";
     public static final String TEST_SERVER_URL = "http://192.168.0.192/api.php?";
     public static final String OP_ADD_USER = "op=add_user";
     public static final String OP_ADD_EVENT = "op=add_event";
     public static final String OP_CHINAUNICOM_GETINFO = "op=chinaunicom_getinfo";
     
     // Statistics configuration
     public final static String SINGLESHOT_KEY = "singleshot";
     public final static String TOTAL_FREQUENCY_COUNT_KEY = "total_frequency_count";
     public final static String LATEST_FREQUENCY_COUNT_KEY = "latest_frequency_count";
     public final static String TOTAL_USING_TIME_KEY = "total_using_time";
     public final static String LATEST_USING_TIME_KEY = "latest_using_time";
     
     // Problem Report Configuration
     public final static String ERROR_KEY = "error";
     public final static String ERROR_REPORT_NAME = "Error Report";
     public final static String STACKTRACE_KEY = "stacktrace";
     public final static String ERROR_DATE_KEY = "date";
     public final static String FEEDBACK_TYPE = "feedback";
     public final static String FEEDBACK_NAME = "Feedback";
     public final static String MESSAGE_KEY = "message";
     public final static String FEEDBACK_DATE_KEY = "date";
     // Product Purchase Configuration
     public final static String PRODUCT_KEY = "product";
     public final static String PRODUCT_NAME = "Product";
     public final static String ORDER_ID_KEY = "order_id";
     public final static String PRODUCT_ID_KEY = "product_id";
     
 	 public static final long DELAY_MILLIS = 100;
     /**
      * 30000 ms = 30 s, an int unlike the long TIMEOUT_MILLIS.
      */
     public static final int LONG_TIMEOUT_MILLIS = 30000;
 	
     /**
      * Plain static flags with no volatile or lock. Only setPurchaseEnabled is public; the other
      * setters are private.
      */
     public static boolean debugMode = false;
	 public static boolean errorReportEnabled = false;
     public static boolean statisticsEnabled = true;
     public static boolean feedbackEnabled = true;
     public static boolean testServerEnabled = false;
     public static boolean purchaseEnabled = true;
     public static boolean crashReportEnabled = true;
     /** Records are kept in the shared preferences; the device id lives there too. */
     public static boolean storageEnabled = true;
     /** Uploads of the recorded statistics, at most once a day. */
     public static boolean loggingEnabled = true;
	private static void setDebugMode(boolean enabled) {
		StatConfig.debugMode = enabled;
	}
    
     private static void setErrorReportEnabled(boolean enabled) {
		StatConfig.errorReportEnabled = enabled;
	}
	private static void setStatisticsEnabled(boolean enabled) {
		StatConfig.statisticsEnabled = enabled;
	}
	private static void setFeedbackEnabled(boolean enabled) {
		StatConfig.feedbackEnabled = enabled;
	}
	private static void setTestServerEnabled(boolean enabled) {
		StatConfig.testServerEnabled = enabled;
	}
	public static void setPurchaseEnabled(boolean enabled) {
		StatConfig.purchaseEnabled = enabled;
	}
	private static void setCrashReportEnabled(boolean enabled) {
		StatConfig.crashReportEnabled = enabled;
	}
}
