// Stand-in: plain replacement for the graph library's missing drawable image type; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Graphics2D;

public interface TSEAbstractImage {
    void draw(Graphics2D graphics, int x, int y, int width, int height);
}
