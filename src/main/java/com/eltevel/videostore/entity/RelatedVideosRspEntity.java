/*
 * Abstract response for a program's related videos. Subclasses reach the program through mProgram,
 * while callers store the video list with setResult and the paging data with setPage.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;

import java.util.List;

/**
 * 相关视频
 */
public abstract class RelatedVideosRspEntity extends ResponseEntity {

	private List<VideoItemEntity> list;
	private PageInfo pageInfo;
	protected ProgramEntity mProgram;

	public RelatedVideosRspEntity(ProgramEntity program) {
		this.mProgram = program;
	}

	public void setResult(List<VideoItemEntity> list) {
		this.list = list;
	}

	public List<VideoItemEntity> getResult() {
		return list;
	}

	public void setPage(PageInfo page) {
		this.pageInfo = page;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

}
