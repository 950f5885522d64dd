package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLWriter;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;

import org.w3c.dom.Element;

/**
 * Writes a {@link TSConnectorLabel} <code>TSConnectorLabel</code> object
 * to XML.
 *
 */
public class TSEConnectorLabelXMLWriter
extends TSConnectorLabelXMLWriter {


  // constructor
  ///////////////////////////////////////////////////////////////


  /**
   * Constructs a label writer and sets up a 
   * composite ui writer.
   */
  public TSEConnectorLabelXMLWriter() {
    // setup composite UI writer objects
    setCompositeUIWriter(newCompositeUIXMLWriter());
    // Labels default to TSCompositeLabelUI, so the type name can still be written when the UI's
    // own class has no registered name.
    getCompositeUIWriter().setDefaultClass(TSCompositeLabelUI.class);
  }


  // Inherit doc from superclass
  protected TSAttributeXMLWriter newAttributeXMLWriter() {
    return new TSEAttributeXMLWriter();
  }


  /**
   * Create and return the composite UI writer for this
   * writer.
   *
   * @return  the composite UI writer for this
   *   writer.
   */
  protected TSCompositeUIXMLWriter newCompositeUIXMLWriter() {
    // Must not return null, because setCompositeUIWriter calls setParent on it. Override this to
    // plug in a subclassed composite writer.
    return new TSCompositeUIXMLWriter();
  }


  /**
   * Return the composite UI writer for this writer.
   * @return  the composite UI writer for this writer.
   */
  public TSCompositeUIXMLWriter getCompositeUIWriter() {
    return compositeUIWriter;
  }

    
  /**
   * Sets the composite UI writer for this object to the given value.
   * @param   writer  the writer.
   */
  public void setCompositeUIWriter(TSCompositeUIXMLWriter writer) {
    this.compositeUIWriter = writer;
    this.compositeUIWriter.setParent(this);
  }


  // implementation if TSXMLWriter interface
  ///////////////////////////////////////////////////////


  // Inherit doc from superclass
  public void populateDOMElement(Element element) {
    // populate element with basic information
    super.populateDOMElement(element);

    // write supplemental information
    if (getLabel() instanceof TSEConnectorLabel) {
      // Only a TSEConnectorLabel gets this extra data. Other labels get just what the superclass
      // wrote.
      TSEConnectorLabel label = (TSEConnectorLabel) getLabel();
      TSEXMLHelper.writeObjectData((TSEObject) label, element);
      TSEXMLHelper.writeLabelData(label, element);
      TSEXMLHelper.writeGraphObjectData((TSGraphObject) label, element);
      TSEXMLHelper.writeSolidObjectData((TSESolidObject) label, element);

      // write graphics
      if ((label.getUI() != null) 
          && (label.getUI() instanceof TSCompositeObjectUI)
          && (getCompositeUIWriter() != null)) {
        // write composite UI if necessary
        writeGraphics((TSCompositeObjectUI)label.getUI(), element,
                      getCompositeUIWriter());
      } else {
        // Reached for non-composite UIs, for composite UIs when no composite writer is set, and
        // for a null UI. In the null case the overload below writes nothing.
        writeGraphics(label.getUI(), element, TSETextLabelUI.class);
      }
    }
  }


  /**
   * Create a graphics element for the given composite UI
   * information and populate the given element with it.
   * @param ui the UI being persisted.
   * @param element the element to populate.
   * @param compositeUIWriter a reference to the compositeUIWriter
   *   being used.
   */
  protected void writeGraphics(TSCompositeObjectUI ui,
                               Element element, 
                               TSCompositeUIXMLWriter compositeUIWriter) {
    // Composite UIs are written through the composite UI writer rather than this writer.
    TSEXMLHelper.writeGraphics(ui, element, compositeUIWriter);
  }


  /**
   * Create a graphics element for the given UI information
   * and populate the given element with it.
   * @param ui the UI being persisted.
   * @param element the element to populate.
   * @param defaultClass the default class to be written with the graphics.
   */
  protected void writeGraphics(TSObjectUI ui, 
                               Element element,
                               Class defaultClass) {
     // Style is included by default.
     writeGraphics(ui, element, defaultClass, true);
  }


  /**
   * Create a graphics element for the given UI information
   * and populate the given element with it.
   * @param ui the UI being persisted.
   * @param element the element to populate.
   * @param defaultClass the default class to be written with the graphics.
   * @param writeStyle if true, style is written.
   */
  protected void writeGraphics(TSObjectUI ui, 
                               Element element, Class defaultClass,
                               boolean writeStyle) {
    // A label without a UI gets no graphics written by this method.
    if (ui != null) {
      TSEXMLHelper.writeGraphics(ui, element, this, defaultClass, writeStyle);
    }
  }


  // private data members
  ///////////////////////////////////////////////////////////////


  /** 
   * the composite UI writer for this writer. 
   */
  TSCompositeUIXMLWriter compositeUIWriter;


}
