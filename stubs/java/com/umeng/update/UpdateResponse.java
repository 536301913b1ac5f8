package com.umeng.update;

/**
 * Stand-in for Umeng's update description (not served by any registry): the newer version the stand-in agent
 * found, its notes and the address of its package.
 */
public final class UpdateResponse {
    public final String version;
    public final String updateLog;
    public final String path;

    UpdateResponse(String version, String updateLog, String path) {
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
