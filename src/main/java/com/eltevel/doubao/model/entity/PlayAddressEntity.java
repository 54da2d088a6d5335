/*
 * Describes where one item can be played: a source site, a total, and separate lists of main,
 * extra and trailer play links. The string constants name the known source sites, mostly by their
 * Chinese labels, with "pptv", "CNTV" and "56" as plain text, plus labels for other and none.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

/**
 * @Description 播放地址
 */
public class PlayAddressEntity extends ResponseEntity {
    /**土豆*/
    public static final String SOURCE_SITE_TUDOU = "土豆";
    /**优酷*/
    public static final String SOURCE_SITE_YOUKU = "优酷";
    /**乐视*/
    public static final String SOURCE_SITE_LETV = "乐视";
    /**新浪*/
    public static final String SOURCE_SITE_SINA = "新浪";
    /**腾讯*/
    public static final String SOURCE_SITE_QQ = "腾讯";
    /**爱奇艺*/
    public static final String SOURCE_SITE_QIYI = "爱奇艺";
    /**搜狐*/
    public static final String SOURCE_SITE_SOHU = "搜狐";
    /**六间房*/
    public static final String SOURCE_SITE_LGF = "六间房";
    /**风行*/
    public static final String SOURCE_SITE_FENGXING = "风行";
    /**56*/
    public static final String SOURCE_SITE_56 = "56";
    /**激动*/
    public static final String SOURCE_SITE_JOY = "激动";
    /**PPTV*/
    public static final String SOURCE_SITE_PPTV = "pptv";
    /**CNTV*/
    public static final String SOURCE_SITE_CNTV = "CNTV";
    /**电影网*/
    public static final String SOURCE_SITE_M1905 = "电影网";
    /**其他*/
    public static final String SOURCE_SITE_OTHER = "其他";
    /**无*/
    public static final String SOURCE_SITE_NONE = "无";
    
    /**
     * The total is kept as text, not a number.
     */
    private String total = "";
    /**
     * The site object is null until set, as are the three link lists below.
     */
    private SourceSiteEntity sourceSite = null;
    /**
     * playUrls, extraUrls and trailerUrls are kept apart, so a caller picks the list matching the
     * kind of link it wants.
     */
    private ArrayList<PlayUrlEntity> playUrls = null;
    private ArrayList<PlayUrlEntity> extraUrls = null;
    private ArrayList<PlayUrlEntity> trailerUrls = null;

    public SourceSiteEntity getSourceSite() {
        return sourceSite;
    }

    public void setSourceSite(SourceSiteEntity sourceSite) {
        this.sourceSite = sourceSite;
    }

    public ArrayList<PlayUrlEntity> getTrailerUrls() {
        return trailerUrls;
    }

    public void setTrailerUrls(ArrayList<PlayUrlEntity> trailerUrls) {
        this.trailerUrls = trailerUrls;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<PlayUrlEntity> getPlayUrls() {
        return playUrls;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getPlayUrls.
     */
    public void setPlayUrls(ArrayList<PlayUrlEntity> urls) {
        playUrls = urls;
    }

    public ArrayList<PlayUrlEntity> getExtraUrls() {
        return extraUrls;
    }

    public void setExtraUrls(ArrayList<PlayUrlEntity> extraUrls) {
        this.extraUrls = extraUrls;
    }

}
