package com.obverio.model;

/**
 * One live news item: its title, category, picture address and article link.
 */
public class LiveNews {
    private final String title, category, url, link;

    /**
     * Four Strings in the order title, category, picture address, link. Mixing up url and link
     * still compiles.
     */
    public LiveNews(String title, String category, String url, String link) {
        this.title = title;
        this.category = category;
        this.url = url;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}
