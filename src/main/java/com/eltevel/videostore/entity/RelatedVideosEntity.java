/*
 * Public-field holder for one related video's alias and title.
 */
package com.eltevel.videostore.entity;

/**
 * 相关视频
 */
public class RelatedVideosEntity {
	public String alias;
	public String title;
}
