package com.oblaren.gfc.GBStatistics.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.oblaren.gfc.GBStatistics.storage.StatisticsStore;
import com.oblaren.gfc.GBStatistics.util.StatConfig;
import com.oblaren.gfc.GBStatistics.util.StatLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Get the Device information.
 */
public final class DeviceInfo {

	public  Context mContext;
	public  String versionCode;
	public  String versionName;
	public  String packageName;
	public  String sdkVersion;
	public String deviceId;
	public String clientKey;
	public String channel;
	public String phoneModel;
	public String latitude; 
	public String longitude;
	public String imei;
	public String imsi;
	public String upgradeInfo;
	public String upgradeCount;
	 public DeviceInfo(Context context) {
		// Holds the application context, so this object does not keep the caller's Activity alive.
		this.mContext=context.getApplicationContext();
		deviceId = "";
		clientKey = "";
		upgradeCount = "0";
	}
	private void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * Hex-encodes the MD5 of the UTF-8 bytes. If MD5 or UTF-8 is unavailable, the input comes back
	 * unhashed.
	 */
	private static String md5(String message) {	
		MessageDigest md;
		try {		
			md = MessageDigest.getInstance("MD5");			
			md.reset();			
			md.update(message.getBytes("UTF-8"));		
			}
		catch(NoSuchAlgorithmException e) 
		{
			Log.e(StatConfig.TAG, "MD5 NoSuchAlgorithmException");
			return message;
			}
		catch(UnsupportedEncodingException e)
		{
			Log.e(StatConfig.TAG, "MD5 UnsupportedEncodingException");
			return message;
			}			
		byte[] byteDigest = md.digest();		
		StringBuffer md5StrBuff = new StringBuffer();		
		for (int i = 0; i < byteDigest.length; i++) 
		{			
			// Pads single-digit bytes, for example 0x0a gives "0a", so 16 digest bytes always give
			// 32 hex characters.
			if (Integer.toHexString(0xFF & byteDigest[i]).length() == 1) 
				{				
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteDigest[i]));
				} 
			else 
				{				
				md5StrBuff.append(Integer.toHexString(0xFF & byteDigest[i]));
				}			
			}		
		message = md5StrBuff.toString();		
		return message;
	}
	private static String generateRandomId(){		
		// Seeded with the current time, so two calls in the same millisecond give the same id.
		Random rnd = new Random(System.currentTimeMillis());		
		// The five numbers from 0 to 9999 are joined unpadded, so the length varies; 42, 7, 1234,
		// 5, 99 gives "R42712345 99" without the space.
		String id = "R"		
				+ rnd.nextInt(10000)+ rnd.nextInt(10000)+ rnd.nextInt(10000)			
				+ rnd.nextInt(10000)+ rnd.nextInt(10000);		
		return id;
	}
	private String getClientKey() {
		return clientKey;
	}

	private String getChannel() {
		return channel;
	}
	private String getSdkVersion() {
		return sdkVersion;
	}
	private String getDeviceId() {
		return deviceId;
	}
	private String getIMSI() {
		return imsi;
	}

	private String getPackageName() {
		return packageName;
	}
	private String getPhoneName() {
		return phoneModel;
	}
	private String getLatitude() {
		return latitude;
	}
	private String getLongitude() {
		return longitude;
	}	
	private void init() {
		// An id that is already set is kept, so a device keeps the same id across init calls.
		if (this.deviceId.equals("")) {
			this.deviceId = this.generateDeviceId();
		}
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			ApplicationInfo appInfo = manager.getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			this.packageName = info.packageName;
			this.versionCode = info.versionCode + "";
			this.versionName = info.versionName;
			this.channel = appInfo.metaData.getString("UMENG_CHANNEL");

		} catch (NullPointerException e) {
			if (this.channel == null) {
				this.channel = "null";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Get IMEI, IMSI
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony and location values below are stored as "" instead of null, so the fields
		// read as empty text.
		this.imei = tm.getDeviceId();
		if (this.imei == null) {
			this.imei = "";
		}
		this.imsi = tm.getSubscriberId();
		if (this.imsi == null) {
			this.imsi = "";
		}

		this.sdkVersion = Build.VERSION.SDK_INT + "";
		this.phoneModel = Build.MODEL;
		LocationManager locMan = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location loc = locMan
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (loc != null) {
			this.latitude = loc.getLatitude() + "";
			this.longitude = loc.getLongitude() + "";
		} else {
			this.latitude= "";
			this.longitude = "";
		}

		String oldVerionCode = StatisticsStore
				.getPackageVersionCode(mContext);
		// Counts an upgrade only when a stored version code exists and differs from the current
		// one; a missing or empty code counts nothing.
		if (oldVerionCode != null && !oldVerionCode.equals("")
				&& !oldVerionCode.equals(versionCode)) {
			this.upgradeCount = Integer.parseInt(this.upgradeCount) + 1 + "";
			this.upgradeInfo = StatisticsStore.currentTimestamp();
		}
	}
	private String getVersionCode() {
		return versionCode;
	}
		private String getVersionName() {
		return versionName;
	}	
	
	private void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
	private String getUpgradeCount() {
		return upgradeCount;
	}	
	private void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}	
	private String getImei() {
		return imei;
	}
	private void setChannel(String channel) {
		this.channel = channel;
	}
	private String getUpgradeInfo() {
		return upgradeInfo;
	}
	private void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	private void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	private void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	private void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	private void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	private void setUpgradeCount(String upgradeCount) {
		this.upgradeCount = upgradeCount;
	}
	private void setPackageName(String packageName) {
		this.packageName = packageName;
	}	
		private void setImei(String imei) {
		this.imei = imei;
	}
		private void setImsi(String imsi) {
		this.imsi = imsi;
	}
		private void setUpgradeInfo(String upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}
	/**
	 * The same device sources give the same id on every call. Only if no source is usable, or any
	 * step throws, is a random id hashed instead.
	 */
	public final String generateDeviceId() {
		String seed = "";
		String id = "";
		try {
			WifiManager mWifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = mWifi.getConnectionInfo();
			String mac = wInfo.getMacAddress();
			if (mac != null && !mac.equals("")) {
				// A one-letter prefix marks each source, so a value from one source cannot read as
				// another source's value in the joined seed.
				seed += "W" + mac;
			}

			TelephonyManager tele = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imeiId = tele.getDeviceId();
			// These exact values are left out of the seed.
			if (imeiId != null && !imeiId.equals("") && !imeiId.equals("zeros")
					&& !imeiId.equals("asterisks")) {
				seed += "I" + imeiId;
			}
			String simId = tele.getSimSerialNumber();
			if (simId != null && !simId.equals("")) {
				seed += "S" + simId;
			}
			String androidId = Settings.Secure.getString(
					mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null && !androidId.equals("")
					&& !androidId.equals("9774d56d682e549c")) {
				seed += "A" + androidId;
			}
			if (!seed.equals("")) {
				id = md5(seed);
			} else {
				StatLog.logDebug("Create Random ID");
				id = md5(generateRandomId());
			}

		} catch (Exception e) {
			e.printStackTrace();
			id = md5(generateRandomId());
		}
		return id;
	}

}
