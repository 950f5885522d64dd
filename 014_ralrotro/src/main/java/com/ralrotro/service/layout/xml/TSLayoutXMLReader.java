package com.ralrotro.service.layout.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.drawing.xml.TSDEdgeXMLReader;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.drawing.xml.TSDNodeXMLReader;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLReader;
import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.client.TSLayoutProduct;
import com.ralrotro.service.xml.TSServiceInputDataXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLReader;

import java.io.File;
import java.io.Reader;
import java.net.URL;

/**
 * The logic for reading graph manager-related property data from an XML DOM tree.
 * It uses other XML reader classes for reading objects that are loaded into
 * the API this way.
 *
 */
public class TSLayoutXMLReader extends TSCompositeXMLReader {

    private static final long serialVersionUID = 1L;
    
    /**
     * Indicate whether a service should use the server's
     * default options instead of stored default options.
     */
    protected boolean usingLatestDefaults;


    public TSLayoutXMLReader(Reader reader) {
        super(reader);
        openInputStream();
    }


    public TSLayoutXMLReader(File file) {
        super(file);
        openInputStream();
    }


    public TSLayoutXMLReader(String location) {
        super(location);
        openInputStream();
    }


    public TSLayoutXMLReader(URL location) {
        super(location);
        openInputStream();
    }


    /**
     * Registers a TSDGraphManagerXMLReader under its own tag name. Every constructor calls this,
     * so the reader setters below always find a graph manager reader to work on.
     */
    private void openInputStream() {
        TSDGraphManagerXMLReader reader = new TSDGraphManagerXMLReader();
        setReader(reader.getTagName(), reader);
    }


    // Manages the graph manager and its related properties.


    /**
     * Returns the object that receives values read from the XML DOM tree.
     *
     * @return a graph manager.
     */
    public TSGraphManager getGraphManager() {
        return (TSGraphManager) getObjectToRead("graphManager");
    }


    /**
     * Specifies the object to receive values read from the XML DOM tree.
     *
     * @param object a graph manager to serialize in XML.
     */
    public void setGraphManager(TSGraphManager object) {
        setObjectToRead("graphManager", object);
    }


    /**
     * Returns the XML reader that reads the graph manager object.
     *
     * @return the XML reader for the graph manager object.
     */
    public TSGraphManagerXMLReader getGraphManagerReader() {
        // Looks up the key "graphManager", so this finds the reader registered in the constructor
        // only when that reader's tag name is the same key.
        return (TSGraphManagerXMLReader) getReader("graphManager");
    }


    /**
     * Specifies the XML reader that reads the graph manager object.
     *
     * @param reader the XML reader for the graph manager object.
     */
    public void setGraphManagerReader(TSGraphManagerXMLReader reader) {
        setReader("graphManager", reader);
    }


    public TSServiceInputData getServiceInputData(String tag) {
        return (TSServiceInputData) getObjectToRead(tag);
    }


    public void setServiceInputData(String tag,
                                    TSServiceInputData serviceInputData) {
        setObjectToRead(tag, serviceInputData);
        // The tag is both the key for the data object and the identifier of its reader.
        TSServiceInputDataXMLReader reader =
            new TSServiceInputDataXMLReader(tag);
        // The reader takes the usingLatestDefaults value current at this call. A later
        // setUsingLatestDefaults does not reach it.
        reader.setUsingLatestDefaults(usingLatestDefaults);
        setReader(tag, reader);
    }


    public void setServiceInputData(TSServiceInputData serviceInputData) {
        // Uses the service name's default name as the tag, or "layout" when no service name is
        // set. A null argument throws NullPointerException.
        String defaultTag = "layout";

        if (serviceInputData.getServiceName() != null) {
            defaultTag = serviceInputData.getServiceName().getDefaultName();
        }

        setServiceInputData(defaultTag, serviceInputData);
    }


    // Manages the graph and its related properties.


    /**
     * Specifies the XML reader that reads the graph object. Call this method
     * to assign a specialized reader class for a sub-class of TSGraph.
     *
     * @param reader the XML reader for the graph object.
     */
    public void setGraphReader(TSGraphXMLReader reader) {
        getGraphManagerReader().setGraphReader(reader);
    }


    public void setNodeReader(TSNodeXMLReader reader) {
        // Only the graph reader receives the node reader, unlike the edge reader below.
        TSGraphXMLReader graphReader = getGraphManagerReader().getGraphReader();
        graphReader.setNodeReader(reader);
    }


    public void setEdgeReader(TSEdgeXMLReader reader) {
        // The edge reader is installed at both the graph manager level and the graph level, so
        // both hold the same instance.
        getGraphManagerReader().setEdgeReader(reader);
        getGraphManagerReader().getGraphReader().setEdgeReader(reader);
    }


    /**
     * Specifies the XML reader for connectors. It is only applied when the
     * node reader is a TSDNodeXMLReader.
     *
     * @param reader the XML reader for connectors.
     */
    public void setConnectorReader(TSConnectorXMLReader reader) {
        // Attaches to the node reader current at this call. Call setNodeReader first, because a
        // node reader installed later does not get this connector reader.
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        if (nodeReader instanceof TSDNodeXMLReader) {
            TSDNodeXMLReader dnodeReader = (TSDNodeXMLReader) nodeReader;
            dnodeReader.setConnectorReader(reader);
        }
    }


    public void setNodeLabelReader(TSNodeLabelXMLReader reader) {
        // Ignored unless the current node reader is a TSDNodeXMLReader. As with connectors, set
        // the node reader first.
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        if (nodeReader instanceof TSDNodeXMLReader) {
            ((TSDNodeXMLReader) nodeReader).setNodeLabelReader(reader);
        }
    }


    public void setEdgeLabelReader(TSEdgeLabelXMLReader reader) {
        // Uses the graph-level edge reader and is ignored unless it is a TSDEdgeXMLReader.
        TSEdgeXMLReader edgeReader = 
                getGraphManagerReader().getGraphReader().getEdgeReader();
        if (edgeReader instanceof TSDEdgeXMLReader) {
            ((TSDEdgeXMLReader) edgeReader).setEdgeLabelReader(reader);
        }
    }


    /**
     * Specifies the XML reader for connector labels. It is only applied when
     * the node reader is a TSDNodeXMLReader.
     *
     * @param reader the XML reader for connector labels.
     */
    public void setConnectorLabelReader(TSConnectorLabelXMLReader reader) {
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        if (nodeReader instanceof TSDNodeXMLReader) {
            // Relies on the node reader already having a connector reader. The label reader goes
            // to that instance.
            TSConnectorXMLReader connectorReader = ((TSDNodeXMLReader) nodeReader).getConnectorReader();
            connectorReader.setConnectorLabelReader(reader);
        }
    }


    // TSXMLReader API


    /**
     * Overrides the method to return the current product version.
     *
     * @return product version.
     */
    @Override
     protected String getVersion() {
        // Reports the minor version string.
        return TSLayoutProduct.getMinorVersionString();
    }


    /**
     * Overrides the method to return the current product name.
     *
     * @return product name.
     */
    @Override
     protected String getProductName() {
        return TSLayoutProduct.getProductName();
    }
    
    /**
     * @param usingLatestDefaults The usingLatestDefaults to set.
     */
    public void setUsingLatestDefaults(boolean usingLatestDefaults) {
        // Must be called before setServiceInputData to affect the readers it creates. Readers
        // created earlier keep their value.
        this.usingLatestDefaults = usingLatestDefaults;
    }

}
