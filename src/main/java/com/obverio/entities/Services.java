/*
 * Plain holder for a folder, title and type, set by the constructor.
 */
package com.obverio.entities;

public class Services {
    public String folder, title, type;

    public Services(String folder, String title, String type) {
        this.folder = folder;
        this.title = title;
        this.type = type;
    }
}
