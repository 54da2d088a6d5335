/*
 * Recommendation response for banners. Both constructors pass straight through, so the no-argument
 * form ends up with the album type.
 */
package com.eltevel.videostore.entity;

public class BannerRspEntity extends RecommendRspEntity{

	public BannerRspEntity() {
	    super();
    }

	public BannerRspEntity(String type) {
	    super(type);
    }
}
