/*
 * Holder for one photo. The setters store the caption and three URL strings, and this type has no
 * getters to read them back.
 */
package com.evvaria.home.data;

/**
 * One photo of a listing: its caption and the URLs of its sizes.
 */
public class PhotoDataSet {

    private String caption;
    private String mobile;
    private String url;
    private String thumb;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
