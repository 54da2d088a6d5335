/*
 * Plain holder for one work of an actor, filled and read through getter and setter pairs. Every
 * field, the release value included, is kept as the String it was given, with no parsing.
 */
package com.eltevel.doubao.model.entity;

/**
 * One work of an actor; showType is its channel (电影, 电视剧, 综艺 or 动漫).
 */
public class PlayContentEntity {

    private String name;
    private String id;
    private String pic;
    private String released;
    private String showType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getReleased() {
        return released;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
