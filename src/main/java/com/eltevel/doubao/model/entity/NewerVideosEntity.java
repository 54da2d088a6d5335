/*
 * Holds the video list in a public field that callers set and read directly.
 */
package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * The videos to play in order, up to and including the one clicked.
 */
public class NewerVideosEntity {

    public List<VideoItemEntity> mVideos;
}
