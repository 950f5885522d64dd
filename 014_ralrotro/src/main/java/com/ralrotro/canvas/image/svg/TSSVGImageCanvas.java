package com.ralrotro.canvas.image.svg;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderingContext;
import com.ralrotro.canvas.rendering.svg.TSESVGGraphics;
import com.ralrotro.canvas.rendering.svg.TSESVGRenderingContext;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSRuntimeException;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Concrete implementation of an image canvas that will create a SVG image.
 */
public class TSSVGImageCanvas extends TSImageCanvas {

    /**
     * Constructor.
     *
     * @param graphManager  the display-object model that owns this image canvas
     * @param outputStream  the output stream to stream the SVG to.
     */
    public TSSVGImageCanvas(TSEGraphManager graphManager, OutputStream outputStream) {
        super(graphManager, outputStream);
    }


    /**
     * Get the preference tailor for this image canvas.
     *
     * @return  the preference tailor
     */
    @Override
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
        if (preferenceTailor == null) {
            preferenceTailor = new TSSVGImageCanvasPreferenceTailor(getPreferenceData());
        }
        return preferenceTailor;
    }


    /**
     * This method is unused in the SVG image canvas.
     *
     * @param outputStream  the output stream to write the image.
     * @param bufferedImage the buffered image to stream out.
     */
    @Override
    protected void encodeImage(OutputStream outputStream,
                               BufferedImage bufferedImage) {
    }



    /**
     * Paints this canvas' content to the output stream set on this canvas.
     */
    @Override
    public void paint() {
        // Unstructured output is drawn through Batik's SVGGraphics2D. Structured output builds a
        // DOM with TSESVGGraphics and serializes it with a JAXP transformer, which makes
        // setStructured before paint() decisive.
        if (!structured) {
            paint(outputStream);
        } else {
            // init() must run before the document is built, because drawing depends on the state
            // it prepares.
            init();
            Document document = buildDocument();
            try {                
                writeDocument(outputStream, document);
            } catch (TransformerException e) {
                TSRuntimeException exception = new TSRuntimeException(e.getMessage());
                exception.setOriginalException(e);
                
                throw exception;
            } catch (FactoryConfigurationError e) {
                throw new TSRuntimeException("Could not locate a factory class");
            }
        }
    }
    
    
    /**
     * Paints this canvas' content using the specified output stream.
     * 
     * @param outputStream  the stream to which to draw.
     *    
     * @see #paint()
     */
    public void paint(OutputStream outputStream) {
        // The check runs only when getCl() is true and the server export feature is not licensed.
        // The client feature is required only when writing to a file from a visible Swing canvas
        // that shows this same graph manager. Every other case requires the server feature.
        if(getCl() && !TSILicenseManager.checkLicense(TSInternalFeatures.IMAGE_EXPORT_SERVER)) {
            try {
                // The Swing canvas class is looked up by name, so this code needs no compile-time
                // Swing dependency. If the class cannot be loaded, the server feature is required.
                if(displayCanvas != null &&
                   displayCanvas.isVisible() &&
                   displayCanvas.getGraphManager() == getGraphManager() && // only for same graphManager
                   Class.forName("com.ralrotro.interactive.swing.TSSwingCanvas").isInstance(displayCanvas) && //NOI18N
                   (outputStream instanceof FileOutputStream)) {
                    TSILicenseManager.checkLicenseException(TSInternalFeatures.IMAGE_EXPORT_CLIENT);
                }else {
                    TSILicenseManager.checkLicenseException(TSInternalFeatures.IMAGE_EXPORT_SERVER);
                }
            }catch(ClassNotFoundException e) {
                // the Swing canvas class is not available.
                TSILicenseManager.checkLicenseException(TSInternalFeatures.IMAGE_EXPORT_SERVER);
            }
        }
        
        // The stream passed in replaces the canvas's stored stream, so later use of outputStream
        // refers to this one.
        this.outputStream = outputStream;
        init();
        
        try {
            writeSvg(outputStream);
        } catch (IOException e) {
            TSRuntimeException exception = new TSRuntimeException(e.getMessage());
            exception.setOriginalException(e);
            
            throw exception;
        }
    }



    /**
     * Sets the transform used for the viewBox value and for rendering
     * the structured SVG output.
     *
     * @param transform The transform which is needed for the viewBox.
     *
     * @see TSTransform
     */
    public void setTransform(TSTransform transform) {
        this.transform = transform;
    }


    public void setPrintPreview(boolean printPreview) {
        this.printPreview = printPreview;
    }


    /**
     * Sets whether the SVG output is structured and whether it is an overview.
     * <p>
     * If a structured SVG output is desired then this method needs to 
     * be called before the <code>paint()</code> method.
     *
     * @param structured Is the SVG output structured ?
     * @param overview Is the SVG output the entire graph ?
     */
    public void setStructured(boolean structured, boolean overview) {
        this.structured = structured;
        this.overview = overview;
    }


    /**
     * Returns whether the SVG output is structured or not.
     *
     * @return <code>true</code> if SVG X/W3C format; otherwise <code>false</code>
     * for SVG output via Batik's <code>SVGGraphics2D</code> class.
     *
     * @see #setStructured(boolean, boolean)
     */
    public boolean isStructured() {
        return this.structured;
    }



    /**
     * Writes the image to the given stream as an SVG using
     * Batik's <code>SVGGraphics2D</code> class.
     *
     * @param outputStream  the output stream.
     */
    private void writeSvg(OutputStream outputStream) throws IOException {
        Writer writer = null;
        
        writer = new OutputStreamWriter(outputStream, "UTF-8");

        DOMImplementation impl = GenericDOMImplementation.getDOMImplementation();
        Document document = impl.createDocument(null, "svg", null);

        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
        
        // The size comes from imageWidth and imageHeight as they stand after init().
        svgGenerator.setSVGCanvasSize(new Dimension(imageWidth, imageHeight));
        
        // Indicates if Batik exports the CSS styles within the graphics element
        // or as a separate stylesheet.
        boolean useCSS = System.getProperty("useCss" ,"true"). //NOI18N
                            equalsIgnoreCase("true"); //NOI18N
        
        TSTransform t = getTransform();
        
        TSEGraphics canvasGraphics = new TSEDefaultGraphics(svgGenerator, t);
        // The graph manager's current canvas and canvas transform are switched to this export for
        // the drawing and restored in finally, so a failure while drawing does not leave the
        // display canvas redirected.
        TSCanvas oldCanvas = getGraphManager().getCurrentCanvas();
        TSTransform canvasTransform = getGraphManager().getCanvasTransform();
        try {
            // When this canvas is already current, nothing is switched and nothing is restored.
            if(oldCanvas != this) {
                getGraphManager().setCurrentCanvas(this);
                getGraphManager().setCanvasTransform(t);
            }

            TSEGraphicsRenderingContext renderingContext = new TSEGraphicsRenderingContext(canvasGraphics);
            TSBaseRenderingManager renderingManager = new TSRenderingManager(graphManager, renderingContext);
            renderingManager.setTransform(getTransform());
            renderingManager.setGrid(getGrid());
            renderingManager.setPreferenceData(getPreferenceData());
            renderingManager.setRenderableObjects(renderableObjects);
            renderingManager.draw();
       } finally {
           if( oldCanvas != this) {
               getGraphManager().setCurrentCanvas(oldCanvas);
               getGraphManager().setCanvasTransform(canvasTransform);
           }
       }
        
        canvasGraphics.dispose();
        // A fresh tailor over the same preference data reads the compressed option as it currently
        // stands.
        boolean compressed = new TSSVGImageCanvasPreferenceTailor(getPreferenceData()).isCompressed();
        if (compressed) {
            // When compression is on, the text goes through gzip into the caller's stream. Closing
            // the writer finishes the gzip data and closes outputStream.
            writer = new OutputStreamWriter(new GZIPOutputStream(outputStream), "UTF-8");
        }
        
        if (writer != null) {
            // useCSS stays true unless the useCss system property holds a value other than "true"
            // (compared case-insensitively).
            svgGenerator.stream(writer, useCSS);
        }
        
        //force closure
        writer.close();
    }


    /**
     * Writes the image to the given stream as an SVG.
     *
     * @param outputStream  the output stream.
     * @param document      the DOM document.
     * @throws TransformerException If there is a transformation failure.
     * @throws FactoryConfigurationError If no factory was found.
     */
    private void writeDocument(OutputStream outputStream, Document document) throws TransformerException, FactoryConfigurationError {
        // A transformer created without a stylesheet copies the DOM unchanged, adding only the
        // output properties set below.
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //NOI18N        
        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd"); //NOI18N
        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD SVG 1.0//EN"); //NOI18N
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");           
        try {
            // This key is processor-specific. A processor that rejects it throws
            // IllegalArgumentException, which is ignored, and indentation then uses the
            // processor's default.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //NOI18N        
        }catch(IllegalArgumentException ex) {
        //ignore in case Xalan isn't used.
        }

        // Merges adjacent text nodes before serializing.
        document.normalize();
        DOMSource source = new DOMSource();
        source.setNode(document);
        boolean compressed = new TSSVGImageCanvasPreferenceTailor(getPreferenceData()).isCompressed();
        if (compressed) {
            try {
                // Closing the writer completes the gzip trailer and closes outputStream. The
                // uncompressed branch below does not close the stream.
                OutputStreamWriter writer = new OutputStreamWriter(new GZIPOutputStream(outputStream), "UTF-8");
                StreamResult result = new StreamResult(writer);
                transformer.transform(source, result);
                
                writer.close();
            }
            catch (IOException e) {
                TSRuntimeException exception = new TSRuntimeException(e.getMessage());
                exception.setOriginalException(e);
                
                throw exception;
            }
        }
        else {
            StreamResult result = new StreamResult(outputStream);
            transformer.transform(source, result);
        }        
    }


    /**
     * Writes the image to a new DOM document as an SVG.
     *
     * @return <code>Document</code> An SVG Document object.
     */
    private Document buildDocument() {
        Document document = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.newDocument();
            Element rootElement = document.createElement("svg");           
            document.appendChild(rootElement);
        } catch (ParserConfigurationException pce) {
            // ignored; the document stays null.
        }
        
        // Instantiate a TSESVGGraphics, which we will pass to the
        // rendering manager.
        TSESVGGraphics svgGraphics = new TSESVGGraphics(document);
        // The transform field is used below for the viewBox and rendering, so setTransform must be
        // called before a structured paint.
        svgGraphics.setTSTransform(transform);
        TSSVGImageCanvasPreferenceTailor preferenceTailor = new TSSVGImageCanvasPreferenceTailor(getPreferenceData());
        TSESVGRenderingContext renderingContext = new TSESVGRenderingContext(svgGraphics, document);
        renderingContext.setOverview(overview);
        renderingContext.setPrintPreview(printPreview);
        renderingContext.setContainsJavaScript(preferenceTailor.containsJavaScript());
        renderingContext.setPropertyManager(getPropertyManager());
        
        TSConstRect viewBox = preferenceTailor.getViewBox();
        //if the user specified viewBox option, convert the world coordinates to device coordinates.
        if(viewBox != null ) {
            // A world viewBox is consulted only when a device viewBox is also set, and it then
            // replaces the device viewBox. Corners map directly: a device rectangle at x=10, y=20
            // with width 100 and height 50 gives (10, 20, 110, 70).
            if(preferenceTailor.getWorldViewBox()!=null) {
                Rectangle deviceRect = transform.boundsToDevice(preferenceTailor.getWorldViewBox());
                viewBox = new TSConstRect(deviceRect.getMinX(), deviceRect.getMinY(), deviceRect.getMaxX(), deviceRect.getMaxY());
            }
        }
        
        // An overview always uses the full device bounds from the origin. For example, 800 by 600
        // device bounds give (0, 0, 800, 600).
        if(viewBox == null || overview) {
            viewBox = new TSConstRect(0.0, 0.0, transform.getDeviceBounds().getWidth(), transform.getDeviceBounds().getHeight());
        }
        
        // The last rectangle holds the preferred width and height, anchored at the origin.
        renderingContext.initializeRootElement(viewBox, graphManager.getMainDisplayGraph().getFrameBounds(), new TSConstRect(0.0, 0.0, preferenceTailor.getWidth(), preferenceTailor.getHeight()));
        
        // For ordinary exports both viewBox options are cleared after use, so they apply to one
        // paint only. Overview and print preview keep them for later paints.
        if(!overview && !printPreview) {
            preferenceTailor.setViewBox(null);
            preferenceTailor.setWorldViewBox(null);
        }
        
        // Unlike writeSvg, this path neither sets renderable objects nor switches the graph
        // manager's current canvas.
        TSBaseRenderingManager renderingManager = new TSRenderingManager(graphManager, renderingContext);
        renderingManager.setGrid(getGrid());
        renderingManager.setTransform(transform);
        renderingManager.setPreferenceData(getPreferenceData());
        renderingManager.draw();
        
        return document;
    }
    
    /**
     * Returns the property manager used by this image canvas.
     *
     * @return   the property manager.
     */
    public TSEInspectorPropertyManager getPropertyManager() {
        return propertyManager;
    }

    /**
     * Sets the property manager used by this image canvas.
     *
     * @param propertyManager    the property manager.
     */
    public void setPropertyManager(TSEInspectorPropertyManager propertyManager) {
        this.propertyManager = propertyManager;
    }


    /**
     * Defaults to unstructured Batik output. Only setStructured changes it.
     */
    boolean structured = false;
    


    TSSVGImageCanvasPreferenceTailor preferenceTailor = null;


    TSTransform transform;
    TSEInspectorPropertyManager propertyManager;
    boolean overview;
    boolean printPreview;
}
