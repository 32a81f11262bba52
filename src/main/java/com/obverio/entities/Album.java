package com.obverio.entities;

/**
 * One gallery image; the counts stay text, as the slideshow shows them and parses them back.
 */
public class Album {
    private final String id, name, thumbnail, likeCount, disLikeCount;

    /**
     * The values are stored exactly as given and none is parsed here. A count that is not a number
     * fails only where it is read.
     */
    public Album(String id, String name, String thumbnail, String likeCount, String disLikeCount) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.likeCount = likeCount;
        this.disLikeCount = disLikeCount;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDisLikeCount() {
        return disLikeCount;
    }
}
