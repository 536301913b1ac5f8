package com.umeng.update;

/** Stand-in for Umeng's update-check outcomes (not served by any registry). */
public final class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int Timeout = 3;

    private UpdateStatus() {
    }
}
