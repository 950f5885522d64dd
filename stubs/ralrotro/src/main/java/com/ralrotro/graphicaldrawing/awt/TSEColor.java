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

    public static final TSEColor red = new TSEColor(Color.red);

    public static final TSEColor green = new TSEColor(Color.green);

    public static final TSEColor darkBlue = new TSEColor(0, 0, 128);

    public static final TSEColor darkCyan = new TSEColor(0, 128, 128);

    public static final TSEColor darkGreen = new TSEColor(0, 128, 0);

    public static final TSEColor darkMagenta = new TSEColor(128, 0, 128);

    public static final TSEColor darkYellow = new TSEColor(128, 128, 0);

    private final Color color;

    /**
     * Black.
     */
    public TSEColor() {
        this.color = Color.black;
    }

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
     * by spaces or commas, such as "25 25 112", or in hexadecimal after "#", such as "#191970".
     */
    public TSEColor(String rgb) {
        if (rgb.trim().startsWith("#")) {
            this.color = Color.decode(rgb.trim());
            return;
        }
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
