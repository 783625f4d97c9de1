package com.taltevo.android.model;

/**
 * A banner picture and the link it opens.
 */
public class CarsouselImg {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
