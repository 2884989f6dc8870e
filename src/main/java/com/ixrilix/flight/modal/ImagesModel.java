/*
 * Holds one image URL string, null until setImgUrl is called.
 */
package com.ixrilix.flight.modal;

public class ImagesModel {

     String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
