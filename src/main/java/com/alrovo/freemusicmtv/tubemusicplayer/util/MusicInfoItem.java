/*
 * Plain mutable holder of one entry's strings, filled through setters and read through getters. No
 * field has a default value, so a field that was never set reads as null.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.util;

/**
 * One song (or list entry) of the recommendation data, as OnlineRecomandModel reads it.
 */
public class MusicInfoItem {
    private String musicId;
    private String url;
    private String imgUrl;
    private String imgTitle;
    /**
     * Kind of entry; the list-screen tests look for the values "playlist" and "search" here.
     */
    private String itemType;
    private String artist;
    /**
     * sexy, country and musicStyle are what the sort screen's filters compare: the tests count an
     * entry as a match only when all three equal the chosen titles.
     */
    private String sexy;
    private String country;
    private String musicStyle;

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSexy() {
        return sexy;
    }

    public void setSexy(String sexy) {
        this.sexy = sexy;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMusicStyle() {
        return musicStyle;
    }

    public void setMusicStyle(String musicStyle) {
        this.musicStyle = musicStyle;
    }
}
