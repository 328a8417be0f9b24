// Stand-in for the dornebex SDK's wrapper that carries the pay map in an Intent: the SDK is not had here.
package com.dornebex.util;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {
	private HashMap<String, Object> map;

	public SerializableMap(HashMap<String, Object> map) {
		this.map = map;
	}

	public HashMap<String, Object> getMap() {
		return map;
	}
}
