/*
 * Plain holder for one play URL string and its st value, filled by GetTsUrlParser from each
 * results entry.
 */
package com.eltevel.doubao.model.entity;

/**
 * One play URL of an item and its stream type (st).
 */
public class TsUrlEntity {

    private String url;
    private String st;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
