/*
 * Paints a centred text label in a rounded rectangle over the panel's own children, with the
 * label's opacity stepped by a Swing Timer. Each tick moves fadingIndex up from 0 to 10 and back
 * down to 0, calling doDoneFadingAction at 10, and paint turns the index into an alpha. startTimer
 * shows the label and starts the cycle, and stopTimer resets it to the most opaque step. Without
 * the timer, showText gives a still label at alpha 0.5.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.Timer;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All"
		+ " Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP"
		+ " Schedule Contract with Example Vendor Co.")
public class FadingPanel extends JPanel{
	
	private static final long serialVersionUID = 1L;
	private String fadingText;
	/**
	 * Fade step from 0 to 10. Painted alpha is 0.5 - 0.05 × index, so 0 draws at 0.5, 9 at 0.05,
	 * and 10 draws no label.
	 */
	protected int fadingIndex = 0;
	/**
	 * Direction of the step: true counts up, which fades the label out, and false counts back in.
	 */
	protected boolean isFading = true;
	private Timer timer;
	private boolean isTextShowing = false;
	private Color rectBackgroudColor = Color.DARK_GRAY;
	private Color fadingTextColor = Color.WHITE;
	private boolean shouldFillBackground = false;
	private int fontSize = 25;
	
	public FadingPanel(String fadingText)
	{
		this(new BorderLayout(), fadingText);
	}
	
	public FadingPanel(LayoutManager layout, String fadingText)
	{
		super(layout);
		this.fadingText = fadingText;
		AbstractAction fadeAction = new AbstractAction("Fading Text Timer: " + this.fadingText) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Direction flips only at the ends. It rises from 0, and on reaching 10 it turns
				// and calls the hook before stepping down. One full cycle is 20 ticks, or 3 s at
				// 150 ms per tick.
				if (fadingIndex == 0)
					isFading = true;
				else 
					if (fadingIndex == 10)
					{
						isFading = false;
						doDoneFadingAction();
					}
				
				if (isFading)
					fadingIndex++;
				else
					fadingIndex--;
				
				FadingPanel.this.repaint();
			}
		};
		// The first tick comes 1 s after start, then one every 150 ms.
		timer = new Timer(150, fadeAction);
		timer.setInitialDelay(1000);
	}
	
	public FadingPanel(String fadingText, int fontSize) {
		this(fadingText);
		this.fontSize  = fontSize;
	}

	public void setShouldFillBackground(boolean b)
	{
		this.shouldFillBackground = b;
	}
	
	// Called each time the text has fully faded out; subclasses may override.
	public void doDoneFadingAction() {
		
	}

	public void setFadingText(String text)
	{
		this.fadingText = text;
	}
	
	public String getFadingText()
	{
		return fadingText;
	}
	

	public void startTimer()
	{
		// A wait cursor is set while the animation runs, and stopTimer restores the default.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		isTextShowing = true;
		repaint();
		timer.start();
	}

	public void stopTimer()
	{
		timer.stop();
		// The reset brings the label back to alpha 0.5. No repaint is requested here, so the
		// change shows at the next paint.
		fadingIndex = 0;
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void showText()
	{
		isTextShowing = true;
		repaint();
	}
	
	public void hideText()
	{
		isTextShowing = false;
		repaint();
	}
	
	public void setRectBackgroudColor(Color color)
	{
		rectBackgroudColor = color;
		repaint();
	}
	
	public void setFadingTextColor(Color color)
	{
		fadingTextColor = color;
		repaint();
	}
	
	public void setAllChildrenEnabled(boolean enabled)
	{
		setComponentsEnabled(this, enabled);
	}
	
	/**
	 * Depth-first: each child's descendants are switched before the child itself. This panel's own
	 * enabled state is not changed.
	 */
	private void setComponentsEnabled(Container c, boolean en)
	{
		Component components[] = c.getComponents();
	      for(Component comp:components)
	      {
	         if(comp instanceof Container)
	         {
	            setComponentsEnabled((Container)comp, en);
	          }
	          comp.setEnabled(en);
	      }
	   }

	 public void paint(Graphics g)
	 {
		 // The label is drawn after super.paint, so it sits on top of any child components.
		 super.paint(g);
		 Graphics2D g2 = (Graphics2D) g;
	     g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                RenderingHints.VALUE_ANTIALIAS_ON);
	     	     
	     g.setFont(new Font("Times new Roman", Font.PLAIN, fontSize));
	     FontMetrics fm = g.getFontMetrics();
	     // The box is the text size plus 10 px and is centred. For example, 190 px of text in a
	     // 400 px wide panel gives w = 200 and x = 100.
	     int w = fm.stringWidth(fadingText) + 10;
	     int h = fm.getHeight() + 10;
         int x = (getWidth() - w) / 2;
         int y = (getHeight() - h) / 2;
         
         // Only while the timer runs and filling is on, a 0.3-alpha rounded rectangle in the
         // current graphics colour covers the area inside the border insets.
         if (timer.isRunning() && shouldFillBackground)
         {
        	 Graphics2D g2d = (Graphics2D) g;
     	    Composite oldComp =  g2d.getComposite();
     	   float alpha = 0.3F;
     	   Composite alphaComp = 
     	   AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
     	   g2d.setComposite(alphaComp);	

         	Insets insets = new Insets(0,0,0,0);
            if (this.getBorder() != null)
            	insets =  this.getBorder().getBorderInsets(this);
             g.fillRoundRect(0 + insets.left,0 + insets.top, getWidth() - insets.left - insets.right,
                     getHeight() - insets.top - insets.bottom, 10,10);
         	
             g2d.setComposite(oldComp);
         }
	     
		 // At index 10 the label is skipped entirely, since its alpha would be 0.
		 if (fadingIndex < 10)
		 {
			 Graphics2D g2d = (Graphics2D) g;
		     Composite oldComp =  g2d.getComposite();
		     float alpha = 0.5F - fadingIndex * 0.05F;
		     Composite alphaComp = 
		     AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		     g2d.setComposite(alphaComp);
		     
		     // The composite is set even when the text is hidden and then restored, so nothing is
		     // drawn in that case.
		     if (isTextShowing )
		     {
				 g.setColor(rectBackgroudColor);
				 g.fillRoundRect(x, y, w, h, 10,10);
		     
		         g.setColor(fadingTextColor);
		         // The text starts 5 px inside the box, and its baseline sits one ascent below the
		         // box's top padding.
		         g.drawString(fadingText, x + 5, y + 5 + fm.getAscent());
		     }
		     
		     g2d.setComposite(oldComp);     
		 }
	 }
}
