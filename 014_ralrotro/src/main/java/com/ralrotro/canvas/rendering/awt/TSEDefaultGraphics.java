package com.ralrotro.canvas.rendering.awt;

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

/**
* This is a default implementation of the {@link TSEGraphics} class.
*/
public class TSEDefaultGraphics extends TSEGraphics {

    // ===========================================================
    // Member variables
    // ===========================================================

    private static final long serialVersionUID = 1L;

    /**
    * The canvas this graphics draws on.
    */
    Object canvas;

    /**
    * The wrapped AWT graphics object.
    */
    Graphics2D awtGraphics;

    /**
    * The current transform.
    */
    TSTransform tsTransform;

	//============================================================
	// Constructors
	//============================================================

    /**
    * Constructs an instance of this class from a {@link Graphics2D graphics}
    * object and {@link TSTransform transform} object.
    * 
    * @param graphics a {@link Graphics graphics} object.
    * @param transform a {@link TSTransform transform} object.
    */
    public TSEDefaultGraphics(Graphics graphics, TSTransform transform) {
        // The parent is set up with no arguments, and all state is assigned after the checks
        // below.
        super();
        // A null graphics also fails the instanceof test, so one check rejects both null and
        // non-2D graphics. A null transform is rejected here as well.
        if (!(graphics instanceof Graphics2D) || transform == null) {
            throw new IllegalArgumentException("null transform or graphics not instanceof Graphics2D");
        }
        // The cast is safe only because of the check above; every delegating method depends on
        // this field being non-null.
        awtGraphics = (Graphics2D)graphics;
        // With this constructor the canvas stays null until setCanvas is called.
        tsTransform = transform;
    }

    /**
    * Constructs an instance of this class from a {@link Graphics2D graphics}
    * object, {@link TSTransform transform} object, and a canvas.
    * 
    * @param graphics a {@link Graphics graphics} object.
    * @param transform a {@link TSTransform transform} object.
    * @param canvas an object.
    */
    public TSEDefaultGraphics(Graphics graphics, TSTransform transform, Object canvas) {
        // The argument checks run first, so an invalid graphics or transform throws before the
        // canvas is stored.
        this(graphics, transform);
        setCanvas(canvas);
    }

    /**
    * Sets the canvas object.
    * 
    * @param canvas an object.
    */
    public void setCanvas(Object canvas) {
        // Any object is accepted, including null; this class does not use the canvas and only
        // returns it.
        this.canvas = canvas;
    }

    /**
    * Creates a graphics object that wraps the same {@link Graphics2D graphics}
    * object and canvas but uses the given {@link TSTransform Transform} object.
    * Subclasses should redefine this method to return the appropriate type.
    * 
    * @param transform a {@link TSTransform Transform} object.
    * @return a {@link TSEGraphics graphics} object.
    * @see #TSEDefaultGraphics
    */
    @Override
    public TSEGraphics deriveGraphics(TSTransform transform) {
        // Same rule as the constructor: a derived graphics always starts with a non-null
        // transform.
        if (transform == null) {
            throw new IllegalArgumentException("null transform");
        }
        // The new wrapper shares the same Graphics2D. Color, clip, hints and the AWT transform
        // changed through either wrapper are visible in both; only the TSTransform is separate.
        TSEDefaultGraphics g = new TSEDefaultGraphics(getGraphics(), transform);
        // The canvas is copied by reference, so both wrappers report the same canvas.
        g.setCanvas(canvas);
        return g;
    }

    /**
     * Returns null unless a canvas was given to the constructor or to setCanvas.
     */
    @Override
    public final Object getCanvas() {
        return canvas;
    }

    /**
    * Returns the internal {@link Graphics2D Graphics2D} object.
    * 
    * @return a {@link Graphics graphics} object.
    */ 	
    @Override
    public final Graphics2D getGraphics() {
        // This is the wrapped object itself, so changes made through it also change what this
        // wrapper draws.
        return awtGraphics;
    }

    /**
    * Returns the current {@link TSTransform Transform} object.
    * 
    * @return a {@link TSTransform Transform} object.
    */
    @Override
    public final TSTransform getTSTransform() {
        return tsTransform;
    }

