package com.ralrotro.canvas.image.png;

import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.util.TSRuntimeException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Concrete implementation of an image canvas that will create a PNG image.
 */
public class TSPNGImageCanvas extends TSImageCanvas {

    /**
     * Constructor.
     *
     * @param graphManager  the display-object model that owns this image canvas
     * @param outputStream  the output stream to stream the PNG to.
     */
    public TSPNGImageCanvas(TSEGraphManager graphManager, OutputStream outputStream) {
        super(graphManager, outputStream);
    }


    /**
     * Get the preference tailor for this image canvas.
     *
     * @return  the preference tailor
     */
    @Override
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
        // Created on first request and reused afterward, so every caller shares one tailor over
        // this canvas's preference data.
        if (preferenceTailor == null) {
            preferenceTailor = new TSPNGImageCanvasPreferenceTailor(getPreferenceData());
        }
        return preferenceTailor;
    }


    /**
     * The goal of this method is to write the image to the specified output
     * stream.
     *
     * @param outputStream  the output stream to write the image.
     * @param bufferedImage the buffered image to stream out.
     */
    @Override
    protected void encodeImage(OutputStream outputStream,
                               BufferedImage bufferedImage) {

        try {
            writePng(outputStream, bufferedImage);
        } catch (Exception e) {
            // Any failure, checked or unchecked, is rethrown as a TSRuntimeException that keeps
            // the message and holds the original exception.
            TSRuntimeException exception = new TSRuntimeException(e.getMessage());
            exception.setOriginalException(e);
            throw exception;
        }
    }


    /**
     * Writes a PNG and closes the output stream.
     *
     * @param outputStream  the output stream to write to
     * @param bufferedImage the buffered image to stream out.
     *
     * @throws IOException if writing to the stream fails.
     */
    private void writePng(OutputStream outputStream, BufferedImage bufferedImage) throws IOException {
        ImageIO.write(bufferedImage, "png", outputStream);
        outputStream.flush();
        // The stream is closed after writing, so a given stream can receive only one image, and
        // callers must not write to it afterward.
        outputStream.close();
    }


    TSPNGImageCanvasPreferenceTailor preferenceTailor = null;

}
