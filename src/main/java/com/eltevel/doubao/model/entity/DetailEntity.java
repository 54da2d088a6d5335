/*
 * Holds an album's detail as returned in a response: descriptive text fields, counts and links
 * kept as strings, lists of actors, directors, aliases and play addresses, and a paid flag. Every
 * string field starts empty and every list starts null, so callers read lists only after checking
 * for null. The setters store values as given; only setNeedMoney turns its input into another
 * form.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

/**
 * @Description 专辑详情实体
 */

public class DetailEntity extends ResponseEntity {

    private String name = "";
    private String channel = "";
    private String desc = "";
    /**
     * Counts and ratings such as playtimes, totalNum, commentCount and score are kept as text, so
     * no number parsing happens in this class.
     */
    private String playtimes = "";
    /**
     * picUrl and thumbnail are separate image links, each set on its own.
     */
    private String picUrl = "";
    private String playlistCount = "";
    private String albumId = "";
    private String playUrl = "";
    private String area = "";
    private String shortDesc = "";
    private String categories = "";
    private String totalNum = "";
    private String commentCount = "";
    private String tvStation = "";
    private String thumbnail = "";
    private String transitionUrl = "";
    private String released = "";
    private String score = "";
    private String sourceId = "";
    private String sourceType = "";

    // 参与者
    private ArrayList<ActorsEntity> actors = null;

    // 别名
    private ArrayList<String> alias = null;

    // 导演
    private ArrayList<ActorsEntity> directors = null;

    // 播放地址
    private ArrayList<PlayAddressEntity> playAddress = null;

    // 是否付费 true 表示要付费 false 表示不表示
    private boolean needMoney = false;

    /**
     * Reflects the last setNeedMoney call and is false on a new object, the same result
     * setNeedMoney(1) gives.
     */
    public boolean isNeedMoney() {
        return needMoney;
    }

    /**
     * Maps an int flag to the boolean: 1 gives false, and every other value, including 0 or -1,
     * gives true.
     */
    public void setNeedMoney(int needMoneyFlag) {
        if (needMoneyFlag == 1) {
            needMoney = false;
        } else {
            needMoney = true;
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the stored list itself, or null when no actors were set.
     */
    public ArrayList<ActorsEntity> getActors() {
        return actors;
    }

    public void setActors(ArrayList<ActorsEntity> actors) {
        this.actors = actors;
    }

    /**
     * Null until set; the list holds plain alias strings, unlike actors and directors, which hold
     * ActorsEntity items.
     */
    public ArrayList<String> getAlias() {
        return alias;
    }

    public void setAlias(ArrayList<String> alias) {
        this.alias = alias;
    }

    /**
     * Each entry is one source site's set of play links; null until set.
     */
    public ArrayList<PlayAddressEntity> getPlayAddress() {
        return playAddress;
    }

    public void setPlayAddress(ArrayList<PlayAddressEntity> playAddress) {
        this.playAddress = playAddress;
    }

    /**
     * Directors use the same ActorsEntity type as actors and also default to null.
     */
    public ArrayList<ActorsEntity> getDirectors() {
        return directors;
    }

    public void setDirectors(ArrayList<ActorsEntity> directors) {
        this.directors = directors;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * desc and shortDesc are separate fields; neither is derived from the other.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPlaylistCount() {
        return playlistCount;
    }

    public void setPlaylistCount(String playlistCount) {
        this.playlistCount = playlistCount;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * A single link string, separate from the per-site lists in playAddress.
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getTvStation() {
        return tvStation;
    }

    public void setTvStation(String tvStation) {
        this.tvStation = tvStation;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTransitionUrl() {
        return transitionUrl;
    }

    public void setTransitionUrl(String transitionUrl) {
        this.transitionUrl = transitionUrl;
    }

    public String getReleased() {
        return released;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
