/*
 * Talks to the mall server to check whether a goods item was already ordered, add it to the cart,
 * register an order and fetch the payment number, and builds the intent that opens the payment
 * screen. Each request is a base URL that already carries its action, followed by "&key=value"
 * pairs from getParams, fetched through getResponseString and parsed into an XmlNode by
 * getXmlNode. checkPayment makes the hash with getHash and hands it back through its StringBuffer,
 * while getOrder and getOrderTN take a hash as a parameter and send it on. Most failure paths
 * record a code with GBMallError.setLastError and return null or -3.
 */
package com.oblaren.gfc.GBMall;

import android.content.Context;
import android.content.Intent;

import com.oblaren.gfc.GBNetwork2.GBHttpRequest;
import com.oblaren.gfc.GBNetwork2.GBHttpRequestHandler;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Set;

public final class GBMallPaymentUtils {
	/**
	 * 默认sku_id
	 */
	private static final String DEFAULT_SKUID = "9135";

	/**
	 * 将指定商品加入购物车车
	 *
	 * @param goodsId
	 * 商品id
	 * @return 商品详细信息，如果加入失败则返回null
	 */
	private static GBCommodityDetail addCart(String goodsId, String hash) {
		// Null or empty input is rejected before any network call, and getOrder stops on this null
		// too.
		if (hash == null || hash.length() <= 0 || goodsId == null || goodsId.length() <= 0) {
			GBMallError.setLastError(987154);
			return null;
		}

        // Returns null without setting an error here when the catalog has no detail for the id.
        GBCommodityDetail gcd = GBCatalogUtils.getCommodityDetail(goodsId);
        if (gcd == null){
            return null;
        }

        final StringBuilder sb = new StringBuilder("https://api.mall.example/data/cart?a=add");
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("hash", hash);
        // A missing sku id is replaced by the default on the detail object itself, so getOrder
        // later sends that same value as sku_ids.
        if (gcd.getSkuId() == null){
            gcd.setSkuId(DEFAULT_SKUID);
        }
        params.put("sku_id", gcd.getSkuId());
        params.put("amount", "1");
        params.put("is_prompt", "1");

        String responseString = getResponseString(GBMallClient.getContext(), sb.toString(), getParams(params));
        if (responseString == null) {
            GBMallError.setLastError(987137);
            return null;
        }
        final XmlNode root = getXmlNode(responseString);
        // The add action counts as done only when the code child reads "0"; registration in
        // getOrder expects 1 instead.
        if (root == null || !root.findChild("code").getNodeValue().equals("0")){
            GBMallError.setLastError(987152);
            return null;
        }

        return gcd;
	}

    /**
     * 通过hash检查商品的支付状态。
     * @param  goodsId 商品id
     * @param hash 用于接收生成的hash值
     * @return 服务器返回的code，失败时返回-3
     */
    public static int checkPayment(String goodsId, StringBuffer hash) {
        // -3 marks local failures, which keeps them apart from the codes the server returns.
        if (goodsId == null || goodsId.length() <= 0 || hash == null){
            GBMallError.setLastError(987154);
            return -3;
        }
        StringBuilder sb = new StringBuilder("https://api.mall.example/data/order?a=has_ordered");
        HashMap<String, String> params = new HashMap<String, String>();
        String tmpHash = getHash(goodsId);
        if (tmpHash == null){
            return -3;
        }
        // The hash goes into the caller's buffer before the request, so the caller holds it even
        // if the request then fails and -3 is returned.
        hash.append(tmpHash);
        params.put("hash", tmpHash);
        String responseString = getResponseString(GBMallClient.getContext(), sb.toString(), getParams(params));

        if (responseString == null){
            GBMallError.setLastError(987137);
            return -3;
        }
        final XmlNode root = getXmlNode(responseString);
        if (root == null){
            GBMallError.setLastError(987152);
            return -3;
        }
        XmlNode codeNode = root.findChild("code");
        // The server code is returned as it is, and the caller decides what it means.
        return Integer.parseInt(codeNode.getNodeValue());

    }

    /**
     * 获取hash值
     * @param gid 商品ID
     * @return hash值
     */
    private static String getHash(String gid){
        String hashCode = null;
        String deviceID = GBMallClient.getDeviceID();
        if (deviceID == null){
            GBMallError.setLastError(987168);
            return hashCode;
        }
        PayConfig config = PayCryptoUtil.fetchRsaKey(GBMallClient.getContext());
        if(config == null){
            return hashCode;
        } else {
            // All three config values are needed for the string below; a null config returns null
            // without setting an error here.
            if(config.publicKey == null || config.appSecret == null || config.merchantId == null){
                GBMallError.setLastError(987160);
                return hashCode;
            }
            // Builds "id=<device>&token=<appSecret>&uuid=<merchantId>&gid=<gid>" and encrypts it
            // with the public key; the result is the hash sent to the server.
            StringBuffer sb = new StringBuffer("id=");
            sb.append(deviceID).append("&token=").append(config.appSecret).append("&uuid=")
                    .append(config.merchantId).append("&gid=").append(gid);
            hashCode = PayCryptoUtil.encryptPayload(config.publicKey, sb.toString());
        }

        return hashCode;
    }

