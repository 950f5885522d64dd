// Stand-in: plain replacement for the graph library's missing serializable image holder; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Image;
import java.io.Serializable;

public class SerializableImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient Image image;

    private String imageType;

    public Image getImage() {
        return this.image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getImageType() {
        return this.imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
