/*
 * Gson mapping for a frames response: the JSON "data" array fills listImages, and each element
 * holds an image URL, a thumbnail URL and a type string.
 */
package com.obverio.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FrameResponse implements Serializable, Cloneable {

    @SerializedName("data")
    public List<ImageInfo> listImages;

    public class ImageInfo implements Serializable, Cloneable {


        @SerializedName("imgurl")
        public String imgurl;


        @SerializedName("thumb_url")
        public String thumb_url;


        @SerializedName("type")
        public String type;

    }
}
