package com.baidu.location;

/**
 * Stand-in for Baidu location's request options (not served by any registry). Only the priority tells the
 * stand-in anything (which kind of fix it reports); it has no service, coordinate system, cache or network
 * wait for the other options to set.
 */
public final class LocationClientOption {
    /** 1 puts GPS first, anything else the network. */
    int priority;

    public void setServiceName(String serviceName) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimeOut(int timeOut) {
    }
}
