package com.umeng.update;

/**
 * Stand-in for Umeng's update description (not served by any registry). The stand-in agent never finds an
 * update, so it never makes one; the callers only hand it on.
 */
public final class UpdateResponse {
    private UpdateResponse() {
    }
}
