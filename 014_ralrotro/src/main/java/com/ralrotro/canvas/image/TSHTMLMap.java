package com.ralrotro.canvas.image;

import com.ralrotro.canvas.image.jpeg.TSJPEGImageCanvas;
import com.ralrotro.canvas.image.png.TSPNGImageCanvas;
import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.visualization.ImageMapRenderingContext;

import java.io.OutputStream;

/**
 * Uses an image map rendering context to produce an HTML image map for an
 * image canvas.
 */
public class TSHTMLMap {

    /**
     * Construct new HTML map.
     * 
     * @param outputStream Stream to which HTML will be written.
     */
    public TSHTMLMap(OutputStream outputStream, boolean isUnicode) {
        // The constructor throws unless the server image export feature is licensed, so no map
        // object can be built without it.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.IMAGE_EXPORT_SERVER);
        this.outputStream = outputStream;
        this.isUnicode = isUnicode;
    }

    /**
     * Get the canvas on which the map is based.
     * 
     * @return an image canvas.
     */
    public TSImageCanvas getImageCanvas() {
        return imageCanvas;
    }

    /**
     * Set the canvas on which the HTML map will be based.
     * 
     * @param canvas an image canvas.
     */
    public void setImageCanvas(TSImageCanvas canvas) {
        imageCanvas = canvas;
    }

    /**
     * Get the name of this map. In the HTML page, this name is specified after
     * the <code>map</code> tag: <br>
     * <code>&lt;map name= 'map_name'&gt;</code>
     * <p>
     * 
     * @return The name for this map.
     */
    public String getMapName() {
        return mapName;
    }

    /**
     * Set the name of this map. In the HTML page, this name is specified after
     * the <code>map</code> tag: <br>
     * <code>&lt;map name= 'map_name'&gt;</code>
     * 
     * @param name The new name for this map.
     */
    public void setMapName(String name) {
        mapName = name;
    }

    /**
     * Produce the HTML code for the image and write it to the output stream.
     * <p>
     * Nothing is written if the canvas (returned by {@link #getImageCanvas()})
     * is null or is not a JPEG or PNG canvas.
     */
    public void createMap() {
        // Only JPEG and PNG canvases produce a map; for a null or any other canvas nothing is
        // written to the stream.
        if (imageCanvas != null 
            && (imageCanvas instanceof TSJPEGImageCanvas || imageCanvas instanceof TSPNGImageCanvas)) {
            final ImageMapRenderingContext imapCtx = new ImageMapRenderingContext(outputStream, isUnicode, mapName);
            final TSBaseRenderingManager renderMng = new TSRenderingManager(imageCanvas.getGraphManager(), imapCtx);
            // The rendering manager and the context get the same canvas transform, so map area
            // coordinates line up with the pixels of the image painted through that transform.
            renderMng.setTransform(imageCanvas.getTransform());
            imapCtx.setTransform(imageCanvas.getTransform());
            // The canvas preferences are passed on so the map is drawn with the same options as
            // the image.
            renderMng.setPreferenceData(imageCanvas.getPreferenceData());
            renderMng.draw();
        }
    }

    // whether the map is written as unicode
    protected boolean isUnicode = false;

    // canvas
    protected TSImageCanvas imageCanvas = null;

    // name of this map
    protected String mapName = null;

    // stream to which the image map will be written
    protected OutputStream outputStream;
}
