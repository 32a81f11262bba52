package com.obverio.entities;

/**
 * One app of the other-apps list; the description is the app's package.
 */
public class News1 {
    private final String title, description, imageUrl;

    /**
     * The order is title, package, image address. All three are Strings, so swapping them still
     * compiles.
     */
    public News1(String title, String description, String imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
