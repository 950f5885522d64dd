/*
 * Makes a frame's contents pulse in translucency while a Swing timer runs. startTimer shows a wait
 * cursor and starts the timer. Each tick steps fadingIndex up from 0 to 10 and back down,
 * repeating until stopTimer, then repaints. All three paint overrides turn the index into an alpha
 * on the Graphics before normal painting, and doDoneFadingAction is an empty hook called each time
 * the index peaks at 10.
 */
package com.DORTAFEN.WAVE.application.subclasses.JFrames;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class FadingFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    
    /* Variables */
    
    /* Fading */
    protected int fadingIndex = 0;
    protected boolean isFading = true;
    protected Timer timer;

    /* Constructors */

    public FadingFrame(){
        ActionListener fadeAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fadingIndex == 0)
                    isFading = true;
                else if (fadingIndex == 10) {
                    isFading = false;
                    doDoneFadingAction();
                }
                if (isFading)
                    ++fadingIndex;
                else
                    --fadingIndex;
                repaint();
            }
        };
        timer = new Timer(150, fadeAction);
        // The first tick comes one second after start, so work stopped within that second never
        // advances the index.
        timer.setInitialDelay(1000);
    }

    /* Functions */
    
    public void doDoneFadingAction(){
        
    }
    
    public void startTimer(){
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        repaint();
        timer.start();
    }
    
    public void stopTimer(){
        timer.stop();
        // Resetting to 0 makes the next start count up from the beginning; isFading is left as it
        // is, but the 0 check on the next tick sets it true again.
        fadingIndex = 0;
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /* OVERRIDES */

    @Override
    public void paintComponents(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (fadingIndex < 10) {
            float alpha = 0.5f - fadingIndex * 0.05f;
            Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(alphaComp);
        }
        super.paintComponents(g2d);
    }

    @Override
    public void paintAll(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (fadingIndex < 10) {
            float alpha = 0.5f - fadingIndex * 0.05f;
            Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(alphaComp);
        }
        super.paintAll(g2d);
    }
    
    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Index 0 gives alpha 0.5, 5 gives 0.25 and 9 gives 0.05; at 10 no composite is set, so
        // that frame paints with the Graphics' existing composite.
        if (fadingIndex < 10) {
            float alpha = 0.5f - fadingIndex * 0.05f;
            Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(alphaComp);
        }
        super.paint(g2d);
    }
}
