// Stand-in: plain replacement for the graph library's missing image node UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * A node drawn as an image stretched over its bounds, with its text and highlight. It observes
 * the loading of the images it draws.
 */
public class TSEImageNodeUI extends TSENodeUI implements ImageObserver {

    private TSEImage image;
    private TSEColor highlightedColor;
    private boolean fitToImage;

    public void reset() {
        super.reset();
        highlightedColor = TSEColor.yellow;
    }

    public TSEImage getImage() {
        return image;
    }

    public void setImage(TSEImage image) {
        this.image = image;
        fitOwnerToImage();
    }

    public boolean isFitToImage() {
        return fitToImage;
    }

    /**
     * Sets whether the node takes the size of its image.
     */
    public void setFitToImage(boolean fitToImage) {
        this.fitToImage = fitToImage;
        fitOwnerToImage();
    }

    private void fitOwnerToImage() {
        Image awtImage = image != null ? image.getImage() : null;
        if (fitToImage && awtImage != null && getOwnerNode() != null) {
            int width = awtImage.getWidth(this);
            int height = awtImage.getHeight(this);
            if (width > 0 && height > 0) {
                getOwnerNode().setLocalSize(width, height);
            }
        }
    }

    public TSEColor getHighlightedColor() {
        return highlightedColor;
    }

    public void setHighlightedColor(TSEColor highlightedColor) {
        this.highlightedColor = highlightedColor;
    }

    /**
     * Draws the image (or the plain rectangle when there is none), the text and the highlight.
     */
    public void draw(TSEGraphics graphics) {
        Image awtImage = image != null ? image.getImage() : null;
        if (awtImage != null) {
            java.awt.Rectangle r = graphics.getTSTransform().boundsToDevice(getLeft(), getBottom(), getRight(), getTop());
            Graphics2D g = graphics.getGraphics();
            g.drawImage(awtImage, r.x, r.y, r.width, r.height, this);
        } else {
            super.draw(graphics);
            return;
        }
        drawText(graphics);
        drawHighlight(graphics);
    }

    /**
     * Frames the node in the highlighted color while it is highlighted.
     */
    public void drawHighlight(TSEGraphics graphics) {
        if (getOwnerNode() != null && getOwnerNode().isHighlighted() && highlightedColor != null) {
            graphics.setColor(highlightedColor);
            graphics.drawRect(getBounds());
        }
    }

    /**
     * Asks for more updates until the image is complete or its loading failed.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return (infoflags & (ALLBITS | ABORT | ERROR)) == 0;
    }
}
