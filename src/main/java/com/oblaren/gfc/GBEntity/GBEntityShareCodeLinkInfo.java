/*
 * Plain result holder that getShareCodeLinkInfo fills from reply JSON.
 */
package com.oblaren.gfc.GBEntity;

public class GBEntityShareCodeLinkInfo {
    public String description;
    public String SID;
    public String pkgName;
    public String title;
    public String url;
}
