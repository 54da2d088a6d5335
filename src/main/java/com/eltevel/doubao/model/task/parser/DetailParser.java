/*
 * Maps the "sokuAlbum" object of a detail response onto a DetailEntity: about twenty text fields,
 * a needMoney integer, actor and director lists built by ParserUtils, an alias list and a list of
 * play addresses. Each play address holds three PlayUrlEntity lists (play, extra and trailer)
 * built by json2UrlEntities, plus a SourceSiteEntity whose counts are the sizes of those lists
 * once they are built. All keys are read with throwing getters, so any missing key ends the parse
 * with a JSONException and leaves the entity partly filled. Episode names pass through
 * Html.fromHtml, which ties this parser to the Android framework.
 */
package com.eltevel.doubao.model.task.parser;

import android.text.Html;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.ParserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser extends DecoratorParser implements IProtocol.SOKUDetailDef
{
	private static final String TAG = DetailParser.class.getSimpleName();
	public DetailParser(Parser p)
	{
		super(p);
	}
	
	
	@Override
	protected void doSelfParse(ResponseEntity r, JSONObject object)
			throws JSONException
	{
		// The cast assumes a DetailEntity was passed; any other response type fails before any
		// field is set.
		final DetailEntity detEntity = (DetailEntity) r;
		
		JSONObject jsonObject_sokuAlbum = object.getJSONObject("sokuAlbum");
		detEntity.setName(jsonObject_sokuAlbum.getString("name"));
		detEntity.setChannel(jsonObject_sokuAlbum.getString("channel"));
		detEntity.setDesc(jsonObject_sokuAlbum.getString("desc"));
		detEntity.setPlaytimes(jsonObject_sokuAlbum.getString("playtimes"));
		detEntity.setPicUrl(jsonObject_sokuAlbum.getString("picUrl"));
		detEntity.setPlaylistCount(jsonObject_sokuAlbum.getString("playlistCount"));
		detEntity.setAlbumId(jsonObject_sokuAlbum.getString("albumId"));
		detEntity.setPlayUrl(jsonObject_sokuAlbum.getString("playUrl"));
		detEntity.setArea(jsonObject_sokuAlbum.getString("area"));
		detEntity.setShortDesc(jsonObject_sokuAlbum.getString("shortDesc"));
		detEntity.setCategories(jsonObject_sokuAlbum.getString("categories"));
		detEntity.setTotalNum(jsonObject_sokuAlbum.getString("totalNum"));
		detEntity.setCommentCount(jsonObject_sokuAlbum.getString("commentCount"));
		detEntity.setTvStation(jsonObject_sokuAlbum.getString("tvStation"));
		detEntity.setThumbnail(jsonObject_sokuAlbum.getString("thumbnail"));
		detEntity.setTransitionUrl(jsonObject_sokuAlbum.getString("transitionUrl"));
		detEntity.setReleased(jsonObject_sokuAlbum.getString("released"));
		detEntity.setScore(jsonObject_sokuAlbum.getString("score"));
		detEntity.setSourceId(jsonObject_sokuAlbum.getString("sourceId"));
		detEntity.setSourceType(jsonObject_sokuAlbum.getString("sourceType"));
		// needMoney arrives as a string and is parsed here: "1" gives 1, while an empty or
		// non-numeric value throws a NumberFormatException, which is not a JSONException.
		detEntity.setNeedMoney(Integer.parseInt(jsonObject_sokuAlbum.getString("needMoney")));		
		
		ArrayList<ActorsEntity> actorList = new ArrayList<ActorsEntity>();
		// Actors and directors go through the same helper into the same ActorsEntity type; only
		// the source key differs.
		ParserUtils.parserActors(actorList, jsonObject_sokuAlbum.getJSONArray("actors"));
		detEntity.setActors(actorList);
		
		// json2Array appends in array order, so the alias list mirrors the JSON array.
		detEntity.setAlias(json2Array(new ArrayList<String>(), jsonObject_sokuAlbum.getJSONArray("alias")));
		
		ArrayList<ActorsEntity> directorsList = new ArrayList<ActorsEntity>();
		ParserUtils.parserActors(directorsList, jsonObject_sokuAlbum.getJSONArray("directors"));
		detEntity.setDirectors(directorsList);
		
		detEntity.setPlayAddress(json2AddressEntities(new ArrayList<PlayAddressEntity>(), jsonObject_sokuAlbum.getJSONArray("playAddress")));
		
	}

	private ArrayList<PlayAddressEntity> json2AddressEntities(ArrayList<PlayAddressEntity> addressArray, JSONArray jsonArray) throws JSONException
	{
		for (int i = 0; i < jsonArray.length(); i++) {
			PlayAddressEntity playAddressEntity = new PlayAddressEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			// The source-site object is filled only after the three URL lists below exist, because
			// its counts come from them.
			SourceSiteEntity sourceSiteEntity = new SourceSiteEntity();
			playAddressEntity.setTotal(jsonObject.getString("total"));
			playAddressEntity.setPlayUrls(json2UrlEntities(new ArrayList<PlayUrlEntity>(), jsonObject.getJSONArray("playUrls")));
			playAddressEntity.setExtraUrls(json2UrlEntities(new ArrayList<PlayUrlEntity>(), jsonObject.getJSONArray("extraUrls")));
			playAddressEntity.setTrailerUrls(json2UrlEntities(new ArrayList<PlayUrlEntity>(), jsonObject.getJSONArray("trailerUrls")));
			// The counts must be read after the three setters above, since they are the sizes of
			// the lists just stored: 12 play URLs, 2 extras and 1 trailer give counts of 12, 2 and
			// 1.
			sourceSiteEntity.playCount = playAddressEntity.getPlayUrls().size();
			sourceSiteEntity.extraCount = playAddressEntity.getExtraUrls().size();
			sourceSiteEntity.trailCount = playAddressEntity.getTrailerUrls().size();
			sourceSiteEntity.sourceSite = jsonObject.getString("sourceSite");
			sourceSiteEntity.supportpf = jsonObject.getString("supportpf");
			playAddressEntity.setSourceSite(sourceSiteEntity);
			
			// add(i, ...) acts as an append only because the list passed in starts empty and i
			// equals its size on each turn; a non-empty list would get the new items inserted
			// ahead of its old tail.
			addressArray.add(i, playAddressEntity);
		}
		
		return addressArray;
	}

	private ArrayList<PlayUrlEntity> json2UrlEntities(ArrayList<PlayUrlEntity> urlArray, JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			PlayUrlEntity playUrlEntity = new PlayUrlEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// Html.fromHtml turns markup and entities into plain text, so "A&amp;B" becomes "A&B".
			// Copying through StringBuffer keeps only the characters. PlayAddressListParser stores
			// names without this step.
			playUrlEntity.setName(new String(new StringBuffer(Html.fromHtml(jsonObject.getString("name")))));
			playUrlEntity.setOrder(jsonObject.getString("order"));
			playUrlEntity.setItemCode(jsonObject.getString("itemcode"));
			playUrlEntity.setUrl(jsonObject.getString("url"));
			playUrlEntity.setVideoType(jsonObject.getString("videoType"));
			
			// Same indexed append as above; it relies on the caller passing an empty list.
			urlArray.add(i, playUrlEntity);
		}
		
		return urlArray;
	}
	
	/**
	 * Copies each alias string into the list at its array index and returns that list.
	 */
	private ArrayList<String> json2Array(ArrayList<String> stringArray, JSONArray aliasArray) throws JSONException {
		for (int i = 0; i < aliasArray.length(); i++) {
			String string = aliasArray.getString(i);
			stringArray.add(i, string);
		}
		
		return stringArray;
	}

}
