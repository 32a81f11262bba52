/*
 * Plain holder for an image URL, a store URL and a store type, all set by the constructor.
 */
package com.obverio.entities;

public class Stores {
    public String Image_Url, Store_Url, Store_Type;

    public Stores(String Image_Url, String  Store_Url, String Store_Type) {
        this.Image_Url = Image_Url;
        this.Store_Url = Store_Url;
        this.Store_Type = Store_Type;

    }
}
