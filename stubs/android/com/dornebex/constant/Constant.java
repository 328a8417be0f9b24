// Stand-in for the dornebex SDK's constants: the SDK is not had here.
package com.dornebex.constant;

public class Constant {
	// The sign-in and pay server; a setting, loopback by default (the stand-in in stubs/server).
	public static String BaseUrl = "http://127.0.0.1:8089/";
}
