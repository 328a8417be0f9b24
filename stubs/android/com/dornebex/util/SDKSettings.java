// Stand-in for the dornebex SDK's settings: the SDK is not had here. SDKEntry.initSDK fills the device's part.
package com.dornebex.util;

public class SDKSettings {
	public static String gameId;
	public static String channelId = "1";
	public static String ad_channel_id = "";
	public static String imei;
	public static String model;
	public static String version;
	public static String mac = "";
	public static String imsi = "";
	public static String iccid = "";
	public static boolean isLandscape;
	public static boolean isOutSea;
}
