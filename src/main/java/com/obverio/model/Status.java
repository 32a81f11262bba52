package com.obverio.model;

import java.io.File;

/**
 * One saved status file; an .mp4 file is a video.
 */
public class Status {
    private final File file;

    public Status(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isVideo() {
        // Lower-cased first, so ".MP4" counts too; only the suffix is checked.
        return file.getName().toLowerCase().endsWith(".mp4");
    }
}
