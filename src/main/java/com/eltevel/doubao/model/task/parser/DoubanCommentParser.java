/*
 * Reads the "multiResult.results" array of a response into CommentsItemEntity objects, each with
 * comment, date, link URL and title, and stores the list on a DoubanCommentEntity. doSelfParse
 * finds the array, and json2Array builds the items in array order.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.CommentsItemEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星评信息
 * 
 */
public class DoubanCommentParser extends DecoratorParser implements IProtocol.SOKUDoubanCommentDef {

	public DoubanCommentParser(Parser p) {
		super(p);
	}

	@Override
	protected void doSelfParse(ResponseEntity r, JSONObject object) throws JSONException {
		// The cast assumes a DoubanCommentEntity was passed; any other response type fails here.
		DoubanCommentEntity commentResEntity = (DoubanCommentEntity)r;
		
		JSONObject jsonObject_MultiResult = object.getJSONObject("multiResult");
		JSONArray jsonArray_comments = jsonObject_MultiResult.getJSONArray("results");
		
		commentResEntity.setComments(json2Array(jsonArray_comments, new ArrayList<CommentsItemEntity>()));
	}

	private ArrayList<CommentsItemEntity> json2Array(JSONArray jsonArray, ArrayList<CommentsItemEntity> commentsArray) throws JSONException {
		// Every element must be an object with all four keys; one missing key throws a
		// JSONException, and the comments are then never set on the entity.
		for (int i = 0; i < jsonArray.length(); i++) {
			CommentsItemEntity commentsItemEntity = new CommentsItemEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			commentsItemEntity.setComment(jsonObject.getString("comment"));
			commentsItemEntity.setDate(jsonObject.getString("date"));
			commentsItemEntity.setLinkurl(jsonObject.getString("linkurl"));
			commentsItemEntity.setTitle(jsonObject.getString("title"));
			commentsArray.add(commentsItemEntity);
		}
		return commentsArray;
	}

}
