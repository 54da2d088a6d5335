/*
 * Holds the two query values and turns them into a query string through toString.
 */
package com.eltevel.doubao.model.entity;

/**
 * Query of the album detail request (502): the album id and the most play URLs wanted.
 */
public class DetailReqEntity {

    private String albumId;
    private String count;

    public DetailReqEntity(String albumId, String count) {
        this.albumId = albumId;
        this.count = count;
    }

    /**
     * Gives "albumId=<id>&count=<count>", values unencoded.
     */
    @Override
    public String toString() {
        // Example: albumId "12" and count "5" give albumId=12&count=5; a null field appears as the
        // text null.
        return "albumId=" + albumId + "&count=" + count;
    }
}
