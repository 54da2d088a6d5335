/*
 * Plain holder for an album id and a playlist code, filled through its two setters; it has no
 * getters.
 */
package com.eltevel.doubao.model.entity;

/**
 * An album to list the videos of: its id and playlist code.
 */
public class AlbumEntity {

    private String id;
    private String playlistCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setPlaylistCode(String playlistCode) {
        this.playlistCode = playlistCode;
    }
}
