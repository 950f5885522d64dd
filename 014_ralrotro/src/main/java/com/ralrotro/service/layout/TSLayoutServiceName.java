package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.TSSerializer;
import com.ralrotro.service.TSServiceDescriptionReader;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.layout.xml.TSConstraintEnumerationTable;
import com.ralrotro.service.layout.xml.TSLayoutConstraintXMLReader;
import com.ralrotro.service.layout.xml.TSLayoutConstraintXMLWriter;
import com.ralrotro.service.xml.TSConstraintManagerXMLReader;
import com.ralrotro.service.xml.TSConstraintXMLReader;
import com.ralrotro.service.xml.TSConstraintXMLWriter;
import com.ralrotro.service.xml.TSServiceInputDataXMLReader;
import com.ralrotro.util.xml.TSMappingTable;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * This class defines a namespace for the background engine services.
 */
public class TSLayoutServiceName extends TSServiceName {
    
    
    private static final long serialVersionUID46 = 1L;
    
    /**
     * Returns the serializer used by layout services.
     *
     * @return   The serializer of layout services.
     */
    public TSSerializer getSerializer() {
        // The serializer is a static field, so every instance of this class, including TYPE,
        // returns the same object.
        return serializer;
    }
    
    /**
     * Returns the service description used by layout services.
     *
     * @return   The service description reader used by layout services.
     */
    public TSServiceDescriptionReader getServiceDescription() {
        // This is also static and shared. It is assigned in the static block below, which runs
        // after TYPE has been constructed.
        return serviceDescription;
    }
    
    /**
     * Returns the default name of this service name.
     *
     * @return   The default name of layout services.
     */
    public String getDefaultName() {
        return "layout";
    }
    
    /**
     * This parses and sets the content of a constraint manager. The
     * <code>&lt;constraintManager&gt;</code> element will get written out
     * on a <code>&lt;parent&gt;</code> ie. parent="nodelist1" where nodelist1 can be
     * either the name of a graph or a subgraphList.  If the constraint manager does not
     * exist it will be created.
     * @param e A valid constraintManager element.
     * @param in An instance of a service input data XML reader responsible for reading the XML document.
     */
    public void readConstraintManager(Element e, TSServiceInputDataXMLReader in) {
        TSLayoutConstraintManager mgr;
        // The parent attribute names an object the reader already knows, such as a graph or a
        // subgraph list.
        String parentName = TSXMLUtilities.parseStringAttribute("parent", e);
        Object     parent = in.getObject(parentName);
        
        // An unknown name fails here, before any option lookup, and the exception carries the
        // missing name.
        if (parent==null) throw new TSObjectNotFoundException(parentName);
        // The manager is stored as an option on the parent under this key. The same key is used
        // when a manager is created below.
        mgr = (TSLayoutConstraintManager) in.getServiceInputData().getValue(parent, "all:all:graphManager:constraintManager");
        // A manager is created only for graph manager parents. For any other parent a missing
        // manager stays null and is handed to the reader as is.
        if ((parent instanceof TSDGraphManager) && (mgr==null)) {
            mgr = new TSLayoutConstraintManager();
            mgr.setGraphManager((TSDGraphManager)parent);
            in.getServiceInputData().setOption(parent, "all:all:graphManager:constraintManager", mgr);
        }
        if (e!=null) {
            TSConstraintManagerXMLReader tmpReader = new TSConstraintManagerXMLReader();
            tmpReader.setParent(in);
            // Constraint elements are parsed with this service name's layout constraint reader.
            tmpReader.setConstraintReader(getConstraintReader());
            tmpReader.setConstraintManager(mgr);
            tmpReader.processDOMElement(e);
        }
    }
    
    
    /**
     * Converts a value to a string depending on its type. This method performs a
     * simple string conversion, however basic geometry classes are converted to
     * a fixed format.
     * @param type The type of the value given to be given as a string.
     * @param value  The value to be converted to a string.
     * @param out    The XML document being written.
     * @return The XML value as a string.
     */
    @Override
    public String convertValueToString(String type, Object value, TSXMLWriter out) {
        // Unknown types are passed to the superclass. A null value yields null only for
        // List<TSPoint>, because the point and size branches dereference the value.
        String returnValue = null;
        
        if ("TSPoint".equals(type)) {
            TSConstPoint point = (TSConstPoint)value;
            // A point or size becomes two numbers separated by one space, so (3.5, 7) gives "3.5
            // 7.0". convertStringToValue splits on that space.
            returnValue = "" + point.getX() + ' ' + point.getY();
        }
        else if ("TSSize".equals(type)) {
            TSConstSize size = (TSConstSize)value;
            returnValue = "" + size.getWidth() + ' ' + size.getHeight();
        }
        else if ("List<TSPoint>".equals(type)) {
            if (value!=null) {
                Iterator itr = ((List)value).iterator();
                // The capacity guesses 32 characters per point, and the buffer grows if that is
                // too small.
                StringBuffer returnBuffer = new StringBuffer(32*((List)value).size());
                while (itr.hasNext()) {
                    TSConstPoint point = (TSConstPoint)itr.next();
                    // Each point is written as "(x,y)" with single spaces between points, for
                    // example "(1.0,2.0) (3.0,4.0)", which is the form the reader tokenizes.
                    returnBuffer.append('(');
                    returnBuffer.append(String.valueOf(point.getX()));
                    returnBuffer.append(',');
                    returnBuffer.append(String.valueOf(point.getY()));
                    returnBuffer.append(")");
                    if (itr.hasNext())  returnBuffer.append(' ');
                }
                returnValue = returnBuffer.toString();
            }
        }
        else returnValue = super.convertValueToString(type, value, out);
        return returnValue;
    }
    
