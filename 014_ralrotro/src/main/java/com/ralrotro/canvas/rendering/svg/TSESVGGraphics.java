/*
 * Adapts a Batik SVGGraphics2D to the TSEGraphics drawing API, so that drawing calls build SVG
 * elements in a DOM Document instead of painting pixels. Almost every method forwards straight to
 * the wrapped SVGGraphics2D. drawRect(TSConstRect) is the one exception: it first maps the
 * rectangle through the held TSTransform into device coordinates. That TSTransform and the
 * SVGGraphics2D's own AffineTransform are kept apart, and neither updates the other.
 * deriveGraphics makes sibling instances that write into the same Document, each with its own
 * transform.
 */
package com.ralrotro.canvas.rendering.svg;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import org.apache.batik.svggen.DOMTreeManager;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds three pieces of state. The Document that receives output is shared with every derived
 * instance. The SVGGraphics2D is the target of nearly every call. The TSTransform is read only by
 * drawRect(TSConstRect).
 */
public class TSESVGGraphics extends TSEGraphics
{
	/**
	 * Target of every delegating method. Only the Document constructor and deriveGraphics assign
	 * it, so it must be set before any drawing, clipping or state call.
	 */
	SVGGraphics2D svgGraphics;
	/**
	 * Maps coordinates to device space for drawRect(TSConstRect). It stays null until
	 * setTSTransform or deriveGraphics assigns it.
	 */
	TSTransform transform;
	/**
	 * Passed on to instances made by deriveGraphics, so that all of them build elements in one
	 * DOM.
	 */
	Document document;
    /**
     * Leaves every field null. svgGraphics and transform must both be assigned before this
     * instance can draw.
     */
    public TSESVGGraphics()
    {
    }

    public TSESVGGraphics(Document document)
    {
    	this.document = document;
        // Batik builds elements through this Document, so the Document must stay the owner of any
        // tree the generated elements are attached to.
        this.svgGraphics = new SVGGraphics2D(this.document);
    }

    /**
     * Returns Batik's SVG root element for what has been drawn so far through the wrapped
     * generator.
     */
    public Element getRoot()
    {
        return svgGraphics.getRoot();
    }

    /**
     * Tells Batik which group element receives the drawing commands that follow.
     */
    public void setTopLevelGroup(Element group)
    {
        svgGraphics.setTopLevelGroup(group);
    }

    public SVGGeneratorContext getGeneratorContext()
    {
        return svgGraphics.getGeneratorContext();
    }

    public DOMTreeManager getDOMTreeManager()
    {
        return svgGraphics.getDOMTreeManager();
    }
    /**
     * Creates a derived {@link TSEGraphics} for use in deriving objects in
     * a canvas.
     *
     * @param transform The {@link TSTransform} to use in deriving an object;
     * cannot be <code>null</code>.
     * @return A {@link TSEGraphics}.
     */
    @Override
	public TSEGraphics deriveGraphics(TSTransform transform)
    {
        // deriveGraphics rejects a null transform here, because drawRect on the derived instance
        // would otherwise fail when it dereferences it.
        if (transform == null)
        {
            throw new IllegalArgumentException("null transform");
        }
        
        // The derived graphics writes into the same document and DOM tree through a copy of
        // this SVGGraphics2D. Clip, paint and AWT transform set on this instance are copied at
        // this point.
        TSESVGGraphics impl = new TSESVGGraphics(document);
        impl.svgGraphics = (SVGGraphics2D) svgGraphics.create();
        // Only the derived instance gets this TSTransform. This instance keeps its own.
        impl.setTSTransform(transform);
        
        return impl;
    }
    
    @Override
	public Object getCanvas()
    {     
        // No Swing or AWT component backs SVG output, so callers of getCanvas must handle null.
        return null;
    }
    
    @Override
	public final Graphics2D getGraphics()
    {
        // Returns the live generator, not a copy. State changes made through it, such as color,
        // clip or transform, also apply to every later call on this wrapper.
        return svgGraphics;
    }
    
