/*
 * Response for an update query over a list of album ids. toString renders the ids as a query
 * string, and sourceSites holds lists of source sites keyed by string.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.AndroidUtils;

import java.util.List;
import java.util.Map;

public class RssUpdateRspEntity extends ResponseEntity {
	
	public RssUpdateRspEntity(List<String> albumIds) {
		super();
		this.albumIds = albumIds;
	}

	public Map<String, List<SourceSiteEntity>> sourceSites;
	
	private List<String> albumIds;
	
	@Override
	public String toString() {
		// Joins the ids with commas, and the return then drops the last comma: ids a and b give
		// "?ids=a,b", and an empty list gives "?ids=".
		StringBuilder sb = new StringBuilder();
		if(AndroidUtils.isNotEmpty(albumIds)) {
			for(String id : albumIds) {
				sb.append(id).append(",");
			}
		}
		// drop the trailing comma, if any
		return "?ids=" + (sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "");
	}
}
