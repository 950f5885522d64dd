// Stand-in: plain replacement for the graph library's missing image encoder; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes AWT images as GIF, JPEG or PNG through javax.imageio, and reads image files as bytes.
 */
public class GraphicsImageEncoder {

    private GraphicsImageEncoder() {
    }

    /**
     * Draws the image into a buffered image of the given type (the image itself when it already is one).
     */
    private static BufferedImage toBufferedImage(Image image, int type) {
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == type) {
            return (BufferedImage) image;
        }
        int width = Math.max(1, image.getWidth(null));
        int height = Math.max(1, image.getHeight(null));
        BufferedImage buffered = new BufferedImage(width, height, type);
        Graphics2D g = buffered.createGraphics();
        if (type == BufferedImage.TYPE_INT_RGB) {
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, width, height);
        }
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }

    /**
     * The palette of the image when it uses at most 256 colours (as a GIF can hold), else null.
     */
    public static IndexColorModel getGifPalette(Image image) {
        BufferedImage buffered = toBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
        if (buffered.getColorModel() instanceof IndexColorModel) {
            return (IndexColorModel) buffered.getColorModel();
        }
        Set colors = new LinkedHashSet();
        for (int y = 0; y < buffered.getHeight(); y++) {
            for (int x = 0; x < buffered.getWidth(); x++) {
                colors.add(Integer.valueOf(buffered.getRGB(x, y)));
                if (colors.size() > 256) {
                    return null;
                }
            }
        }
        int[] rgbs = new int[Math.max(2, colors.size())];
        int i = 0;
        for (Iterator it = colors.iterator(); it.hasNext();) {
            rgbs[i++] = ((Integer) it.next()).intValue();
        }
        return new IndexColorModel(8, rgbs.length, rgbs, 0, true, -1, java.awt.image.DataBuffer.TYPE_BYTE);
    }

    /**
     * Reads the stream to its end, closes it and returns its bytes.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Writes the image as JPEG with the given quality (0 to 1).
     */
    public static void writeJPEG(OutputStream os, Image image, float quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        ImageOutputStream ios = ImageIO.createImageOutputStream(os);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(toBufferedImage(image, BufferedImage.TYPE_INT_RGB), null, null), param);
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    public static void writeGIF(OutputStream os, Image image) throws IOException {
        ImageIO.write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "gif", os);
    }

    public static void writePNG(OutputStream os, Image image) throws IOException {
        ImageIO.write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "png", os);
    }

    /**
     * Writes the image as GIF.
     */
    public static void encode(OutputStream os, Image image) throws IOException {
        writeGIF(os, image);
    }
}
