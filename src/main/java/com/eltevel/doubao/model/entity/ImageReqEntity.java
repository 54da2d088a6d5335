/*
 * Holds one image URL string, set through setUrls; it has no getter.
 */
package com.eltevel.doubao.model.entity;

/**
 * The image URL an image request (code 300) asks for.
 */
public class ImageReqEntity {

    private String urls;

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
