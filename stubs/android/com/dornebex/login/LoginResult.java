// Stand-in for the dornebex SDK's login result: the SDK is not had here.
package com.dornebex.login;

public class LoginResult {
	private String uid;
	private String uname;
	private String token;
	private String timeStamp;

	public LoginResult(String uid, String uname, String token, String timeStamp) {
		this.uid = uid;
		this.uname = uname;
		this.token = token;
		this.timeStamp = timeStamp;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getToken() {
		return token;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
