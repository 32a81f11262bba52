package com.obverio.entities;

/**
 * One video of a list: its title and YouTube id.
 */
public class VideosCategory {
    private final String title, video_id;

    /**
     * The second argument is the bare YouTube id, not a link.
     */
    public VideosCategory(String title, String video_id) {
        this.title = title;
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }
}
