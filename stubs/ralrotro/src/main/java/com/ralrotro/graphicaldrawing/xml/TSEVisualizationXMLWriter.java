// Stand-in: plain replacement for the graph library's missing visualization XML writer; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.xml.TSServiceInputDataXMLWriter;
import com.ralrotro.util.xml.TSCompositeXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Writes a graph manager and its layout options into one XML document: the graph manager under
 * "graphManager" (with the graphical node writer) and the options under "serviceInputData".
 */
public class TSEVisualizationXMLWriter extends TSCompositeXMLWriter {

    private static final String GRAPH_MANAGER_KEY = "graphManager";

    private static final String SERVICE_INPUT_DATA_KEY = "serviceInputData";

    public TSEVisualizationXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    public void setGraphManager(TSEGraphManager graphManager) {
        TSDGraphManagerXMLWriter writer = new TSDGraphManagerXMLWriter();
        writer.getGraphWriter().setNodeWriter(new TSENodeXMLWriter());
        setWriter(GRAPH_MANAGER_KEY, writer);
        setObjectToWrite(GRAPH_MANAGER_KEY, graphManager);
    }

    public void setServiceInputData(TSEAllOptionsServiceInputData inputData) {
        setWriter(SERVICE_INPUT_DATA_KEY, new TSServiceInputDataXMLWriter());
        setObjectToWrite(SERVICE_INPUT_DATA_KEY, inputData);
    }
}
