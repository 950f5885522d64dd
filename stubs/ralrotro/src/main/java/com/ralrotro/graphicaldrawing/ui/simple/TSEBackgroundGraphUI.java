// Stand-in: plain replacement for the graph library's missing background graph UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * A graph UI that paints a background color and optionally a background image at a world
 * position (style 0/1), fixed in the window (2) or stretched over the window (3); tiled repeats it.
 */
public class TSEBackgroundGraphUI extends TSEGraphUI {

    private TSEImage backgroundImage;
    private int backgroundImageStyle;
    private boolean backgroundImageTiled;
    private double backgroundImageX;
    private double backgroundImageY;

    public TSEImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(TSEImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getBackgroundImageStyle() {
        return backgroundImageStyle;
    }

    public void setBackgroundImageStyle(int backgroundImageStyle) {
        this.backgroundImageStyle = backgroundImageStyle;
    }

    public boolean isBackgroundImageTiled() {
        return backgroundImageTiled;
    }

    public void setBackgroundImageTiled(boolean backgroundImageTiled) {
        this.backgroundImageTiled = backgroundImageTiled;
    }

    public double getBackgroundImageX() {
        return backgroundImageX;
    }

    public double getBackgroundImageY() {
        return backgroundImageY;
    }

    public void setBackgroundImagePosition(double x, double y) {
        backgroundImageX = x;
        backgroundImageY = y;
    }

    public void draw(TSEGraphics graphics) {
        super.draw(graphics);
        Image image = backgroundImage != null ? backgroundImage.getImage() : null;
        if (image == null || !isDrawBackgroundImage() || getClipBounds() == null) {
            return;
        }
        Graphics2D g = graphics.getGraphics();
        java.awt.Rectangle clip = graphics.getTSTransform().boundsToDevice(getClipBounds().getLeft(), getClipBounds().getBottom(), getClipBounds().getRight(), getClipBounds().getTop());
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (backgroundImageStyle == 3) {
            g.drawImage(image, clip.x, clip.y, clip.width, clip.height, null);
            return;
        }
        int x = backgroundImageStyle == 2 ? clip.x : graphics.getTSTransform().xToDevice(backgroundImageX);
        int y = backgroundImageStyle == 2 ? clip.y : graphics.getTSTransform().yToDevice(backgroundImageY);
        if (!backgroundImageTiled) {
            g.drawImage(image, x, y, null);
            return;
        }
        int startX = x - ((x - clip.x) / w + 1) * w;
        int startY = y - ((y - clip.y) / h + 1) * h;
        for (int ix = startX; ix < clip.x + clip.width; ix += w) {
            for (int iy = startY; iy < clip.y + clip.height; iy += h) {
                g.drawImage(image, ix, iy, null);
            }
        }
    }
}
