/*
 * Constants for the network layer: API version, JSON format and encoding, release and test hosts,
 * interface name, app key and the soku parameter keys.
 */
package com.eltevel.videostore.fw;

public interface NetWorkSource {
	String API_VERSION = "v3";
	String FORMAT_JSON = "json";
	String JSON_RES_ENCODE = "UTF-8";
	String HOST_NAME_RELEASE = "http://api.videostore.example";
	String HOST_NAME_TEST = "http://apitest.videostore.example";
	String INTERFACE_NAME = "doubao";
	String APP_KEY = "myKey";

	String SOKU_PARAM = "sokuParams";
	String SOKU = "soku";
}
