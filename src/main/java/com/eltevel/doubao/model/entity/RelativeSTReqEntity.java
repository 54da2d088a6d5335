/*
 * Wraps a source id and renders it through toString as the query string programId=<id>.
 */
package com.eltevel.doubao.model.entity;

public class RelativeSTReqEntity {
	private String sourceId;
	public RelativeSTReqEntity(String sourceId) {
		this.sourceId = sourceId;
	}
	@Override
	public String toString() {
		String str="programId="+sourceId;
		return str;
	}

}