    /**
     * Converts an XML string to its Java value representation depending on the
     * specified type. This method performs a simple string conversion, but basic
     * geometry classes are treated specially.
     *
     * @param type  The type of the given value.
     * @param value The XML string to be converted to a Java object.
     * @param in    The XML document being read.
     * @return The Java object created from the given value.
     */
    @Override
    public Object convertStringToValue(String type, String value, TSXMLReader in) {
        Object returnValue = null;
        
        if ("TSPoint".equals(type)) {
            // The value is split at its first space, so "3.5 7.0" gives x 3.5 and y 7.0. A value
            // without a space makes indexOf return -1 and substring throw, and a null value throws
            // too. Text that is not a number throws NumberFormatException.
            double x = Double.parseDouble(value.substring(0,value.indexOf(" ")));
            double y = Double.parseDouble(value.substring(value.indexOf(" ")+1));
            returnValue = new TSConstPoint(x, y);
        }
        else if ("TSSize".equals(type)) {
            double width = Double.parseDouble(value.substring(0,value.indexOf(" ")));
            double height = Double.parseDouble(value.substring(value.indexOf(" ")+1));
            returnValue = new TSConstSize(width, height);
        }
        else if ("List<TSPoint>".equals(type)) {
            // Unlike the point and size branches, a null value gives an empty list here.
            returnValue = new com.ralrotro.common.ExtendedLinkedList();
            if (value!=null) {
                // Spaces, parentheses and commas are all delimiters, so "(1,2) (3,4)" yields the
                // tokens 1, 2, 3, 4 and two points. A trailing x without a y is dropped.
                StringTokenizer tok = new StringTokenizer(value, " (),");
                double x = 0;
                int i = 0;
                // tokens alternate between x and y coordinates
                while (tok.hasMoreTokens()) {
                    String coord = tok.nextToken();
                    if (i == 0) {
                        x = Double.parseDouble(coord);
                        i = 1;
                    }
                    else {
                        double y = Double.parseDouble(coord);
                        ((com.ralrotro.common.DoubleEndedQueue)returnValue).add(new TSConstPoint(x, y));
                        i = 0;
                    }
                }
            }
        }
        else returnValue = super.convertStringToValue(type, value, in);
        return returnValue;
    }
    
    /**
     * Returns the base name of the background service class.
     *
     * @return   The base name of the background service class.
     */
    public String getServiceClassName() {
        return "TSLayoutService";
    }
    
    /**
     * Returns the full name of the background service class.
     *
     * @return   The full name of the background service class.
     */
    public String getServiceFullClassName() {
        return "com.ralrotro.service.layout.server.TSLayoutService";
    }
    
    /**
     * Gets the <code>TSConstraintWriter</code> which is used to
     * write constraints to an XML file.
     *
     * @return A constraint writer used to write out constraints.
     */
    
    public TSConstraintXMLWriter getConstraintWriter() {
        return new TSLayoutConstraintXMLWriter();
    }
    
    /**
     * Gets the <code>TSConstraintReader</code> which is used to
     * read constraints from an XML file.
     * @return The constraint reader used to read constraints.
     */
    public TSConstraintXMLReader getConstraintReader() {
        return new TSLayoutConstraintXMLReader();
    }
    
    /**
     * Gets the TSMappingTable for constraint attribute values.
     *
     * @return A constraint enumeration table assigned to a value of a constraint attribute.
     */
    public TSMappingTable getEnumerationTable() {
        return TSConstraintEnumerationTable.getTable();
    }
    
    /**
     * Auxiliary object in charge of serialization/de-serialization of the background service.
     */
    static transient TSSerializer  serializer       = new TSLayoutSerializer();
    /**
     * Returns a single instance of this class. Each instance of this class will
     * provide a reference to the same instance returned by this static variable.
     */
    public static transient TSServiceName TYPE = new TSLayoutServiceName();
    /**
     * Auxiliary object with the static service description of the background service for this name.
     */
    static transient TSServiceDescriptionReader  serviceDescription;
    
    static {
        // Static fields initialize in textual order, so serializer and TYPE already exist when
        // this runs, and TYPE is constructed while serviceDescription is still null.
        serviceDescription = new TSServiceDescriptionReader("/com/ralrotro/service/layout/options.xml");
    }
    
    
}
