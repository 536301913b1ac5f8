/*
 * Fetches a seller's commodities page by page on its own thread and reports each step as a task
 * posted to a SerialTaskQueue. start() launches run(), which builds the search URL for the current
 * page, downloads and parses it, and turns each product into a GBCommodityDetail. It posts each
 * page and repeats while the reply's has_more_items is 1, then posts a finish task, or an error
 * task after recording a code in GBMallError. stop() and trash() set a flag that run() checks
 * between steps.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBNetwork2.GBHttpRequest;
import com.oblaren.gfc.GBNetwork2.GBHttpRequestHandler;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GBCommodityFetcher implements Runnable {

    /**
     * Can be replaced through setCallback only while no fetch runs; trash() clears it.
     */
    GBCommodityFetcherCallback mCallback;
    int mItemCount;
    private Object mLock;
    private String mSID;
    private String mKeyword;
    private boolean mIsStop;
    /**
     * Copied from the reply's has_more_items; run() advances mPage and loops only while it equals
     * 1.
     */
    int mHasMoreItems;
    private Thread mThread;
    private int mPageLimitCount;
    private int mPage;
    private final SerialTaskQueue mHandler;

    public GBCommodityFetcher(String sellerID, String keyWord) {
        mHandler = new SerialTaskQueue();
        // -1 leaves the limit parameter out of the URL until setItemsPerPage stores a positive
        // value.
        mPageLimitCount = -1;
        mPage = 1;
        mLock = new Object();
        mHasMoreItems = 0;
        mSID = sellerID;
        mKeyword = keyWord;
    }

    /**
     * When the flag is set this also posts a StopNotifier, and every caller in run() returns right
     * after, so a stopped run posts it once.
     */
    private boolean checkStop() {
        synchronized (mLock) {
            if (mIsStop) {
                stopCall();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The keyword is added only when non-empty and is URL-encoded with the platform default
     * charset; limit and page are added only when positive, so limit 20 and page 3 end the URL
     * with &limit=20&page=3.
     */
    private String spliceUrl(int page) {
        StringBuffer buffer = new StringBuffer("http://api.mall.example/");
        buffer.append("data/goods?a=search").append("&ctype=1");
        buffer.append("&").append("mid=" + mSID);
        if (mKeyword != null && !"".equals(mKeyword)) {
            buffer.append("&").append("kw=" + URLEncoder.encode(mKeyword));
        }
        if (mPageLimitCount > 0) {
            buffer.append("&").append("limit=" + mPageLimitCount);
        }
        if (page > 0) {
            buffer.append("&").append("page=" + page);
        }

        return buffer.toString();
    }

    private void stopCall() {
        mHandler.post(new StopNotifier(this));
    }

    public void run() {
        try {
            do {
                // The flag is checked before the request, after the download, after parsing and
                // before posting, so a stop takes effect between these slow steps without
                // interrupting one.
                if (checkStop()) {
                    return;
                }
                String url = spliceUrl(mPage);

                GBHttpRequest request = new GBHttpRequest(url, 10000);
                GBLogUtils.DEBUG_DISPLAY("url", request.getUrl());
                byte data[] = GBHttpRequestHandler.getResponseBytes(
                        GBMallClient.getContext(), request);

                if (checkStop()) {
                    return;
                }
                if (data == null) {
                    GBMallError.setLastError(GBMallError.NETWORK_FAILED);
                    mHandler.post(new LastErrorNotifier(this));
                    return;
                }

                MallXmlParser parser = new MallXmlParser();
                ByteArrayInputStream input = new ByteArrayInputStream(data);

                XmlNode rootNode = parser.parse(input);
                if (checkStop()) {
                    return;
                }
                if (rootNode == null) {
                    GBMallError.setLastError(GBMallError.INVALID_PEER_DATA);
                    mHandler.post(new LastErrorReporter(this));
                    return;
                }

                XmlNode productNode = rootNode.findChild("products");
                ArrayList<XmlNode> productList = productNode.getChildren();

                // An empty products list is reported as INVALID_PEER_DATA, even on the first page.
                if (productList == null || productList.size() == 0) {
                    GBMallError.setLastError(GBMallError.INVALID_PEER_DATA);
                    mHandler.post(new LastErrorDispatcher(this));
                    return;
                }

                XmlNode node;

                ArrayList<GBCommodityDetail> detailList = new ArrayList<GBCommodityDetail>();

                for (XmlNode child : productList) {
                    GBCommodityDetail detail = new GBCommodityDetail();

                    node = child.findChild("entity_id");
                    detail.setCID(node.getNodeValue());

                    node = child.findChild("out_id");
                    detail.setOUTID(node.getNodeValue());

                    node = child.findChild("name");
                    String name = node.getNodeValue();
                    detail.setDisplayName(name);

                    node = child.findChild("icon");
                    detail.setFaceViewUrl(node.getNodeValue());

                    node = child.findChild("price");
                    String price = (String) node.getAttributes().get("regular");
                    detail.setPrice(Float.valueOf(price));

                    node = child.findChild("sale_qty");
                    String sale_qty = node.getNodeValue();
                    detail.setPurchasesCount(Integer.valueOf(sale_qty));

                    detailList.add(detail);
                }

                node = rootNode.findChild("count");
                mItemCount = Integer.valueOf(node.getNodeValue());
                node = rootNode.findChild("has_more_items");
                mHasMoreItems = Integer.valueOf(node.getNodeValue());
                // A first reply with has_more_items 1 moves mPage to 2 and the loop requests page
                // 2; a 0 ends the loop and posts the finish task.
                if (mHasMoreItems == 1) {
                    mPage++;
                }
                if (checkStop()) {
                    return;
                }

                mHandler.post(new PageFetchedNotifier(this, detailList));

            } while (mHasMoreItems == 1);

            mHandler.post(new FinishedNotifier(this));

        } catch (Exception e) {
            GBMallError.setLastError(GBMallError.UNKNOWN_EXCEPTION);
            mHandler.post(new LastErrorCallback(this));

        } finally {
            // Clearing mThread lets start() launch a new run from page 1 and lets the setters take
            // effect again.
            synchronized (mLock) {
                if (mThread != null) {
                    mThread = null;
                }
            }
        }
    }

    public void setCallback(GBCommodityFetcherCallback call) {
        synchronized (mLock) {
            if (mThread == null) {
                mCallback = call;
            }
        }
    }

    public void setItemsPerPage(int limit) {
        synchronized (mLock) {
            if (mThread == null) {
                mPageLimitCount = limit;
            }
        }
    }

    public void start() {
        synchronized (mLock) {
            if (mThread == null) {
                mPage = 1;
                mIsStop = false;
                mThread = new Thread(this);
                mThread.start();
            }
        }
    }

    /**
     * Does nothing when no fetch is running; otherwise it also calls cancel() on the task queue.
     */
    public void stop() {
        synchronized (mLock) {
            if (mThread != null) {
                mIsStop = true;
                mHandler.cancel();
            }
        }
    }

    /**
     * Unlike stop(), sets the flag and drops the callback even when no thread is running.
     */
    public void trash() {
        synchronized (mLock) {
            mIsStop = true;
            mCallback = null;
            mHandler.cancel();
        }
    }
}
