/*
 * Fills an ActorDetailEntity from the "star" object of a response. Plain text fields are copied
 * one for one, the alias and occupation arrays become string lists, and four arrays of works
 * become PlayContentEntity lists, each entry tagged with a fixed show-type label. doSelfParse
 * drives the work, and the two json2List overloads, picked by their argument lists, build the
 * lists. Every key is read with a throwing getter, so a missing key ends the parse with a
 * JSONException and leaves the entity partly filled.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.PlayContentEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星详细信息解析
 * 
 */
public class ActorDetailParser extends DecoratorParser implements
		IProtocol.SOKUActorDetailDef {

	public ActorDetailParser(Parser p) {
		super(p);
	}

	@Override
	protected void doSelfParse(ResponseEntity r, JSONObject object)
			throws JSONException {
		// The cast assumes the caller passes an ActorDetailEntity; any other ResponseEntity fails
		// with a ClassCastException before anything is read.
		ActorDetailEntity actorDetailEntity = (ActorDetailEntity) r;
		JSONObject starJsonObject = object.getJSONObject("star");
		actorDetailEntity.setName(starJsonObject.getString("name"));
		actorDetailEntity.setId(starJsonObject.getString("id"));
		actorDetailEntity
				.setDescription(starJsonObject.getString("description"));
		actorDetailEntity.setBirthday(starJsonObject.getString("birthday"));
		actorDetailEntity.setConstellation(starJsonObject
				.getString("constellation"));
		actorDetailEntity.setPic(starJsonObject.getString("pic"));
		actorDetailEntity.setBigpic(starJsonObject.getString("bigpic"));
		actorDetailEntity.setNationality(starJsonObject
				.getString("nationality"));

		actorDetailEntity.setAlias(json2List(
				starJsonObject.getJSONArray("alias"),
				new ArrayList<String>()));

		actorDetailEntity.setOccupation(json2List(
				starJsonObject.getJSONArray("occupation"),
				new ArrayList<String>()));

		// The extra string argument selects the overload that builds PlayContentEntity items and
		// stamps the fixed label on each one, so every entry read from "tvs" carries "电视剧"
		// whatever its JSON holds.
		actorDetailEntity.setMovies(json2List(
				starJsonObject.getJSONArray("movies"),
				new ArrayList<PlayContentEntity>(), "电影"));
		actorDetailEntity.setTvs(json2List(
				starJsonObject.getJSONArray("tvs"),
				new ArrayList<PlayContentEntity>(), "电视剧"));
		actorDetailEntity.setZys(json2List(
				starJsonObject.getJSONArray("zys"),
				new ArrayList<PlayContentEntity>(), "综艺"));
		actorDetailEntity.setCartoons(json2List(
				starJsonObject.getJSONArray("cartoons"),
				new ArrayList<PlayContentEntity>(), "动漫"));
	}

	/**
	 * Appends each array element, read as a string, to the given list in array order and returns
	 * that same list; an empty array leaves the list empty.
	 */
	private ArrayList<String> json2List(JSONArray object,
			ArrayList<String> stringList) throws JSONException {

		for (int i = 0; i < object.length(); i++) {
			stringList.add(object.getString(i));
		}
		return stringList;
	}

	private ArrayList<PlayContentEntity> json2List(JSONArray object,
			ArrayList<PlayContentEntity> stringList, String showType)
			throws JSONException {

		// Each element must be an object holding name, id, pic and released; if one key is missing
		// the call throws, and the items added so far are never returned.
		for (int i = 0; i < object.length(); i++) {
			PlayContentEntity playContentEntity = new PlayContentEntity();
			JSONObject jsonObject = object.getJSONObject(i);
			playContentEntity.setName(jsonObject.getString("name"));
			playContentEntity.setId(jsonObject.getString("id"));
			playContentEntity.setPic(jsonObject.getString("pic"));
			playContentEntity.setReleased(jsonObject.getString("released"));
			playContentEntity.setShowType(showType);

			stringList.add(playContentEntity);

		}
		return stringList;
	}
}
