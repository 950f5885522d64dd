package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Graphics;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
* This is a default implementation of the {@link TSEGraphics} class for drawing to a printer.
*/
public class TSEDefaultPrinterGraphics extends TSEDefaultGraphics implements PrinterGraphics {

    // ===========================================================
    // Member variables
    // ===========================================================

	private static final long serialVersionUID = 1L;

	//============================================================
	// Constructors
	//============================================================

    /**
    * Constructs an instance of this class from a {@link PrinterGraphics
    * PrinterGraphics} object and {@link TSTransform Transform} object.
    * 
    * @param g a {@link Graphics Graphics} object.
    * @see PrinterGraphics
    * @see TSTransform
    */
    public TSEDefaultPrinterGraphics(Graphics g, TSTransform transform) {
        // The parent constructor checks first, so a null or non-2D graphics fails with the
        // parent's message before the printer check runs.
        super(g, transform);
        // This check means the cast in getPrinterJob cannot fail.
        if (!(g instanceof PrinterGraphics)) {
            throw new IllegalArgumentException("graphics not instanceof PrinterGraphics");
        }
    }

    /**
    * Constructs an instance of this class from a {@link PrinterGraphics
    * PrinterGraphics} object, {@link TSTransform Transform} object, and a
    * canvas.
    * 
    * @param g a {@link Graphics Graphics} object.
    * @param canvas an object.
    * @see PrinterGraphics
    * @see TSTransform
    */
    public TSEDefaultPrinterGraphics(Graphics g,
        TSTransform transform, Object canvas) {
        this(g, transform);
        setCanvas(canvas);
    }

    /**
    * Creates a printer graphics object that wraps the same {@link PrinterGraphics
    * PrinterGraphics} object and canvas but uses the given {@link TSTransform Transform} object.
    * 
    * @see PrinterGraphics
    * @see TSTransform
    */
    @Override
    public TSEGraphics deriveGraphics(TSTransform transform) {
        if (transform == null) {
            throw new IllegalArgumentException("null transform");
        }
        // Overridden so derived graphics keep the printer type. It goes through the three-argument
        // constructor, so the same checks run again and the canvas carries over.
        return new TSEDefaultPrinterGraphics(
            getGraphics(), transform, getCanvas());
    }

    /**
    * Returns the printer job of the underlying printer graphics.
    */
    public PrinterJob getPrinterJob() {
        // The cast always succeeds because the constructor accepts only PrinterGraphics.
        return ((PrinterGraphics)awtGraphics).getPrinterJob();
    }

}
