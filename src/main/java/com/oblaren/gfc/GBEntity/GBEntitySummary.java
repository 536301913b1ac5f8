/*
 * Plain holder for an item summary filled by getSummary. uploadTime is preformatted text, and
 * theme_preview_url stays null when the reply has no img.
 */
package com.oblaren.gfc.GBEntity;

public class GBEntitySummary {
    public String about;
    public String author;
    public String DownloadUrl;
    public String displayName;
    public String fileName;
    public boolean isFree;
    public boolean isPaid;
    public int maxShareCapacity;
    public long size;
    public boolean supportTrial;
    public String[] theme_preview_url;
    public int totalDownload;
    public int totalShared;
    public String uploadTime;
    public String versionCode;
}
