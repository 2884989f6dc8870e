/*
 * Bean for one video entry: a preview image URL, a link URL and a type string. Each has plain
 * accessors, none is validated, and all start as null.
 */
package com.ixrilix.flight.modal;

public class VideosModel {

     String  videoImageUrl;
     String  videoLinkUrl;
     String  type;

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getVideoLinkUrl() {
        return videoLinkUrl;
    }

    public void setVideoLinkUrl(String videoLinkUrl) {
        this.videoLinkUrl = videoLinkUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
