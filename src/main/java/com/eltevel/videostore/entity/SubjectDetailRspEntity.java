/*
 * Sends a subject id out as the stid query parameter and holds the returned program list in the
 * public programs field.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.List;

/**
 * 专题详情实体类
 * toString 生成查询参数：stid=专题id
 */
public class SubjectDetailRspEntity extends ResponseEntity {
	public List<ProgramEntity> programs;
	private String subjectId;
	
	public SubjectDetailRspEntity(String subjectId) {
		this.subjectId = subjectId;
	}
	
	public SubjectDetailRspEntity() {
	}
	
	@Override
	public String toString() {
		// With the no-arg constructor subjectId is null, so this returns "stid=null".
		return "stid=" + subjectId;
	}
}
