/*
 * Plain holder for one episode link that PagerView can page through. The IPagerAble methods expose
 * the name, order, url, video type and new flag, while itemCode is extra data outside that
 * interface. All values are kept as Strings as given, so order is a text, not a number.
 */
package com.eltevel.doubao.model.entity;

import com.eltevel.doubao.ui.wrapper.PagerView;

/**
 * One episode link of a site: its name, order, item code, web page url and video type ("1"
 * feature, "2" trailer, "3" extra). isNew marks episodes added since the last visit.
 */
public class PlayUrlEntity implements PagerView.IPagerAble {

    private String name;
    private String order;
    private String itemCode;
    private String url;
    private String videoType;
    private boolean isNew;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    /**
     * Setter for isNew, named setNew in the JavaBeans style for a boolean is-property.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
