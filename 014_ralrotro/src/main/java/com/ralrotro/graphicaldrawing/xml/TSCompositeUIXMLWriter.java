package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Write a {@link TSCompositeObjectUI} <code>TSCompositeUI</code> object
 * to XML format.
 */
public class TSCompositeUIXMLWriter 
extends TSTopLevelXMLWriter 
implements TSEXMLImageWriter {


  // constructors
  ///////////////////////////////////////////////////////////////


  // Inherit doc from superclass
  public TSCompositeUIXMLWriter() {
    // Every constructor ends with initDefaults(), so the defaults are set after the superclass
    // constructor has run.
    initDefaults();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLWriter(Writer writer) {
    super(writer);
    initDefaults();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLWriter(File file, 
                                boolean appendToFile, 
                                boolean usePrefixes) 
  throws FileNotFoundException {

    super(file, appendToFile, usePrefixes);
    initDefaults();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLWriter(File file) 
  throws FileNotFoundException {

    super(file);
    initDefaults();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLWriter(String fileName, 
                                boolean appendToFile, 
                                boolean usePrefixes) 
  throws FileNotFoundException {

    super(fileName, appendToFile, usePrefixes);
    initDefaults();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLWriter(String fileName) 
  throws FileNotFoundException {

    super(fileName);
    initDefaults();
  }


  // class attribute accessors
  ////////////////////////////////////////////////////////////////////
  

  /**
   * Initializes default member data.
   */
  private void initDefaults() {
    // setAttributeWriter calls setParent on the writer it gets, so newAttributeXMLWriter must not
    // return null. Subclasses override it to supply their own.
    setAttributeWriter(newAttributeXMLWriter());
    // Must match the reader's tag "graphics" for written files to read back.
    setTagName("graphics");
  }
  
  /**
   * Return the {@link TSCompositeObjectUI} object being written.
   * @return the {@link TSCompositeObjectUI} object being written.
   */
  public TSCompositeObjectUI getCompositeUI() {
    return compositeUI;
  }


  /**
   * Set the {@link TSCompositeObjectUI} object for this writer.
   * @param compositeUI the TSCompositeUI for this writer.
   */
  public void setCompositeUI(TSCompositeObjectUI compositeUI) {
    this.compositeUI = compositeUI;
  }


  /**
   * Return the default class of the {@link TSCompositeObjectUI} object 
   * to be written by this writer.
   * The default class is set when no type attribute is found when writing
   * the {@link TSCompositeObjectUI}.
   * @return the default class of the 
   *   {@link TSCompositeObjectUI} object to be written by this writer.
   */
  public Class getDefaultClass() {
    return defaultClass;
  }


  /**
   * Set the default class of {@link TSCompositeObjectUI} object for this writer.
   * The default class is set when no type attribute is found when writing
   * the {@link TSCompositeObjectUI}.
   * @param defaultClass the default class for this writer.
   */
  public void setDefaultClass(Class defaultClass) {
    this.defaultClass = defaultClass;
  }


  /**
   * Return the attributed object to be written by this writer.
   * The attributed object provides a way to store attributes that need
   * to be written to the XML file.
   * @return the attributed object to be written by this writer.
   */
  public TSAttributedObject getAttributedObject() {
    return attributedObject;
  }


  /**
   * Set the attributed object for this writer.
   * The attributed object provides a way to store attributes that need
   * to be written to the XML file.
   * @param attributedObject the attributed object for this writer.
   */
  public void setAttributedObject(TSAttributedObject attributedObject) {
    this.attributedObject = attributedObject;
  }


  /**
   * Return the shape to be written by this writer.
   * @return the shape to be written by this writer.
   */
  public TSShape getShape() {
    return shape;
  }


  /**
   * Set the shape for this writer.
   * @param shape the shape for this writer.
   */
  public void setShape(TSShape shape) {
    this.shape = shape;
  }


  /**
   * Return the width to be written by this writer.
   * @return the width to be written by this writer.
   */
  public double getWidth() {
    return width;
  }


  /**
   * Set the width and height for this writer.
   * @param width the width for this writer.
   * @param height the height of this writer.
   */
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }


  /**
   * Return the height to be written by this writer.
   * @return the height to be written by this writer.
   */
  public double getHeight() {
    return height;
  }


  /**
   * Return the resizability to be written by this writer.
   * @return the resizability to be written by this writer.
   */
  public int getResizability() {
    return resizability;
  }


  /**
   * Set the resizability for this writer.
   * @param resizability the resizability for this writer.
   */
  public void setResizability(int resizability) {
    this.resizability = resizability;
  }


  /**
   * Return the name to be written by this writer.
   * @return the name to be written by this writer.
   */
  public String getNameString() {
    return nameString;
  }


  /**
   * Set the name for this writer.
   * @param nameString the name for this writer.
   */
  public void setNameString(String nameString) {
    this.nameString = nameString;
  }


  /**
   * Return the tooltip text to be written by this writer.
   * @return the tooltip text to be written by this writer.
   */
  public String getTooltipText() {
    return tooltipText;
  }


  /**
   * Set the tooltip text for this writer.
   * @param tooltipText the tooltip text for this writer.
   */
  public void setTooltipText(String tooltipText) {
    this.tooltipText = tooltipText;
  }


  /**
   * Return the URL to be written by this writer.
   * @return the URL to be written by this writer.
   */
  public URL getURLProperty() {
    return urlProperty;
  }


  /**
   * Set the URL for this writer.
   * @param urlProperty the URL for this writer.
   */
  public void setURLProperty(URL urlProperty) {
    this.urlProperty = urlProperty;
  }


  // children
  ///////////////////////////////////////////////////////////////


  /**
   * Create and return an attribute writer to write attributes
   * within this writer.
   * @return an attribute writer to write attributes
   *   within this writer.
   */
  protected TSEAttributeXMLWriter newAttributeXMLWriter() {
    return new TSEAttributeXMLWriter();
  }


  /**
   * Returns the attribute XML writer for this object.
   * @return  the attribute XML writer for this object.
   */
  public TSEAttributeXMLWriter getAttributeWriter() {
    return attributeWriter;
  }
    

  /**
   * Sets the attribute XML writer
   *  to the given value for this object.
   * @param   writer  the writer.
   */
  public void setAttributeWriter(TSEAttributeXMLWriter writer) {
    this.attributeWriter = writer;
    // Links the writer to this one as its parent, so a null argument cannot be accepted.
    this.attributeWriter.setParent(this);
  }


  // implementation of TSXMLWriter interface
  ///////////////////////////////////////////////////////////////


  /**
   * Set the object to be written by this writer.
   * @param object the object to be written by this writer.
   */
  protected void setObjectToWrite(Object object) {
    if (object instanceof TSCompositeObjectUI) {
      setCompositeUI((TSCompositeObjectUI) object);
    }
  }


  // Inherit doc from superclass
  public void populateDOMElement(Element element) {
    // write UI object if present
    if (getCompositeUI() != null) {
      // write Type attribute
      String name = TSEEnumerationTable.getTable().getNameForType(
                      getCompositeUI().getClass());
      // If the UI's class has no registered name, the default class's name is written. The reader
      // maps names back through the same enumeration table.
      if (name == null && getDefaultClass() != null) {
        name = TSEEnumerationTable.getTable().getNameForType(
                      getDefaultClass());
      }
      TSXMLUtilities.writeStringAttribute("type", name, element);
      // Both methods dereference getCompositeUI() without checking, so they depend on the null
      // check above.
      writeUIElementTree(element);
      writeStyle(element);
    }

    // write attributes
    if (getAttributedObject() != null) {
      // Attributes, shape, name, tooltip, URL, resizability and size are written even when there
      // is no composite UI.
      TSEXMLHelper.writeAttributes(getAttributedObject(), 
                                   getAttributeWriter(), 
                                   element, this);
    }

    // write shape
    if (getShape() != null) {
      TSEXMLHelper.writeShape(shape, this, element);
    }

    // write name string
    if (getNameString() != null) {
      // nameString starts as null here, unlike the reader's empty string, so no name is written
      // until one is set.
      TSXMLHelper.writeName(getNameString(), element, this);
    }

    // write tooltip text
    if (getTooltipText() != null) {
      Element tElement = TSXMLUtilities.createElement("tooltip", element);
      // Written whenever it is non-null, including when it is empty.
      TSXMLHelper.writeValue(getTooltipText(), tElement);
    }

    // write URL
    if (getURLProperty() != null) {
      Element uElement = TSXMLUtilities.createElement("url", element);
      // Written in string form. The reader rebuilds it with new URL and only logs if it is
      // malformed.
      TSXMLUtilities.writeValue(getURLProperty().toString(), uElement);
    }

    // write resizability
    if (getResizability() != -1) {
      // -1 is the unset marker, which is also the reader's start value.
      TSEXMLHelper.writeResizability(getResizability(), 
                           element);
    }

    // write size
    if (getWidth() != -1.0 && getHeight() != -1.0) {
      // Size is written only when both values are set. A width or height of exactly -1.0 counts as
      // unset and suppresses the whole size element.
      Element element2 = TSXMLUtilities.createElement("size", element);
      TSXMLUtilities.writeDoubleAttribute("width", getWidth(), element2);
      TSXMLUtilities.writeDoubleAttribute("height", getHeight(), element2);
    }
  }


  /**
   * Writes out the UI element tree for this object.
   * @param    element  the element to write the tree to.
   */
  public void writeUIElementTree(Element element) {
    if (getCompositeUI().getRootElement() != null) {
      // In resource mode, only an ID goes into the uiElementTree "resource" attribute. The reader
      // resolves it with getObject and throws if it cannot.
      if (TSEXMLHelper.isWritingResources(this)) {
        TSXMLUtilities.writeStringAttribute("resource",
          String.valueOf(getID(getCompositeUI().getRootElement())),
          TSXMLUtilities.createElement("uiElementTree", element));
      } else {
        TSEXMLHelper.writeUIElement(getCompositeUI(
          ).getRootElement(), element, this
                   );
      }
    }
  }


  /**
   * Writes out the style for this object.
   * @param    element  the element to write the style to.
   */
  public void writeStyle(Element element) {
    if (getCompositeUI().getStyle() != null) {
      // Same resource handling as the element tree, using a "style" element that carries only the
      // ID.
      if (TSEXMLHelper.isWritingResources(this)) {
        TSXMLUtilities.writeStringAttribute("resource",
          String.valueOf(getID(getCompositeUI().getStyle())),
          TSXMLUtilities.createElement("style", element));
      } else {
        TSEXMLHelper.writeStyle(getCompositeUI(
          ).getStyle(), element, this);
      }
    }
  }


  /**
   * Defaults to true until setEmbeddingImages changes it.
   */
  boolean embeddingImages = true;

  public boolean isEmbeddingImages() {
    return embeddingImages;
  }


  public void setEmbeddingImages(boolean embeddingImages) {
    this.embeddingImages = embeddingImages;
  }


  // private data members
  ///////////////////////////////////////////////////////////////


  // The composite object UI being written by this writer.
  private TSCompositeObjectUI compositeUI;
 
  // The default class for the composite object UI.
  private Class defaultClass;

  // The attributed object for this writer.
  private TSAttributedObject attributedObject;

  // The shape for this writer.
  private TSShape shape;

  // The width for this writer.
  private double width = -1.0;

  // The height for this writer.
  private double height = -1.0;

  // The resizability for this writer.
  private int resizability = -1;

  // The name for this writer.
  private String nameString;

  // The tooltip text for this writer.
  private String tooltipText;

  // The URL for this writer.
  private URL urlProperty;

  // The attribute writer for this writer.
  TSEAttributeXMLWriter attributeWriter;


}
