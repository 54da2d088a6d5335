/*
 * Holds the endpoints for posting tracker data and for uploading files. Both are non-final statics
 * that can be reassigned at runtime.
 */
package com.youku.YKAnTracker.http;

public class UrlContainer {
	public static String POSTDATA = "http://test.sdk.example/sdk/tracker/data.json";
	public static String POSTFILE = "http://test.sdk.example/sdk/tracker/file.json";
}
