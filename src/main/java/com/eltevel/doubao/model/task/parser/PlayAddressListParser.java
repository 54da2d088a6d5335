/*
 * Builds a list of PlayAddressEntity from the "multiResult.results" array and stores it on a
 * PlayAddressListEntity. Each address gets three PlayUrlEntity lists (play, extra and trailer
 * URLs), and a SourceSiteEntity holding the sizes of those lists plus its source site and
 * supported-platform strings. The mapping matches the one DetailParser applies to "playAddress",
 * except that episode names are stored as received, with no HTML decoding.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayAddressListEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayAddressListParser extends DecoratorParser implements IProtocol.SOKUPlayAddressDef {

	public PlayAddressListParser(Parser p) {
		super(p);
	}

	@Override
	protected void doSelfParse(ResponseEntity r, JSONObject object) throws JSONException {
		// The cast assumes a PlayAddressListEntity was passed; any other response type fails
		// before parsing starts.
		PlayAddressListEntity playAddressListEntity = (PlayAddressListEntity)r;
		JSONObject jsonObject = object.getJSONObject("multiResult");
		playAddressListEntity.setAddressEntities(json2AddressEntities(new ArrayList<PlayAddressEntity>(), jsonObject.getJSONArray("results")));
	}

	private ArrayList<PlayAddressEntity> json2AddressEntities(ArrayList<PlayAddressEntity> addressArray, JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			PlayAddressEntity playAddressEntity = new PlayAddressEntity();
			SourceSiteEntity sourceSiteEntity = new SourceSiteEntity();
			
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			playAddressEntity.setTotal(jsonObject.getString("total"));
			// The three URL lists are set before the counts below read their sizes.
			playAddressEntity.setPlayUrls(json2UrlEntities(new ArrayList<PlayUrlEntity>(), jsonObject.getJSONArray("playUrls")));
			playAddressEntity.setExtraUrls(json2UrlEntities(new ArrayList<PlayUrlEntity>(), jsonObject.getJSONArray("extraUrls")));
			playAddressEntity.setTrailerUrls(json2UrlEntities(new ArrayList<PlayUrlEntity>(), jsonObject.getJSONArray("trailerUrls")));
			
			// The counts are list sizes, not JSON fields: an address with 30 playUrls, 0 extraUrls
			// and 3 trailerUrls gets counts of 30, 0 and 3.
			sourceSiteEntity.playCount = playAddressEntity.getPlayUrls().size();
			sourceSiteEntity.extraCount = playAddressEntity.getExtraUrls().size();
			sourceSiteEntity.trailCount = playAddressEntity.getTrailerUrls().size();
			sourceSiteEntity.sourceSite = jsonObject.getString("sourceSite");
			sourceSiteEntity.supportpf = jsonObject.getString("supportpf");
			playAddressEntity.setSourceSite(sourceSiteEntity);
			// add(i, ...) acts as an append because the list starts empty and index i equals its
			// size on each turn.
			addressArray.add(i, playAddressEntity);
		}
		return addressArray;
	}

	private ArrayList<PlayUrlEntity> json2UrlEntities(ArrayList<PlayUrlEntity> urlArray, JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			PlayUrlEntity urlEntity = new PlayUrlEntity();
			
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// Names are kept raw, so an HTML entity such as "&amp;" stays in the text.
			urlEntity.setName(jsonObject.getString("name"));
			urlEntity.setOrder(jsonObject.getString("order"));
			urlEntity.setItemCode(jsonObject.getString("itemcode"));
			urlEntity.setUrl(jsonObject.getString("url"));
			urlEntity.setVideoType(jsonObject.getString("videoType"));
			
			urlArray.add(i, urlEntity);
		}
		return urlArray;
	}

}
