/*
 * Data holder that extends the commodity summary with the fields only the detail reply carries,
 * filled by GBCatalogUtils.getCommodityDetail.
 */
package com.oblaren.gfc.GBMall;

import java.util.ArrayList;

public class GBCommodityDetail extends GBCommoditySummary {

    public GBCommodityDetail() {
    }

    public String getDescription() {
        return description;
    }

    public int getEntitySize() {
        return entitySize;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show in this detail; as filled by
     * GBCatalogUtils it holds URL strings.
     */
    public ArrayList getPreViewUrl() {
        return preViewUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getVendor() {
        return vendor;
    }

    public void setDescription(String dsp) {
        description = dsp;
    }

    public void setEntitySize(int min) {
        entitySize = min;
    }

    public void setPreViewUrl(ArrayList urls) {
        preViewUrl = urls;
    }

    public void setShopId(String id) {
        shopId = id;
    }

    public void setSkuId(String id) {
        skuId = id;
    }

    public void setUploadTime(String time) {
        uploadTime = time;
    }

    public void setVendor(String value) {
        vendor = value;
    }

    String description;
    int entitySize;
    ArrayList preViewUrl;
    String shopId;
    String skuId;
    String uploadTime;
    String vendor;
}
