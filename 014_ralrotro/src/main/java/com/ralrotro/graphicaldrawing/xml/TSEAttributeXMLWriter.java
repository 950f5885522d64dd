package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * The subclassed attribute XML writer that is aware of input and
 * output of the enumeration tables.
 */
public class TSEAttributeXMLWriter
extends TSAttributeXMLWriter {


  // implementation of TSXMLWriter interface
  ////////////////////////////////////////////////////////


  // Inherit doc from superclass
  public void populateDOMElement(Element element) {
    // Name, value and index share one element. The reader parses name and index first and then
    // passes the name to parseAttributeValue.
    TSXMLUtilities.writeStringAttribute("name", getName(), element);
    TSEXMLHelper.writeAttributeValue(getName(), 
                                     getValue(), 
                                     element,
                                     this);
    TSXMLUtilities.writeIntAttribute("index", getIndex(), element);
  }


}
