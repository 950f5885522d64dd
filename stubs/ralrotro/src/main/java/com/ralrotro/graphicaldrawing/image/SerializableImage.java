// Stand-in: plain replacement for the graph library's missing serializable image holder; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.image;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import javax.imageio.ImageIO;

/**
 * Carries an image and its type through Java serialization; the image travels as PNG bytes.
 */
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] bytes = null;
        if (this.image != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GraphicsImageEncoder.writePNG(os, this.image);
            bytes = os.toByteArray();
        }
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        this.image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }
}
