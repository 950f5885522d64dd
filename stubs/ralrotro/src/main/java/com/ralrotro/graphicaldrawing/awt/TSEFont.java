// Stand-in: plain replacement for the graph library's missing font (the drawing font type under its interactive name); holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.drawing.awt.TSFont;
import java.awt.Font;

public class TSEFont extends TSFont {
    private static final long serialVersionUID = 1L;

    public static final TSEFont SANS_SERIF_12 = new TSEFont(new Font("SansSerif", Font.PLAIN, 12));

    public static final TSEFont SANS_SERIF_10 = new TSEFont(new Font("SansSerif", Font.PLAIN, 10));

    public TSEFont(Font font) {
        super(font);
    }

    public TSEFont(TSFont font) {
        super(font);
    }

    public TSEFont(String properties) {
        super(properties);
    }
}
