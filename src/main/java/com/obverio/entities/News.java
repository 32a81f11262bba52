package com.obverio.entities;

/**
 * A saved favourite: its title and image address (a video id for videos), with a description.
 */
public class News {
    private final String title, imageUrl;
    /**
     * The only mutable field. It is set after construction and has no getter in this class.
     */
    private String description;

    public News(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
