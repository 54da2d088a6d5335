/*
 * Holds the Initial block as the upload header's only field.
 */
package com.youku.YKAnTracker.data;

/**
 * Header of an upload; serialised by fastjson as {"initial":{...}}.
 */
public class Header {
	public Initial initial;
}
