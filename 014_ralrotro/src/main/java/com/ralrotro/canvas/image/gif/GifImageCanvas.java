package com.ralrotro.canvas.image.gif;

import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.image.GraphicsImageEncoder;
import com.ralrotro.util.TSRuntimeException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Specialization of TSImageCanvas that renders graphs in the GIF format.
 * 
 */
public class GifImageCanvas extends TSImageCanvas {

    /**
     * Constructs GIF image canvas.
     *
     * @param gManager the graph manager to render.
     * @param outputStream the stream to render to.
     */
    public GifImageCanvas(TSEGraphManager gManager, OutputStream outputStream) {
        super(gManager, outputStream);

    }


    /**
     * Initialize the fields used in the rendering process.
     */
    @Override
    protected void init() {
        super.init();
        new GifPreferenceTailor(getPreferenceData());
        
    }

    @Override
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
    	// The tailor is created on first request and then reused. It stays bound to the preference
    	// data present at that time, so a later setPreferenceData does not reach it.
    	if(tailor==null){
    		tailor = new GifPreferenceTailor(getPreferenceData());
    		
    	}
    	return tailor;
    }
    
    @Override
    protected void encodeImage(OutputStream out, BufferedImage img) {
        // The abstract method declares no checked exceptions, so any failure, including an
        // IOException, is rethrown as a TSRuntimeException with the cause attached.
        try {
            this.writeImage(out, img);
        } 
        catch (Exception e) {
            TSRuntimeException tse = new TSRuntimeException(e.getMessage());
            tse.setOriginalException(e);
            throw tse;
        }
    }
    
    private void writeImage(OutputStream outputStream, Image image) throws 
                    IOException {
        GraphicsImageEncoder.encode(outputStream, image); 

    }
    
    /**
     * Returns an indexed image type.
     * {@inheritDoc}
     */
    @Override
    protected int getBufferedImageType() {
        // GIF stores palette based pixels, so the image is created indexed instead of RGB.
        return BufferedImage.TYPE_BYTE_INDEXED;
    }

    GifPreferenceTailor tailor = null;
    
}
