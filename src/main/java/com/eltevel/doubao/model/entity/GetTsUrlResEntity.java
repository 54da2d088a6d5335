/*
 * Response holding the list of TsUrlEntity play URLs, which GetTsUrlParser sets once it has read
 * the results array.
 */
package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * Play URLs of an item (200/201); null until parsed.
 */
public class GetTsUrlResEntity extends ResponseEntity {

    private List<TsUrlEntity> urls;

    public List<TsUrlEntity> getUrls() {
        return urls;
    }

    public void setUrls(List<TsUrlEntity> urls) {
        this.urls = urls;
    }
}
