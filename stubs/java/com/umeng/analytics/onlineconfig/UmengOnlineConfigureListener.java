package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for Umeng analytics' online-config listener (not served by any registry): told when online
 * configuration arrives (see MobclickAgent.updateOnlineConfig).
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
