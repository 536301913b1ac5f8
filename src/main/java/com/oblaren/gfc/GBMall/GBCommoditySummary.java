/*
 * Plain data holder for a commodity as it appears in search results, filled by GBCommodityFetcher
 * and, through its subclass, by GBCatalogUtils. Each field is package-visible and has a matching
 * getter and setter.
 */
package com.oblaren.gfc.GBMall;

public class GBCommoditySummary {

    public GBCommoditySummary() {
    }

    public String getCID() {
        return CID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFaceViewUrl() {
        return faceViewUrl;
    }

    public String getOUTID() {
        return OUT_ID;
    }

    public float getPrice() {
        return price;
    }

    public String getProperty() {
        return property;
    }

    public int getPurchasesCount() {
        return purchasesCount;
    }

    public float getRank() {
        return rank;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setCID(String id) {
        CID = id;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setFaceViewUrl(String url) {
        faceViewUrl = url;
    }

    public void setOUTID(String id) {
        OUT_ID = id;
    }

    public void setPayment(boolean value) {
        payment = value;
    }

    public void setPrice(float f) {
        price = f;
    }

    public void setProperty(String prop) {
        property = prop;
    }

    public void setPurchasesCount(int cnt) {
        purchasesCount = cnt;
    }

    /**
     * Takes an int but stores it in the float field rank, so a 4 reads back from getRank as 4.0.
     */
    public void setRank(int value) {
        rank = value;
    }

    String CID;
    String OUT_ID;
    float rank;
    String property;
    String displayName;
    String faceViewUrl;
    /**
     * Filled from the reply's regular price attribute through Float.valueOf.
     */
    float price;
    int purchasesCount;
    boolean payment;
}
