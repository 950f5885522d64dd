// Stand-in: plain replacement for the graph library's missing colour; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Color;
import java.io.Serializable;

public class TSEColor implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final TSEColor black = new TSEColor(Color.black);

    public static final TSEColor gray = new TSEColor(Color.gray);

    public static final TSEColor paleGray = new TSEColor(224, 224, 224);

    public static final TSEColor white = new TSEColor(Color.white);

    public static final TSEColor yellow = new TSEColor(Color.yellow);

    private final Color color;

    public TSEColor(int red, int green, int blue) {
        this.color = new Color(red, green, blue);
    }

    public TSEColor(Color color) {
        this.color = color;
    }

    public TSEColor(TSEColor color) {
        this.color = color.color;
    }

    /**
     * Reads a colour written as its red, green and blue values (and an optional alpha), separated
     * by spaces or commas, such as "25 25 112".
     */
    public TSEColor(String rgb) {
        String[] parts = rgb.trim().split("[\\s,]+");
        int red = Integer.parseInt(parts[0]);
        int green = Integer.parseInt(parts[1]);
        int blue = Integer.parseInt(parts[2]);
        if (parts.length > 3) {
            this.color = new Color(red, green, blue, Integer.parseInt(parts[3]));
        }
        else {
            this.color = new Color(red, green, blue);
        }
    }

    public Color getColor() {
        return this.color;
    }

    public boolean equals(Object other) {
        return other instanceof TSEColor && ((TSEColor) other).color.equals(this.color);
    }

    public int hashCode() {
        return this.color.hashCode();
    }

    public String toString() {
        return this.color.getRed() + " " + this.color.getGreen() + " " + this.color.getBlue()
            + (this.color.getAlpha() != 255 ? " " + this.color.getAlpha() : "");
    }
}
