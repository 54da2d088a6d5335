/*
 * Turns a JSON array of actor objects into ActorsEntity records appended to a caller-owned list.
 */
package com.eltevel.doubao.util;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ActorsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtils implements IProtocol.SOKUDetailDef{

	/**
	 * Appends in array order without clearing the list. A missing "name" or "id" throws
	 * JSONException, and entries added before that element stay in the list.
	 */
	public static void parserActors(
			ArrayList<ActorsEntity> mActors, JSONArray jActors)
			throws JSONException {
		ActorsEntity actorsEntity = null;
		JSONObject jActor = null;
		int size = jActors.length();
		for (int i = 0; i < size; i++) {
			jActor = jActors.getJSONObject(i);
			actorsEntity = new ActorsEntity();
			actorsEntity.setName(jActor.getString("name"));
			actorsEntity.setId(jActor.getString("id"));
			mActors.add(actorsEntity);
		}
	}
}
