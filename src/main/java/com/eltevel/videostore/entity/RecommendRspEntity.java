/*
 * Store table response tagged with a content type, either album or the other listing type, and
 * toString reports that type.
 */
package com.eltevel.videostore.entity;

public class RecommendRspEntity extends StoreTableResEntity{
	
	public static final String TYPE_ALBUM = "a";
	public static final String TYPE_DOUDAN = "p";
	private String mType;
	public RecommendRspEntity() {
		this(TYPE_ALBUM);
	}
	public RecommendRspEntity(String type) {
		mType = type;
	}
	@Override
	public String toString() {
		return "type=" + mType;
	}
	/**
	 * Index 0 maps to album; every other index, negative ones included, maps to TYPE_DOUDAN.
	 */
	public static String getType(int index){
		return index == 0 ? TYPE_ALBUM : TYPE_DOUDAN;
	}
}
