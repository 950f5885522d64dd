// Stand-in: plain replacement for the graph library's missing JPEG image canvas; holds only the members the existing code calls.
package com.ralrotro.canvas.image.jpeg;

import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.util.TSRuntimeException;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * An image canvas that writes the drawing as JPEG.
 */
public class TSJPEGImageCanvas extends TSImageCanvas {

    private TSImageCanvasPreferenceTailor preferenceTailor;

    public TSJPEGImageCanvas(TSEGraphManager graphManager, OutputStream outputStream) {
        super(graphManager, outputStream);
    }

    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
        if (preferenceTailor == null) {
            preferenceTailor = new TSImageCanvasPreferenceTailor(getPreferenceData());
        }
        return preferenceTailor;
    }

    protected void encodeImage(OutputStream outputStream, BufferedImage bufferedImage) {
        try {
            // JPEG has no alpha channel: the image is copied onto an RGB image first.
            BufferedImage rgb = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(bufferedImage, 0, 0, null);
            ImageIO.write(rgb, "jpg", outputStream);
        } catch (Exception e) {
            TSRuntimeException exception = new TSRuntimeException(e.getMessage());
            exception.setOriginalException(e);
            throw exception;
        }
    }
}
