// Stand-in for the dornebex SDK's kinds of user-info upload: the SDK is not had here.
package com.dornebex.constant;

public enum UploadType {
	ENTERGAME
}
