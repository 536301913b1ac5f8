package com.umeng.update;

/** Stand-in for Umeng's update listener (not served by any registry): the answer of an update check. */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
