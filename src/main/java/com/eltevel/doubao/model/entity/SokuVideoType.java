/*
 * Reads the hasVideoType array of a JSON object into a list of strings, each element converted
 * with toString.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SokuVideoType {
	public static final String INFO = "资讯";
	public static final String PREVIEW = "预告片";
	public static final String SIDELIGHT = "花絮";
	public static final String MV = "MV";
	public static final String STANDARD = "正片";
	
	public ArrayList<String> videoTypes;
	
	public SokuVideoType(JSONObject object)throws JSONException{
		JSONArray arr=object.optJSONArray("hasVideoType");
		// videoTypes stays null when the key is missing, is not an array, or is empty, so readers
		// must null-check it.
		if (arr!=null && arr.length()>0) {
			videoTypes=new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				videoTypes.add(arr.get(i).toString());
			}
		}	
	}
}
