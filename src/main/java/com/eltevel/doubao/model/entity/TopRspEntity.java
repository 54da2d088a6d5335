/*
 * Response that extends ResponseEntity with paging info and a list of ranked programs.
 */
package com.eltevel.doubao.model.entity;

import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public class TopRspEntity extends ResponseEntity {
	public PageResEntity page;//返回分页结果
	public List<ProgramEntity> tops;//排行贴源数据集合
}
