/*
 * Scroll pane that paints three vertical guide lines over its contents in red, green and blue,
 * each with a label rotated to run down the line at mid height. Each line's x position is the page
 * height of A4, A3 or Letter paper less a 40 mm margin, with points used directly as pixels.
 */
package com.DORTAFEN.WAVE.application.subclasses.JScrollPanes;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Paper;

import javax.swing.JScrollPane;

import org.jfree.report.util.PageFormatFactory;
import org.jfree.report.util.PageSize;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEJScrollPaneWithPageBorders extends JScrollPane {
    private static final long serialVersionUID = 1L;

    public WAVEJScrollPaneWithPageBorders(Component comp) {
        super(comp);
        setDoubleBuffered(true);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // Copies are taken before any colour or transform change, so the A3 and Letter marks start
        // from the untransformed origin while g itself is translated and rotated for the A4 label.
        Graphics prevGForLetter = g.create();
        Graphics prevGForA3     = g.create();
        
        g.setColor(Color.RED);
        Graphics2D g2d = (Graphics2D)g;
        Paper paperA4 = PageFormatFactory.getInstance().createPaper(PageSize.A4);
        double heightA4 = paperA4.getHeight();
        // Converts points to millimetres (72 points and 25.4 mm per inch), removes the margin,
        // then converts back. For A4's 297 mm height this gives 257 mm, about 728 points, so the
        // line sits at x = 728.
        heightA4 /= 72;
        heightA4 *= 25.4;
        heightA4 -= 40;//~(20+20)mm margin
        heightA4 = PageFormatFactory.getInstance().convertMmToPoints(heightA4);
        g2d.drawLine((int)heightA4, 0, (int)heightA4, getHeight());
        g2d.translate(heightA4, getHeight() / 2.0);
        // A quarter turn after moving to the line's midpoint makes the label read downward along
        // the line.
        g2d.rotate(Math.PI/2);
        g2d.drawString("A4", 0, 0);
        
        g2d = (Graphics2D)prevGForA3;
        g2d.setColor(Color.GREEN);
        Paper paperA3 = PageFormatFactory.getInstance().createPaper(PageSize.A3);
        double heightA3 = paperA3.getHeight();
        heightA3 /= 72;
        heightA3 *= 25.4;
        heightA3 -= 40;//~(20+20)mm margin
        heightA3 = PageFormatFactory.getInstance().convertMmToPoints(heightA3);
        g2d.drawLine((int)heightA3, 0, (int)heightA3, getHeight());
        g2d.translate(heightA3, getHeight() / 2.0);
        g2d.rotate(Math.PI/2);
        g2d.drawString("A3", 0, 0);
        
        prevGForLetter.setColor(Color.BLUE);
        g2d = (Graphics2D)prevGForLetter;
        Paper paperLETTER = PageFormatFactory.getInstance().createPaper(PageSize.LETTER);
        double heightLETTER = paperLETTER.getHeight();
        heightLETTER /= 72;
        heightLETTER *= 25.4;
        heightLETTER -= 40;//~(20+20)mm margin
        heightLETTER = PageFormatFactory.getInstance().convertMmToPoints(heightLETTER);
        g2d.drawLine((int)heightLETTER, 0, (int)heightLETTER, getHeight());
        g2d.translate(heightLETTER, getHeight() / 2.0);
        g2d.rotate(Math.PI/2);
        g2d.drawString("LETTER", 0, 0);
    }
    
}