	/**
	 * 将指定商品加入购物车车,然后注册订单
	 *
	 * @param goodsId
	 *            商品id
	 * @return 订单详细信息，如果注册失败则返回null
	 */
	public static GBOrderDetail getOrder(String goodsId, String hash) {
		GBOrderDetail order = null;
        // Adding to the cart comes first; its detail supplies the sku and shop ids that
        // registration needs, and when it fails, the error it set stands.
        GBCommodityDetail gcd = GBMallPaymentUtils.addCart(goodsId, hash);
        if (gcd == null){
            return null;
        }

		final StringBuilder sb = new StringBuilder("https://api.mall.example/data/cart?a=regist");
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("hash", hash);
		params.put("sku_ids", gcd.getSkuId());
		params.put("shop_ids", gcd.getShopId());
		params.put("is_prompt", "1");


		String responseString = getResponseString(GBMallClient.getContext(), sb.toString(), getParams(params));
		if (responseString == null) {
			GBMallError.setLastError(987137);
			return order;
		}

		final XmlNode root = getXmlNode(responseString);
		// Registration succeeds only when the code is 1.
		if (root == null || Integer.parseInt(root.findChild("code").getNodeValue()) != 1) {
			GBMallError.setLastError(987152);
			return order;
		} else {
            // The reply carries no hash, so the one used for the request is stored on the order
            // for getPaymentIntent.
            order = new GBOrderDetail(root);
            order.setHash(hash);

            // Records the purchase under the product id and name held statically in
            // GBOrderTransaction.
            StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(),
                    GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(), "Purchase");
            MobclickAgent.onEvent(GBMallClient.getContext(), "Purchase:" + GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName());
        }

		return order;
	}

	/**
	 * 根据订单信息获取用于支付的tn
	 *
	 * @param order
	 *            订单号，在调用<code>getOrder</code>时获得
	 * @param platForm 支付方式
     * @param hash hash值
	 * @return 用于支付的编号
	 */

	public static String getOrderTN(String order, String platForm, String hash) {
		String tn = null;
		if (hash == null || hash.length() <= 0 || platForm == null || platForm.length() <= 0 ||
                order == null || order.length() <= 0) {
			GBMallError.setLastError(987154);
			return tn;
		}

		final StringBuilder sb = new StringBuilder("https://api.mall.example/data/cart?a=onlinePay");
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("hash", hash);
		params.put("paytype", platForm);
        params.put("orderNumber", order);
        params.put("clienttype", "1");

		String responseString = getResponseString(GBMallClient.getContext(), sb.toString(), getParams(params));
		if (responseString == null) {
			GBMallError.setLastError(987137);
			return tn;
		}
		XmlNode root = getXmlNode(responseString);
		// On code 0 the info child is the payment number; any other code leaves tn null.
		if (root == null || Integer.parseInt(root.findChild("code").getNodeValue()) != 0){
            GBMallError.setLastError(987152);
		} else {
			tn = root.findChild("info").getNodeValue();
		}
		return tn;
	}

	/**
	 * Each pair is prefixed with "&" because every base URL already holds "?a=...". For {hash=h,
	 * amount=1} this gives "&hash=h&amount=1", in HashMap order, which is not fixed.
	 */
	private static String getParams(HashMap<String, String> params) {
		final Set<String> keys = params.keySet();
		final StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			sb.append("&").append(key).append("=").append(params.get(key));
		}
		return sb.toString();
	}

	/**
	 * 获取启动支付界面的Intent。
	 * @param order 由订单号，名称，价格组成。是{@link GBOrderDetail}对象
	 * @return 支付界面的Intent，参数无效时返回null
	 */
	public static Intent getPaymentIntent(GBOrderDetail order) {
		if (order == null) {
			GBMallError.setLastError(987154);
			return null;
		} else {
			// The extra keys match the ones GBMallPayActivity2 reads; that screen closes at once
			// when price or hash is null.
			final Intent intent = new Intent(GBMallClient.getContext(), GBMallPayActivity2.class);
			intent.putExtra("price", order.getAmount());
			intent.putExtra("name", order.getOrderNum());
			intent.putExtra("hash", order.getHash());

			return intent;
		}
	}


	/**
	 * 请求服务器端，获取网络数据， 这是一个比较耗时的操作，所以在不在主线程中执行耗时任务
	 * @param context Context
	 * @param url 服务器url
	 * @param params 请求的参数
	 * @return 服务器返回的数据，失败时为null
	 */
	private static String getResponseString(Context context, String url, String params) {
		// URL and params are joined with no separator, which is why getParams starts each pair
		// with "&". The call blocks, so it belongs off the main thread.
		final String str = GBHttpRequestHandler.getResponseString(context, new GBHttpRequest(url + params, 10 * 1000));
		return str;
	}

	/**
	 * 对 返回的xml进行解析
	 */
	public static XmlNode getXmlNode(String str){
		final MallXmlParser hp = new MallXmlParser();
		// getBytes uses the platform default charset; every caller checks the string for null
		// before calling this.
		final XmlNode node = hp.parse(new ByteArrayInputStream(str.getBytes()));
		return node;
	}

}