    /**
     * This is separate from getTransform. It holds the TSTransform used by drawRect(TSConstRect),
     * while getTransform reports the SVGGraphics2D AffineTransform.
     */
    @Override
	public TSTransform getTSTransform()
    {
        return transform;
    }
    
    @Override
	public void setTSTransform(TSTransform transform)
    {
        this.transform = transform;
    }
	@Override
	public void copyArea(int arg0, int arg1, int arg2, int arg3, int arg4,int arg5) {
		svgGraphics.copyArea(arg0, arg1, arg2, arg3, arg4, arg5);
		
	}

	@Override
	public Graphics create() {
		// Unlike deriveGraphics, this returns a plain SVGGraphics2D copy. The result carries no
		// TSTransform and has none of the TSEGraphics methods.
		return svgGraphics.create();
		
	}

	@Override
	public void dispose() {
	}

	@Override
	public Shape getClip() {
		return svgGraphics.getClip();
	}

	@Override
	public void setClip(int arg0, int arg1, int arg2, int arg3) {
		svgGraphics.setClip(arg0,arg1,arg2,arg3);
		
	}

	@Override
	public void setClip(Shape arg0) {
		svgGraphics.setClip(arg0);
		
	}

	@Override
	public void draw(Shape arg0) {
		svgGraphics.draw(arg0);
		
	}

	@Override
	public void drawGlyphVector(GlyphVector arg0, float arg1, float arg2) {
		svgGraphics.drawGlyphVector(arg0, arg1, arg2);
		
	}
	@Override
	public void drawRect(TSConstRect r){
		// The local shadows the field but reads the same value. It is null unless a transform was
		// set first, so call setTSTransform or deriveGraphics before this method.
		TSTransform transform=getTSTransform();
		// Each edge is converted separately. Left and top go through the x and y mappings, while
		// width and height go through the size mappings, so any offset in the transform is applied
		// only to the corner. The int device values then pass through the wrapped generator's own
		// AffineTransform as well.
		svgGraphics.drawRect(transform.xToDevice(r.getLeft()),transform.yToDevice(r.getTop()),transform.widthToDevice(r.getWidth()),transform.heightToDevice(r.getHeight()));
	}
	@Override
	public void drawRoundRect(int arg0, int arg1, int arg2, int arg3,int arg4, int arg5) {
		svgGraphics.drawRoundRect(arg0, arg1, arg2, arg3, arg4, arg5);
		
	}

