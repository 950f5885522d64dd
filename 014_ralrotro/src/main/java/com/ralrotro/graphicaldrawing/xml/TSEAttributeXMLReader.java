package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * The subclassed attribute XML reader that is aware of input and
 * output of the enumeration tables.
 */
public class TSEAttributeXMLReader
extends TSAttributeXMLReader {


  // implementation of TSXMLReader interface
  ////////////////////////////////////////////////////////


  // Inherit doc from superclass
  public void processDOMElement(Element element) 
  throws TSObjectNotFoundException {
    // process basic attribute information first
    parseNameAndIndex(element);

    // process the value.
    setValue(TSEXMLHelper.parseAttributeValue(
      getName(), element, this));
  }


  // private data members
  ///////////////////////////////////////////////////////////


  private static final long serialVersionNumber = 1L;


}