    /**
    * Sets the transform object.
    * 
    * @param t a {@link TSTransform Transform} object.
    * @see com.ralrotro.graphicaldrawing.TSTransform TSTransform
    */
    @Override
    public final void setTSTransform(TSTransform t) {
        // Unlike the constructor, this does no null check, so a null transform is stored as given.
        tsTransform = t;
    }

    // overrides from Graphics2D

    /**
    * Performs default implementation.
    */
    @Override
    public void addRenderingHints(java.util.Map hints) {
        // Hints added here stay on the shared Graphics2D, including the anti-aliasing hint that
        // the rendering context reads before each object.
        awtGraphics.addRenderingHints(hints);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void clip(Shape s) {
        awtGraphics.clip(s);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void draw(Shape s) {
        awtGraphics.draw(s);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        awtGraphics.drawGlyphVector(g, x, y);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawImage(BufferedImage img,
        BufferedImageOp op, int x, int y) {
        awtGraphics.drawImage(img, op, x, y);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, AffineTransform xform,
        ImageObserver obs) {
        return awtGraphics.drawImage(img, xform, obs);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawRenderableImage(RenderableImage img,
        AffineTransform xform) {
        awtGraphics.drawRenderableImage(img, xform);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawRenderedImage(RenderedImage img,
        AffineTransform xform) {
        awtGraphics.drawRenderedImage(img, xform);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawString(AttributedCharacterIterator iterator,
        float x, float y) {
        awtGraphics.drawString(iterator, x, y);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawString(AttributedCharacterIterator iterator,
        int x, int y) {
        awtGraphics.drawString(iterator, x, y);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawString(String s, float x, float y) {
        awtGraphics.drawString(s, x, y);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawString(String str, int x, int y) {
        awtGraphics.drawString(str, x, y);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public void fill(Shape s) {
        awtGraphics.fill(s);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public Color getBackground() {
        return awtGraphics.getBackground();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public Composite getComposite() {
        return awtGraphics.getComposite();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        return awtGraphics.getDeviceConfiguration();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public FontRenderContext getFontRenderContext() {
        return awtGraphics.getFontRenderContext();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public Paint getPaint() {
        return awtGraphics.getPaint();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return awtGraphics.getRenderingHint(hintKey);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public RenderingHints getRenderingHints() {
        return awtGraphics.getRenderingHints();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public Stroke getStroke() {
        return awtGraphics.getStroke();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public AffineTransform getTransform() {
        // This is the AWT transform of the wrapped graphics. It is kept separately from the
        // TSTransform returned by getTSTransform.
        return awtGraphics.getTransform();
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return awtGraphics.hit(rect, s, onStroke);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void rotate(double theta) {
        // Only the AWT transform changes; the TSTransform used to convert world sizes to device
        // sizes does not change.
        awtGraphics.rotate(theta);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void rotate(double theta, double x, double y) {
        awtGraphics.rotate(theta, x, y);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void scale(double sx, double sy) {
        awtGraphics.scale(sx, sy);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setBackground(Color color) {
        awtGraphics.setBackground(color);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setComposite(Composite comp) {
        awtGraphics.setComposite(comp);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setPaint(Paint paint) {
        awtGraphics.setPaint(paint);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setRenderingHint(RenderingHints.Key hintKey,
        Object hintValue) {
        // The rendering context uses this to turn anti-aliasing on for one object and to put the
        // old value back afterward.
        awtGraphics.setRenderingHint(hintKey, hintValue);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setRenderingHints(Map hints) {
        awtGraphics.setRenderingHints(hints);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setStroke(Stroke s) {
        awtGraphics.setStroke(s);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void setTransform(AffineTransform Tx) {
        // Replaces only the AWT transform; the TSTransform stays as it is.
        awtGraphics.setTransform(Tx);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void shear(double shx, double shy) {
        awtGraphics.shear(shx, shy);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void transform(AffineTransform Tx) {
        awtGraphics.transform(Tx);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void translate(double tx, double ty) {
        // Moves only the AWT origin; the TSTransform does not change.
        awtGraphics.translate(tx, ty);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void translate(int x, int y) {
        awtGraphics.translate(x, y);
    }

    // overrides from Graphics

    /**
    * Performs default implementation.
    */
    @Override
    public void clearRect(int x, int y, int width, int height) {
        awtGraphics.clearRect(x, y, width, height);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void clipRect(int x, int y, int width, int height) {
        awtGraphics.clipRect(x, y, width, height);
    }

    /**
    * Performs default implementation.
    */
    @Override
    public void copyArea(int x, int y, int width, int height, int dx,
        int dy) {
        awtGraphics.copyArea(x, y, width, height, dx, dy);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public java.awt.Graphics create() {
        // Returns a plain AWT Graphics, not a TSEDefaultGraphics. Because dispose here does
        // nothing, the caller must dispose this copy itself.
        return awtGraphics.create();
    }
   
    /**
    * Does nothing. The internal {@link Graphics2D graphics} object is not
    * disposed by this method; graphics objects created from it have to be
    * disposed by their creators.
    */    
    @Override
    public void dispose() {
    }   
   
    /**
    * Performs default implementation.
    */
    @Override
    public void drawArc(int x, int y, int width, int height,
        int startAngle, int arcAngle) {
        awtGraphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor,
        ImageObserver observer) {
        return awtGraphics.drawImage(img, x, y, bgcolor, observer);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, int x, int y,
        ImageObserver observer) {
        return awtGraphics.drawImage(img, x, y, observer);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, int x, int y, int width,
        int height, Color bgcolor, ImageObserver observer) {
        return awtGraphics.drawImage(img, x, y, width, height, bgcolor, observer);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, int x, int y, int width,
        int height, ImageObserver observer) {
        return
            awtGraphics.drawImage(img, x, y, width, height, observer);
    }
   
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2,
        int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor,
        ImageObserver observer) {
        return awtGraphics.drawImage(img, dx1, dy1, dx2, dy2,
            sx1, sy1, sx2, sy2, bgcolor, observer);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2,
        int dy2, int sx1, int sy1, int sx2, int sy2,
        ImageObserver observer) {
        return awtGraphics.drawImage(img, dx1, dy1, dx2, dy2,
            sx1, sy1, sx2, sy2, observer);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        awtGraphics.drawLine(x1, y1, x2, y2);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void drawOval(int x, int y, int width, int height) {
        awtGraphics.drawOval(x, y, width, height);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints,
        int nPoints) {
        awtGraphics.drawPolygon(xPoints, yPoints, nPoints);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints,
        int nPoints) {
        awtGraphics.drawPolyline(xPoints, yPoints, nPoints);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void drawRoundRect(int x, int y, int width, int height,
        int arcWidth, int arcHeight) {
        awtGraphics.drawRoundRect(x, y, width, height,
            arcWidth, arcHeight);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void fillArc(int x, int y, int width, int height,
        int startAngle, int arcAngle) {
        awtGraphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void fillOval(int x, int y, int width, int height) {
        awtGraphics.fillOval(x, y, width, height);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints,
        int nPoints) {
        awtGraphics.fillPolygon(xPoints, yPoints, nPoints);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        awtGraphics.fillRect(x, y, width, height);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void fillRoundRect(int x, int y, int width, int height,
        int arcWidth, int arcHeight) {
        awtGraphics.fillRoundRect(x, y, width, height,
            arcWidth, arcHeight);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public Shape getClip() {
        // The rendering context saves this value in init and restores it in end.
        return awtGraphics.getClip();
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public Rectangle getClipBounds() {
        return awtGraphics.getClipBounds();
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public Color getColor() {
        return awtGraphics.getColor();
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public Font getFont() {
        return awtGraphics.getFont();
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public FontMetrics getFontMetrics(Font f) {
        return awtGraphics.getFontMetrics(f);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void setClip(int x, int y, int width, int height) {
        awtGraphics.setClip(x, y, width, height);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void setClip(Shape clip) {
        // A null clip removes clipping on the shared graphics; the rendering context passes null
        // when a custom object is drawn.
        awtGraphics.setClip(clip);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void setColor(Color c) {
        awtGraphics.setColor(c);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void setFont(Font font) {
        awtGraphics.setFont(font);
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void setPaintMode() {
        awtGraphics.setPaintMode();
    }
    
    /**
    * Performs default implementation.
    */
    @Override
    public void setXORMode(Color c) {
        // XOR mode stays in effect on the shared Graphics2D, for every wrapper, until setPaintMode
        // is called.
        awtGraphics.setXORMode(c);
    }
}