	@Override
	public void drawLine(int arg0, int arg1, int arg2, int arg3) {
		svgGraphics.drawLine(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public void drawOval(int arg0, int arg1, int arg2, int arg3) {
		svgGraphics.drawOval(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public void drawPolygon(int[] arg0, int[] arg1, int arg2) {
		svgGraphics.drawPolygon(arg0, arg1, arg2);
		
	}

	@Override
	public void drawPolyline(int[] arg0, int[] arg1, int arg2) {
		svgGraphics.drawPolyline(arg0, arg1, arg2);
		
	}

	@Override
	public void drawString(AttributedCharacterIterator arg0, float arg1,float arg2) {
		svgGraphics.drawString(arg0, arg1, arg2);
		
	}

	@Override
	public void drawString(AttributedCharacterIterator arg0, int arg1, int arg2) {
		// Widening int to float is exact only up to 2^24. For example, 16777217 becomes
		// 16777216.0f, so very large coordinates can shift by a unit.
		svgGraphics.drawString(arg0, (float) arg1, (float) arg2);
		
	}

	@Override
	public void drawString(String arg0, float arg1, float arg2) {
		svgGraphics.drawString(arg0, arg1, arg2);
		
	}

	@Override
	public void drawString(String arg0, int arg1, int arg2) {
		// Same int-to-float widening as the AttributedCharacterIterator overload. Text is placed
		// at the float coordinates, with the baseline at y.
		svgGraphics.drawString(arg0, (float) arg1, (float) arg2);
		
	}

	@Override
	public void drawArc(int arg0, int arg1, int arg2, int arg3, int arg4,int arg5) {
		svgGraphics.drawArc(arg0, arg1, arg2, arg3, arg4, arg5);
		
	}

	@Override
	public void drawRenderableImage(RenderableImage arg0, AffineTransform arg1) {
		svgGraphics.drawRenderableImage(arg0, arg1);
		
	}

	@Override
	public void drawRenderedImage(RenderedImage arg0, AffineTransform arg1) {
		svgGraphics.drawRenderedImage(arg0, arg1);
		
	}

	@Override
	public boolean drawImage(Image arg0, AffineTransform arg1, ImageObserver arg2) {
		// Passes through the boolean that Batik reports for the image draw.
		return svgGraphics.drawImage(arg0, arg1, arg2);
	}

	@Override
	public void drawImage(BufferedImage arg0, BufferedImageOp arg1, int arg2,int arg3) {
		svgGraphics.drawImage(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, Color arg3,
			ImageObserver arg4) {
		return svgGraphics.drawImage(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, ImageObserver arg3) {
		return svgGraphics.drawImage(arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3,
			int arg4, Color arg5, ImageObserver arg6) {
		return svgGraphics.drawImage(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3,
			int arg4, ImageObserver arg5) {
		return svgGraphics.drawImage(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3,
			int arg4, int arg5, int arg6, int arg7, int arg8, Color arg9,
			ImageObserver arg10) {
		// The source rectangle is given by arguments five to eight, and the destination by
		// arguments one to four. Both are forwarded in the same order.
		return svgGraphics.drawImage(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3,
			int arg4, int arg5, int arg6, int arg7, int arg8, ImageObserver arg9) {
		return svgGraphics.drawImage(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
	}

	@Override
	public void fillOval(int arg0, int arg1, int arg2, int arg3) {
		svgGraphics.fillOval(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public void fillPolygon(int[] arg0, int[] arg1, int arg2) {
		svgGraphics.fillPolygon(arg0, arg1, arg2);
		
	}

	@Override
	public void fillRect(int arg0, int arg1, int arg2, int arg3) {
		svgGraphics.fillRect(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public void fillRoundRect(int arg0, int arg1, int arg2, int arg3,int arg4, int arg5) {
		svgGraphics.fillRoundRect(arg0, arg1, arg2, arg3, arg4, arg5);
		
	}

	@Override
	public void fill(Shape arg0) {
		svgGraphics.fill(arg0);
		
	}

	@Override
	public void fillArc(int arg0, int arg1, int arg2, int arg3, int arg4,int arg5) {
		svgGraphics.fillArc(arg0, arg1, arg2, arg3, arg4, arg5);
		
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key arg0) {
		return svgGraphics.getRenderingHint(arg0);
	}

	@Override
	public RenderingHints getRenderingHints() {
		return svgGraphics.getRenderingHints();
	}

	@Override
	public void setRenderingHint(RenderingHints.Key arg0, Object arg1) {
		svgGraphics.setRenderingHint(arg0, arg1);
		
	}

	@Override
	public void setRenderingHints(Map arg0) {
		svgGraphics.setRenderingHints(arg0);
		
	}

	@Override
	public void addRenderingHints(Map arg0) {
		svgGraphics.addRenderingHints(arg0);
		
	}

	@Override
	public void setFont(Font arg0) {
		svgGraphics.setFont(arg0);
		
	}

	@Override
	public void setPaintMode() {
		svgGraphics.setPaintMode();
		
	}

	@Override
	public void setXORMode(Color arg0) {
		svgGraphics.setXORMode(arg0);
		
	}

	@Override
	public boolean hit(Rectangle arg0, Shape arg1, boolean arg2) {
		// Under Graphics2D rules, the shape is tested against the rectangle in device space after
		// the current transform. The third argument selects whether the stroke outline is tested
		// instead of the fill.
		return svgGraphics.hit(arg0, arg1, arg2);
	}

	@Override
	public Rectangle getClipBounds() {
		return svgGraphics.getClipBounds();
	}

	@Override
	public void rotate(double arg0) {
		// Rotates the wrapped AffineTransform only. The TSTransform used by drawRect is unchanged.
		svgGraphics.rotate(arg0);
		
	}

	@Override
	public void rotate(double arg0, double arg1, double arg2) {
		svgGraphics.rotate(arg0, arg1, arg2);
		
	}

	@Override
	public void scale(double arg0, double arg1) {
		svgGraphics.scale(arg0, arg1);
		
	}

	@Override
	public Color getBackground() {
		return svgGraphics.getBackground();
	}

	@Override
	public void setBackground(Color arg0) {
		svgGraphics.setBackground(arg0);
		
	}

	@Override
	public Composite getComposite() {
		return svgGraphics.getComposite();
	}

	@Override
	public void setComposite(Composite arg0) {
		svgGraphics.setComposite(arg0);
		
	}

	@Override
	public void shear(double arg0, double arg1) {
		svgGraphics.shear(arg0, arg1);
		
	}

	@Override
	public AffineTransform getTransform() {
		// Reports the generator's AffineTransform, not the TSTransform. The two compose only in
		// drawRect(TSConstRect), where the TSTransform is applied first.
		return svgGraphics.getTransform();
	}

	@Override
	public void setTransform(AffineTransform arg0) {
		// Replaces the generator's whole AffineTransform, dropping any earlier translate, scale or
		// rotate on it. The TSTransform field is left as it was.
		svgGraphics.setTransform(arg0);
		
	}

	@Override
	public void transform(AffineTransform arg0) {
		svgGraphics.transform(arg0);
		
	}

	@Override
	public void translate(double arg0, double arg1) {
		svgGraphics.translate(arg0, arg1);
		
	}

	@Override
	public void translate(int arg0, int arg1) {
		// The int overload is forwarded to the int overload of the generator rather than widened
		// to double.
		svgGraphics.translate(arg0, arg1);
		
	}

	@Override
	public Stroke getStroke() {
		return svgGraphics.getStroke();
	}

	@Override
	public void setStroke(Stroke arg0) {
		// Affects lines drawn from here on, including drawRect(TSConstRect). Shapes already
		// written to the DOM keep the stroke they were drawn with.
		svgGraphics.setStroke(arg0);
		
	}

	@Override
	public void clearRect(int arg0, int arg1, int arg2, int arg3) {
		// Clears the rectangle using the background color held by the generator, as set by
		// setBackground.
		svgGraphics.clearRect(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public void clip(Shape arg0) {
		svgGraphics.clip(arg0);
		
	}

	@Override
	public void clipRect(int arg0, int arg1, int arg2, int arg3) {
		// Intersects with the current clip rather than replacing it. Use setClip to replace it.
		svgGraphics.clipRect(arg0, arg1, arg2, arg3);
		
	}

	@Override
	public Color getColor() {
		return svgGraphics.getColor();
	}

	@Override
	public void setColor(Color arg0) {
		svgGraphics.setColor(arg0);
		
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return svgGraphics.getFontRenderContext();
	}

	@Override
	public Font getFont() {
		return svgGraphics.getFont();
	}

	@Override
	public FontMetrics getFontMetrics(Font arg0) {
		return svgGraphics.getFontMetrics(arg0);
	}

	@Override
	public Paint getPaint() {
		return svgGraphics.getPaint();
	}

	@Override
	public void setPaint(Paint arg0) {
		svgGraphics.setPaint(arg0);
		
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		// Reports the configuration supplied by Batik, since no screen device backs this output.
		return svgGraphics.getDeviceConfiguration();
	}
}
