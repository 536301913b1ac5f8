/*
 * Builds commodity fetchers and loads one commodity's detail. getCommodityDetail requests the
 * detail URL through GBHttpRequestHandler with GBMallClient's context, parses the reply with
 * MallXmlParser and copies named child nodes into a GBCommodityDetail. Failures return null after
 * recording a code in GBMallError. A missing response gives NETWORK_FAILED and unparseable XML
 * gives INVALID_PEER_DATA. Anything thrown while reading, including absent nodes and malformed
 * numbers, gives UNKNOWN_EXCEPTION.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBNetwork2.GBHttpRequest;
import com.oblaren.gfc.GBNetwork2.GBHttpRequestHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public final class GBCatalogUtils {

    /**
     * A null keyword makes the fetcher's URL omit the kw parameter, so the search is limited only
     * by seller.
     */
    public static GBCommodityFetcher getAllItemsFetcher(String sellerID) {
        GBCommodityFetcher fetcher = new GBCommodityFetcher(sellerID, null);
        return fetcher;
    }

    public static GBCommodityDetail getCommodityDetail(String commodityID) {
        try {
            String url = spliceUrl(commodityID);

            GBHttpRequest request = new GBHttpRequest(url, 10000);
            byte[] data = GBHttpRequestHandler.getResponseBytes(GBMallClient.getContext(), request);
            if (data == null) {
                GBMallError.setLastError(GBMallError.NETWORK_FAILED);
                return null;
            }

            MallXmlParser parser = new MallXmlParser();
            ByteArrayInputStream input = new ByteArrayInputStream(data);

            XmlNode rootNode = parser.parse(input);
            if (rootNode == null) {
                GBMallError.setLastError(GBMallError.INVALID_PEER_DATA);
                return null;
            }

            XmlNode node = rootNode.findChild("item_images");
            ArrayList<XmlNode> picUrls = node.getChildren();

            GBCommodityDetail detail = new GBCommodityDetail();

            node = rootNode.findChild("entity_id");
            detail.setCID(node.getNodeValue());

            node = rootNode.findChild("name");
            detail.setDisplayName(node.getNodeValue());

            node = rootNode.findChild("shop_name");
            detail.setProperty(node.getNodeValue());

            node = rootNode.findChild("shop_id");
            detail.setShopId(node.getNodeValue());

            node = rootNode.findChild("icon");
            detail.setFaceViewUrl(node.getNodeValue());

            node = rootNode.findChild("price");
            // The price comes from the regular attribute of the price element, not its text; a
            // missing attribute makes Float.valueOf throw and the method return null.
            String price = (String) node.getAttributes().get("regular");
            detail.setPrice(Float.valueOf(price));

            node = rootNode.findChild("sale_qty");
            String sale_qty = node.getNodeValue();
            detail.setPurchasesCount(Integer.valueOf(sale_qty));

            node = rootNode.findChild("item_sku");
            // Only the first item under item_sku is read, following item, then data, then value.
            XmlNode tempNode = node.findChild("item");
            tempNode = tempNode.findChild("data");
            tempNode = tempNode.findChild("value");
            detail.setSkuId(tempNode.getNodeValue());

            node = rootNode.findChild("additional_attributes");
            ArrayList<XmlNode> attributesList = node.getChildren();

            // The attributes are taken by position, so the reply must list vendor, entity size,
            // upload time and description in that order; fewer than four children throws and
            // yields null.
            tempNode = attributesList.get(0);
            tempNode = tempNode.findChild("value");
            detail.setVendor(tempNode.getNodeValue());

            tempNode = attributesList.get(1);
            tempNode = tempNode.findChild("value");
            detail.setEntitySize(Integer.valueOf(tempNode.getNodeValue()));

            tempNode = attributesList.get(2);
            tempNode = tempNode.findChild("value");
            detail.setUploadTime(tempNode.getNodeValue());

            tempNode = attributesList.get(3);
            tempNode = tempNode.findChild("value");
            detail.setDescription(tempNode.getNodeValue());

            ArrayList<String> urlList = new ArrayList<String>();
            // Each child of item_images contributes the text of its url node, kept in document
            // order.
            for (XmlNode urlNode : picUrls) {
                node = urlNode.findChild("url");
                urlList.add(node.getNodeValue());
            }

            detail.setPreViewUrl(urlList);
            return detail;

        } catch (Exception e) {
            e.printStackTrace();

            GBMallError.setLastError(GBMallError.UNKNOWN_EXCEPTION);
            return null;
        }
    }

    public static GBCommodityFetcher getQueryFetcher(String sellerID, String keyWord) {
        GBCommodityFetcher fetcher = new GBCommodityFetcher(sellerID, keyWord);
        return fetcher;
    }

    /**
     * The id is appended as given, so id 42 ends the URL with &gid=42.
     */
    private static String spliceUrl(String commodityID) {
        StringBuffer buffer = new StringBuffer("http://api.mall.example/");
        buffer.append("data/goods?a=detail").append("&ctype=1");
        buffer.append("&").append("gid=" + commodityID);
        return buffer.toString();
    }

}
