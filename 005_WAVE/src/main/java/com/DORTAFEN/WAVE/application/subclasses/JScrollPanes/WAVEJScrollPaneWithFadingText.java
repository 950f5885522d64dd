/*
 * Scroll pane that paints a rounded box with a text message in the space below its view when the
 * view is shorter than the viewport. The box is drawn on top of normal scroll pane painting, at a
 * translucency taken from fadingIndex. Each setter for the text, visibility or colours calls
 * repaint so the change shows at once.
 */
package com.DORTAFEN.WAVE.application.subclasses.JScrollPanes;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JScrollPane;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEJScrollPaneWithFadingText extends JScrollPane {
    private static final long serialVersionUID = 1L;
    
    /* Variables */

    String fadingText = "Hello world";
    /**
     * Nothing in this class changes fadingIndex; at its initial 0 the box draws at alpha 0.5, and
     * from 10 upward it is not drawn.
     */
    int fadingIndex = 0;
    boolean isTextShowing = true;
    Color rectBackgroudColor = Color.DARK_GRAY;
    Color fadingTextColor = Color.WHITE;

    /* Constructors */
    public WAVEJScrollPaneWithFadingText(Component comp){
        super(comp);
    }
    
    /* Overrides */

    @Override
    public void paint(Graphics g){
        super.paint(g);
        
        // Viewport height not covered by the view; zero or negative when the view fills or
        // overflows the viewport.
        int emptyHeight = getViewport().getHeight() - getViewport().getView().getHeight(); 
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setFont(new Font("Times new Roman", Font.PLAIN, 25));
        FontMetrics fm = g.getFontMetrics();
        // Adds five pixels of padding on each side of the text, matched by the +5 offsets passed
        // to drawString.
        int w = fm.stringWidth(fadingText) + 10;
        int h = fm.getHeight() + 10;
        int x = (getWidth() - w) / 2;
        // The box top sits halfway down the empty area, so with a 400 px viewport and a 200 px
        // view it starts at y = 300, centred horizontally.
        int y = getViewport().getView().getHeight() + (emptyHeight / 2);

        // Skips the box unless the empty area is taller than it, which also covers a view that
        // fills the viewport.
        if (emptyHeight <= h)
            return;

        if (fadingIndex < 10) {
            Graphics2D g2d = (Graphics2D) g;
            // Saved and restored below so later painting on this Graphics is not left translucent.
            Composite oldComp = g2d.getComposite();
            // Create our new composite
            float alpha = 0.5f - fadingIndex * 0.05f;
            Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            // Set the composite and draw the text box
            g2d.setComposite(alphaComp);
            
            if(isTextShowing){
                g.setColor(rectBackgroudColor);
                g.fillRoundRect(x, y, w, h, 10, 10);
                g.setColor(fadingTextColor);
                g.drawString(fadingText, x + 5, y + 5 + fm.getAscent());
            }
            // Reset the composite
            g2d.setComposite(oldComp);
        }
    }
    
    /* Functions */

    public String getFadingText() {
        return fadingText;
    }

    public void setFadingText(String fadingText) {
        this.fadingText = fadingText;
        repaint();
    }

    public boolean isTextShowing() {
        return isTextShowing;
    }

    public void setTextShowing(boolean isTextShowing) {
        this.isTextShowing = isTextShowing;
        repaint();
    }

    public Color getRectBackgroudColor() {
        return rectBackgroudColor;
    }

    public void setRectBackgroudColor(Color rectBackgroudColor) {
        this.rectBackgroudColor = rectBackgroudColor;
        repaint();
    }

    public Color getFadingTextColor() {
        return fadingTextColor;
    }

    public void setFadingTextColor(Color fadingTextColor) {
        this.fadingTextColor = fadingTextColor;
        repaint();
    }
}
