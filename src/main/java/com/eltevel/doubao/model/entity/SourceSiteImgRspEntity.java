package com.eltevel.doubao.model.entity;

import java.util.Map;

/**
 * 第三方网站的播放地址对应的图片地址
 */
public class SourceSiteImgRspEntity extends ResponseEntity{
    /**
     * key代表sourceSite
     * value对应key的图片地址
     */
    public Map<String, String> siteImgs;
}
