/*
 * Serves as both the search request and its response. Keyword, paging and album/video flags go out
 * through toString as a query string, and the resulting ProgramEntity list is held in
 * resultEntities. Paging values of -1 mean unset.
 */
package com.eltevel.doubao.model.entity;

import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public class SearchEntity extends ResponseEntity {
	private List<ProgramEntity> resultEntities=null;
	private String keyword=null;
	private int pageIndex=-1;
	private int pageSize=-1;
    private boolean needAlbum=false;
    private boolean needVideo=false;
    public List<ProgramEntity> getResultEntities() {
		return resultEntities;
	}
	public void setResultEntities(List<ProgramEntity> resultEntities) {
		this.resultEntities = resultEntities;
	}
	public SearchEntity(){}
	/**
	 * Leaves both flags false.
	 */
	public SearchEntity(String keyword,int pageIndex,int pageSize){
		this.keyword=keyword;
		this.pageIndex=pageIndex;
		this.pageSize=pageSize;
	}
	public SearchEntity(String keyword,int pageIndex,int pageSize,boolean needAlbum,boolean needVideo){
		this.keyword=keyword;
		this.pageIndex=pageIndex;
		this.pageSize=pageSize;
		this.needAlbum = needAlbum;
		this.needVideo = needVideo;
	}
	public String getKeyword(){
		return keyword;
	}
	public int getPageIndex(){
		return pageIndex;
	}
	public int getPageSize(){
		return pageSize;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

    public boolean isNeedAlbum() {
        return needAlbum;
    }

    public void setNeedAlbum(boolean needAlbum) {
        this.needAlbum = needAlbum;
    }

    public boolean isNeedVideo() {
        return needVideo;
    }

    public void setNeedVideo(boolean needVideo) {
        this.needVideo = needVideo;
    }

    /**
     * kw and both flags are always emitted, with each flag as 1 or 0. pageNo and pageSize appear
     * only when not -1. Example: keyword "abc", page 2, size 20, needAlbum true, needVideo false
     * gives kw=abc&needAlbum=1&needVideo=0&pageNo=2&pageSize=20. A null keyword prints as kw=null.
     */
    @Override
	public String toString() {
		String ret="kw="+this.keyword;
        ret+="&needAlbum="+(needAlbum?"1":"0");
        ret+="&needVideo="+(needVideo?"1":"0");
        if (pageIndex!=-1) {
			ret=ret+"&pageNo="+this.pageIndex;
		}
		if (pageSize!=-1) {
			ret=ret+"&pageSize="+this.pageSize;
		}
		return ret;
	}
}
