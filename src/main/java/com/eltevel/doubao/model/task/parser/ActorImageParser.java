/*
 * Turns the "multiResult.results" array of a response into image entries, each with id, name and
 * pic, on an ActorBriefEntity. doSelfParse stores the entity in a field before it calls json2list,
 * because json2list uses that field to create each entry; calling json2list before that field is
 * set would hit a null.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActorImageParser extends DecoratorParser implements
		IProtocol.SOKUActorDetailDef {

	/**
	 * Set on each doSelfParse call and kept afterwards, so one parser instance holds the last
	 * entity it filled.
	 */
	private ActorBriefEntity actorBriefEntity;

	public ActorImageParser(Parser p) {
		super(p);
	}

	/**
	 * 解析演员简介信息
	 */
	@Override
	protected void doSelfParse(ResponseEntity r, JSONObject object)
			throws JSONException 
	{
		actorBriefEntity = (ActorBriefEntity) r;
		
		JSONObject jsonObject_multiResult = object.getJSONObject("multiResult");
		JSONArray advData = jsonObject_multiResult.getJSONArray("results");
		
		actorBriefEntity.setImageEntities(json2list(advData, new ArrayList<ActorBriefEntity.ActorImageEntity>()));
	}
	
	private ArrayList<ActorBriefEntity.ActorImageEntity> json2list(JSONArray object, ArrayList<ActorBriefEntity.ActorImageEntity> arrayList) throws JSONException {
		for (int i = 0; i < object.length(); i++) {
			// Entries come from the entity's own factory method rather than from a constructor.
			ActorBriefEntity.ActorImageEntity homeActorImageEntity = actorBriefEntity.creatActorImageEntity();
			JSONObject jsonObject = object.getJSONObject(i);
			homeActorImageEntity.setId(jsonObject.getString("id"));
			homeActorImageEntity.setName(jsonObject.getString("name"));
			homeActorImageEntity.setPic(jsonObject.getString("pic"));
			arrayList.add(homeActorImageEntity);
		}
		return arrayList;
	}
}
