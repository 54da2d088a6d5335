/*
 * Sends the suggestion keyword out as the kw query parameter and holds the suggestion results in
 * the same object.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.ArrayList;

/**
 * 搜索建议接口实体类
 * toString 生成查询参数：kw=关键字
 */
public class SearchSuggestEntity extends ResponseEntity{
	/**
	 * Stays null until setResults is called, because neither constructor creates a list.
	 */
	private ArrayList<SearchEntity> results;
	private String kw;
	
	public SearchSuggestEntity() {
		
	}
	
	public SearchSuggestEntity(String kw) {
		this.kw = kw;
	}
	
	public ArrayList<SearchEntity> getResults() {
		return results;
	}

	public void setResults(ArrayList<SearchEntity> results) {
		this.results = results;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}
	
	@Override
	public String toString() {
		// A null kw becomes the text "kw=null" through string concatenation.
		String ret = "kw=" + kw;
		return ret;
	}
}
