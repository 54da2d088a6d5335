/*
 * Pairs one header with one body, so a whole upload serialises as a single object.
 */
package com.youku.YKAnTracker.data;

/**
 * One upload: the device header and the body holding the events. Serialised by fastjson.
 */
public class UploadData {
	public Header header;
	public Body body;
}
