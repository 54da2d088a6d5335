/*
 * Parses a related-videos response in one of two shapes into a video list and paging info on the
 * response entity. A multiPageResult object brings its own page block and results array. Without
 * it, the results of a multiResult object are read as a single page whose size and total equal the
 * number of videos. Both paths use fillObjectWithJson to build each video.
 */
package com.eltevel.videostore.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.entity.PageInfo;
import com.eltevel.videostore.entity.RelatedVideosRspEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRelatedVideosParser extends Parser implements VSIProtocol.RelatedVideos {

	@Override
	public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		RelatedVideosRspEntity rspEntity = (RelatedVideosRspEntity)entity;
		// optJSONObject returns null when the key is absent, and that selects the single-page
		// branch below.
		JSONObject jsonData = data.optJSONObject("multiPageResult");
		if(jsonData!=null){
			// The page block is required here; getJSONObject throws JSONException if it is
			// missing.
			jsonData = jsonData.getJSONObject("page");
			if(jsonData!=null){
				PageInfo page = new PageInfo();
				page.pageCount = jsonData.getInt("pageCount");
				page.pageIndex = jsonData.getInt("pageNo");
				page.pageItemSize = jsonData.getInt("pageSize");
				page.totalCount = jsonData.getInt("totalCount");
				((RelatedVideosRspEntity)rspEntity).setPage(page);
			}
			
			JSONArray array = data.getJSONObject("multiPageResult").getJSONArray("results");
			// An empty results array leaves the entity's result list unset.
			if(array!=null && array.length()>0){
				List<VideoItemEntity> list = new ArrayList<VideoItemEntity>();
				for(int i=0;i<array.length();i++){
					JSONObject item = (JSONObject)array.get(i);
					VideoItemEntity video = new VideoItemEntity();
					fillObjectWithJson(item, video);
					list.add(video);
				}
				((RelatedVideosRspEntity)rspEntity).setResult(list);
			}
		}else{
			JSONObject multiResult = data.optJSONObject("multiResult");
			PageInfo page = new PageInfo();
			// Example: three results give pageCount 1, pageIndex 1, pageItemSize 3 and totalCount
			// 3. With no multiResult or no results, only pageCount and pageIndex are set.
			page.pageCount = 1;
			page.pageIndex = 1;
			if(multiResult!=null){
				JSONArray array = multiResult.getJSONArray("results");
				if(array!=null && array.length()>0){
					List<VideoItemEntity> list = new ArrayList<VideoItemEntity>();
					for(int i=0;i<array.length();i++){
						JSONObject jsonData2 = (JSONObject)array.get(i);
						VideoItemEntity video = new VideoItemEntity();
						fillObjectWithJson(jsonData2, video);
						list.add(video);
					}
					((RelatedVideosRspEntity)rspEntity).setResult(list);
					page.pageItemSize = list.size();
					page.totalCount = list.size();
				}
			}
			((RelatedVideosRspEntity)rspEntity).setPage(page);
		}
	}
	
	/**
	 * title, itemCode, picUrl, playTimes, itemId and totalTime are required; alias, pubDate and
	 * subtitle fall back to an empty string.
	 */
	private void fillObjectWithJson(JSONObject jsonData, VideoItemEntity video) throws JSONException {
		video.setAlias(jsonData.optString("alias"));
		video.setTitle(jsonData.getString("title"));
		video.setCode(jsonData.getString("itemCode"));
		video.setPicUrl(jsonData.getString("picUrl"));
		video.setPlayTimes(jsonData.getInt("playTimes"));
		video.setId(jsonData.getString("itemId"));
		video.setTotalTime(jsonData.getLong("totalTime"));
		video.setPubDate(jsonData.optString("pubDate"));
		String subTitle = jsonData.optString("subTitle");
		// A blank subTitle value is retried under the lowercase key subtitle, so either spelling
		// fills the field.
		if(subTitle.trim().length()==0)
			subTitle = jsonData.optString("subtitle");
		video.setSubTitle(subTitle);
	}
}
