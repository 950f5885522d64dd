package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a {@link TSConnectorLabel} <code>TSConnectorLabel</code> object
 * from XML.
 */
public class TSEConnectorLabelXMLReader
extends TSConnectorLabelXMLReader {


  // constructors
  ///////////////////////////////////////////////////////////////


  /**
   * Constructs label reader and sets up composite ui
   * reader.
   */
  public TSEConnectorLabelXMLReader() {
    // setup composite UI reader objects
    setCompositeUIReader(newCompositeUIXMLReader());
    // Labels default to TSCompositeLabelUI rather than the composite reader's own
    // TSCompositeNodeUI default.
    getCompositeUIReader().setDefaultClass(TSCompositeLabelUI.class);
  }


  // Inherit doc from superclass
  protected TSAttributeXMLReader newAttributeXMLReader() {
    return new TSEAttributeXMLReader();
  }


  /**
   * Create and return the composite UI reader for this
   * reader.
   *
   * @return the composite UI reader for this
   *   reader.
   */
  protected TSCompositeUIXMLReader newCompositeUIXMLReader() {
    // Must not return null, because setCompositeUIReader calls setParent on it. Override this to
    // plug in a subclassed composite reader.
    return new TSCompositeUIXMLReader();
  }


  /**
   * Return the composite UI reader for this reader.
   * @return  the composite UI reader for this reader.
   */
  public TSCompositeUIXMLReader getCompositeUIReader() {
    return compositeUIReader;
  }

    
  /**
   * Sets the composite UI reader for this object to the given value.
   * @param   reader  the reader.
   */
  public void setCompositeUIReader(TSCompositeUIXMLReader reader) {
    this.compositeUIReader = reader;
    this.compositeUIReader.setParent(this);
  }


  // implementation if TSXMLReader interface
  ///////////////////////////////////////////////////////


  // Inherit doc from superclass
  public void processDOMElement(Element element) 
  throws TSObjectNotFoundException {

    // process basic information first
    super.processDOMElement(element);

    // process supplemental information
    if (getLabel() instanceof TSEConnectorLabel) {
      // Only a TSEConnectorLabel gets this extra data. Other labels keep just what the superclass
      // read.
      TSEConnectorLabel label = (TSEConnectorLabel) getLabel();
      TSEXMLHelper.parseObjectData((TSEObject) label, element, (TSXMLReader) this);
      TSEXMLHelper.parseLabelData(label, element, this);
      TSEXMLHelper.parseGraphObjectData((TSGraphObject) label, element, (TSXMLReader) this);
      TSEXMLHelper.parseSolidObjectData((TSESolidObject) label, element, (TSXMLReader) this);

      // TSETextLabelUI is the default for the label's own UI. It is separate from the
      // TSCompositeLabelUI default, which applies only inside the composite reader that is also
      // passed along.
      parseGraphics(label, element, TSETextLabelUI.class);
    }
  }


  /**
   * Parse graphics information for the solid object UI given the
   * coresponding XML element.
   * @param element the element to parse.
   * @param solidObject the solid object whose UI is being persisted.
   * @param defaultClass the default class of the UI.
   */
  protected void parseGraphics(TSESolidObject solidObject, 
                                        Element element,
                                        Class defaultClass) {
    // Hook for subclasses. It forwards this reader and its composite UI reader to
    // TSEXMLHelper.parseGraphics.
    parseSolidObjectGraphics(solidObject, element, 
                             (TSXMLReader)this,
                             defaultClass,
                             getCompositeUIReader());
  }


  /**
   * Parse graphics information for the solid object UI given the
   * coresponding XML element.
   * @param element the element to parse.
   * @param solidObject the solid object whose UI is being persisted.
   * @param reader a reference to the reader responsible for the 
   *   persistence.
   * @param defaultClass the default class of the UI.
   * @param compositeReader the composite UI reader to parse 
   *   composite UI elements.
   */
  protected void parseSolidObjectGraphics(TSESolidObject solidObject, 
                                                   Element element,
                                                   TSXMLReader reader,
                                                   Class defaultClass,
                                                   TSCompositeUIXMLReader compositeReader) {
    TSEXMLHelper.parseGraphics(solidObject, element, reader, defaultClass, compositeReader);
  }


  // private data members
  ///////////////////////////////////////////////////////////////


  private static final long serialVersionNumber = 1L;

  /** 
   *  the composite UI reader for this reader. 
   */
  TSCompositeUIXMLReader compositeUIReader;


}
