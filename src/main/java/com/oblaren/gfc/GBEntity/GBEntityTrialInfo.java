/*
 * Trial result from getTrialInfo, with endTime in epoch milliseconds.
 */
package com.oblaren.gfc.GBEntity;

public class GBEntityTrialInfo {
    public long endTime;
    public String trialDownloadUrl;
}
