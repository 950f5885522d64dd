package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.File;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * The XML reader for reading to a TSConnectorBuilder, TSEdgeBuilder,
 * TSGraphBuilder, TSLabelBuilder or TSNodeBuilder.
 */
public class TSObjectBuilderXMLReader extends TSCompositeUIXMLReader
{
    private static final long serialVersionUID = 1L;

    /**
     * Null leaves the global TSEImage loader untouched during processDOMElement. A non-null value
     * is installed only for the duration of that call.
     */
    protected Class imageLoaderClass;


    /**
     * Creates a new <code>TSObjectBuilderXMLReader</code> that does not set
     * images during composite UI creation. The image loader should
     * be already set.
     */
    public TSObjectBuilderXMLReader()
    {
        super();
    }


    /**
     * Creates a new <code>TSObjectBuilderXMLReader</code> that sets the specified
     * image loader during composite UI creation.
     * @param imageLoaderClass the specified loader for images
     */
    public TSObjectBuilderXMLReader(Class imageLoaderClass)
    {
        super();
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Creates a <code>TSObjectBuilderXMLReader</code> object that sets
     * information and properties from the given file to a TSObjectBuilder.
     * @param file the XML file to be used to set an TSObjectBuilder
     */
    public TSObjectBuilderXMLReader(File file)
    {
        super(file);
    }


    /**
     * Creates a <code>TSObjectBuilderXMLReader</code> object that sets
     * information and properties from the given file to a TSObjectBuilder.
     * @param file the XML file to be used to set an TSObjectBuilder
     * @param imageLoaderClass the specified loader for images
     */
    public TSObjectBuilderXMLReader(File file, Class imageLoaderClass)
    {
        super(file);
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Creates a <code>TSObjectBuilderXMLReader</code> object that sets
     * information and properties from the given path name to a TSObjectBuilder.
     * @param pathname the path and name of the XML file to read
     */
    public TSObjectBuilderXMLReader(String pathname)
    {
        super(pathname);
    }


    /**
     * Creates a <code>TSObjectBuilderXMLReader</code> object that sets
     * information and properties from the given path name to a TSObjectBuilder.
     * @param pathname the path and name of the XML file to read
     * @param imageLoaderClass the specified loader for images
     */
    public TSObjectBuilderXMLReader(String pathname, Class imageLoaderClass)
    {
        super(pathname);
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Creates a <code>TSObjectBuilderXMLReader</code> object that sets
     * information and properties from the given XML URL to a TSObjectBuilder.
     * @param url the XML URL to be used to set an TSObjectBuilder
     */
    public TSObjectBuilderXMLReader(URL url)
    {
        super(url);
    }


    /**
     * Creates a <code>TSObjectBuilderXMLReader</code> object that sets
     * information and properties from the given XML URL to a TSObjectBuilder.
     * @param url the XML URL to be used to set an TSObjectBuilder
     * @param imageLoaderClass the specified loader for images
     */
    public TSObjectBuilderXMLReader(URL url, Class imageLoaderClass)
    {
        super(url);
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Sets the specified image loader.
     * @param imageLoaderClass the specified loader
     */
    public void setImageLoaderClass(Class imageLoaderClass)
    {
        // Takes effect on the next processDOMElement call. A call already running restores the
        // loader it replaced, not this one.
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * The TSObjectBuilder to which to add the information contained in the
     * XML data source.
     */
    private TSObjectBuilder objectBuilder;


    /**
     * Obtains the TSObjectBuilder to which to add the information
     * contained in the XML data source.
     * @return the TSObjectBuilder to which to add the information
     *         contained in the XML data source
     */
    public TSObjectBuilder getObjectBuilder()
    {
        return objectBuilder;
    }


    /**
     * Sets a TSObjectBuilder to which to add the information contained in the
     * XML data source.
     * @param builder a TSObjectBuilder of the XML data source
     */
    public void setObjectBuilder(TSObjectBuilder builder)
    {
        // Stores the builder first, then clears what a previous read left behind, so a new builder
        // never inherits the prior shape, size, name, tooltip or URL.
        this.objectBuilder = builder;
        // init() runs before the explicit resets below, so these values are the ones in force
        // after this call.
        init();
        setCompositeUI(null);
        setShape(null);
        // Width and height reset to -1.0 and resizability to -1. These are the values copied into
        // a node, connector or label builder if the XML does not set them.
        setSize(-1.0, -1.0);
        setResizability(-1);
        setNameString("");
        setTooltipText("");
        setURLProperty(null);
    }


    /**
     * The processDOMElement of the DOM element belonging to an XML-file. To obtain the XML information
     * from the file, get the information from the file with the XML parser and transform it into
     * DOM element, and then call this method.
     * @param element the DOM element to be processed
     * @exception TSObjectNotFoundException if a needed object could not be created from an information string,
     *                                      or the object is not in the stores
     */
    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        TSGraphBuilder graphBuilder = null;
        TSNodeBuilder nodeBuilder = null;
        TSEdgeBuilder edgeBuilder = null;
        TSConnectorBuilder connectorBuilder = null;
        TSLabelBuilder labelBuilder = null;

        // The image loader is global to TSEImage. It is swapped in only for this read and put back
        // in the finally block, so other readers keep their own loader even if parsing throws.
        Class oldImageLoaderClass = TSEImage.getLoaderClass();
        if(imageLoaderClass != null)
        {
            TSEImage.setLoaderClass(imageLoaderClass);
        }
        try
        {
            // Picks the default composite UI class that matches the builder type before the
            // superclass parses. Only one branch runs. If the builder is none of these types, no
            // default is set here and no builder field is filled afterwards.
            if(objectBuilder instanceof TSGraphBuilder)
            {
                graphBuilder = (TSGraphBuilder)objectBuilder;
                setDefaultClass(TSCompositeGraphUI.class);
            }
            else if(objectBuilder instanceof TSNodeBuilder)
            {
                nodeBuilder = (TSNodeBuilder)objectBuilder;
                setDefaultClass(TSCompositeNodeUI.class);
            }
            else if(objectBuilder instanceof TSEdgeBuilder)
            {
                edgeBuilder = (TSEdgeBuilder)objectBuilder;
                setDefaultClass(TSCompositeEdgeUI.class);
            }
            else if(objectBuilder instanceof TSConnectorBuilder)
            {
                connectorBuilder = (TSConnectorBuilder)objectBuilder;
                setDefaultClass(TSCompositeConnectorUI.class);
            }
            else if(objectBuilder instanceof TSLabelBuilder)
            {
                labelBuilder = (TSLabelBuilder)objectBuilder;
                setDefaultClass(TSCompositeLabelUI.class);
            }

            // The composite UI, shape, size and text properties read below only exist after this
            // call, so it must come before copying into the builder.
            super.processDOMElement(element);

            // Both checks are needed. The XML may produce a composite UI of a different kind than
            // the builder expects, and then the builder is left unchanged. Each kind copies only
            // the properties its builder accepts: graphs take no shape, size or tooltip, edges
            // take no shape or size, and labels take no shape.
            if((getCompositeUI() instanceof TSCompositeGraphUI) && (graphBuilder != null))
            {
                graphBuilder.setGraphUI((TSCompositeGraphUI)getCompositeUI());
                graphBuilder.setAttributedObject(getAttributedObject());
                graphBuilder.setName(getNameString());
            }
            else if((getCompositeUI() instanceof TSCompositeNodeUI) && (nodeBuilder != null))
            {
                nodeBuilder.setNodeUI((TSCompositeNodeUI)getCompositeUI());
                nodeBuilder.setAttributedObject(getAttributedObject());
                nodeBuilder.setShape(getShape());
                nodeBuilder.setSize(getWidth(), getHeight());
                nodeBuilder.setResizability(getResizability());
                nodeBuilder.setName(getNameString());
                nodeBuilder.setTooltipText(getTooltipText());
                nodeBuilder.setURL(getURLProperty());
            }
            else if((getCompositeUI() instanceof TSCompositeEdgeUI) && (edgeBuilder != null))
            {
                edgeBuilder.setEdgeUI((TSCompositeEdgeUI)getCompositeUI());
                edgeBuilder.setAttributedObject(getAttributedObject());
                edgeBuilder.setName(getNameString());
                edgeBuilder.setTooltipText(getTooltipText());
                edgeBuilder.setURL(getURLProperty());
            }
            else if((getCompositeUI() instanceof TSCompositeConnectorUI) && (connectorBuilder != null))
            {
                connectorBuilder.setConnectorUI((TSCompositeConnectorUI)getCompositeUI());
                connectorBuilder.setAttributedObject(getAttributedObject());
                connectorBuilder.setShape(getShape());
                connectorBuilder.setSize(getWidth(), getHeight());
                connectorBuilder.setName(getNameString());
                connectorBuilder.setTooltipText(getTooltipText());
                connectorBuilder.setURL(getURLProperty());
            }
            else if((getCompositeUI() instanceof TSCompositeLabelUI) && (labelBuilder != null))
            {
                labelBuilder.setLabelUI((TSCompositeLabelUI)getCompositeUI());
                labelBuilder.setAttributedObject(getAttributedObject());
                labelBuilder.setSize(getWidth(), getHeight());
                labelBuilder.setResizability(getResizability());
                labelBuilder.setName(getNameString());
                labelBuilder.setTooltipText(getTooltipText());
                labelBuilder.setURL(getURLProperty());
            }
        }
        catch (TSObjectNotFoundException e)
        {
            // The exception is printed and then rethrown, so callers still see it. The finally
            // block restores the loader in either case.
            TSSystem.printException(e);
            throw e;
        }
        finally
        {
            // This matches the condition of the swap above. When no loader was given, nothing was
            // replaced, so nothing is restored.
            if(imageLoaderClass != null)
            {
                TSEImage.setLoaderClass(oldImageLoaderClass);
            }
        }
    }
}
