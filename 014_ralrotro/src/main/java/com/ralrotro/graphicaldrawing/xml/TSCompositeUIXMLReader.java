package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads a {@link TSCompositeObjectUI} <code>TSCompositeUI</code> object
 * from an XML file.
 */
public class TSCompositeUIXMLReader
extends TSTopLevelXMLReader {


  // constructors
  ///////////////////////////////////////////////////////////////


  // Inherit doc from superclass
  public TSCompositeUIXMLReader() {
    // Every constructor ends with init(), so the defaults are set after the superclass constructor
    // has run.
    init();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLReader(Reader reader) {
    super(reader);
    init();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLReader(File file) {
    super(file);
    init();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLReader(String inputFile) {
    super(inputFile);
    init();
  }


  // Inherit doc from superclass
  public TSCompositeUIXMLReader(URL url) {
    super(url);
    init();
  }


  // initialization
  ///////////////////////////////////////////////////////////////


  /**
   * Initialize the reader.
   */
  protected void init() {
    // Default to a node UI class.
    setDefaultClass(TSCompositeNodeUI.class);
    // Each reader gets its own attributed object, and attributes parsed by processDOMElement are
    // collected in it.
    setAttributedObject(new TSConcreteAttributedObject());
    // setAttributeReader calls setParent on the reader it gets, so newAttributeXMLReader must not
    // return null. Subclasses override it to supply their own attribute reader.
    setAttributeReader(newAttributeXMLReader());
    // The same root tag the composite UI writer uses.
    setTagName("graphics");
  }


  // class attribute accessors
  ///////////////////////////////////////////////////////////////

    
  /**
   * Return the {@link TSCompositeObjectUI} object populated by this reader.
   * @return the {@link TSCompositeObjectUI} object populated by this reader.
   */
  public TSCompositeObjectUI getCompositeUI() {
    return compositeUI;
  }


  /**
   * Set the {@link TSCompositeObjectUI} object for this reader.
   */
  protected void setCompositeUI(TSCompositeObjectUI compositeObjectUI) {
    this.compositeUI = compositeObjectUI;
  }


  /**
   * Return the default class of the {@link TSCompositeObjectUI}
   * object to be populated by this reader.
   * The default class is set when no type attribute is found when reading
   * the {@link TSCompositeObjectUI} object.
   * @return the default class of the {@link TSCompositeObjectUI}
   * object to be populated by this reader.
   */
  public Class getDefaultClass() {
    return defaultClass;
  }


  /**
   * Set the default class of {@link TSCompositeObjectUI} object for this reader.
   * The default class is set when no type attribute is found when reading
   * the <code>TSCompositeUI</code> object.
   */
  public void setDefaultClass(Class defaultClass) {
    this.defaultClass = defaultClass;
  }


  /**
   * Return the attributed object populated by this reader.
   * The attributed object provides a way to store attributes read
   * from the XML file.
   * @return the attributed object populated by this reader.
   */
  public TSAttributedObject getAttributedObject() {
    return attributedObject;
  }


  /**
   * Set the attributed object for this reader.
   * The attributed object provides a way to store attributes read
   * from the XML file.
   * @param attributedObject the attributed object for this reader.
   */
  public void setAttributedObject(TSAttributedObject attributedObject) {
    this.attributedObject = attributedObject;
  }


  /**
   * Return the shape populated by this reader.
   * @return the shape populated by this reader.
   */
  public TSShape getShape() {
    return shape;
  }


  /**
   * Set the shape for this reader.
   * @param shape the shape for this reader.
   */
  protected void setShape(TSShape shape) {
    this.shape = shape;
  }


  /**
   * Return the width populated by this reader.
   * @return the width populated by this reader.
   */
  public double getWidth() {
    return width;
  }


  /**
   * Set the width and height for this reader.
   * 
   * @param width the width for this reader.
   * @param height the height of this reader.
   */
  protected void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }


  /**
   * Return the height populated by this reader.
   * @return the height populated by this reader.
   */
  public double getHeight() {
    return height;
  }


  /**
   * Return the resizability populated by this reader.
   * @return the resizability populated by this reader.
   */
  public int getResizability() {
    return resizability;
  }


  /**
   * Set the resizability for this reader.
   * @param resizability the resizability for this reader.
   */
  protected void setResizability(int resizability) {
    this.resizability = resizability;
  }


  /**
   * Return the name populated by this reader.
   * @return the name populated by this reader.
   */
  public String getNameString() {
    return nameString;
  }


  /**
   * Set the name for this reader.
   * @param nameString the name for this reader.
   */
  protected void setNameString(String nameString) {
    // A null name is ignored and the previous value is kept. The field starts as the empty string,
    // so getNameString never returns null.
    if (nameString != null) {
      this.nameString = nameString;
    }
  }


  /**
   * Return the tooltip text populated by this reader.
   * @return the tooltip text populated by this reader.
   */
  public String getTooltipText() {
    return tooltipText;
  }


  /**
   * Set the tooltip text for this reader.
   * @param tooltipText the tooltip text for this reader.
   */
  protected void setTooltipText(String tooltipText) {
    // As with the name, null is ignored and the empty-string start value means getTooltipText
    // never returns null.
    if (tooltipText != null) {
      this.tooltipText = tooltipText;
    }
  }


  /**
   * Return the URL populated by this reader.
   * @return the URL populated by this reader.
   */
  public URL getURLProperty() {
    return urlProperty;
  }


  /**
   * Set the URL for this reader.
   * @param urlProperty the URL for this reader.
   */
  protected void setURLProperty(URL urlProperty) {
    this.urlProperty = urlProperty;
  }


  // children
  ///////////////////////////////////////////////////////////////


  /**
   * Create and return an attribute reader to parse attributes
   * within this reader.
   * @return a attribute reader to parse attributes
   *   within this reader.
   */
  protected TSEAttributeXMLReader newAttributeXMLReader() {
    return new TSEAttributeXMLReader();
  }


  /**
   * Returns the attribute XML reader for this object.
   * @return the attribute XML reader for this object.
   */
  public TSEAttributeXMLReader getAttributeReader() {
    return attributeReader;
  }
    

  /**
   * Sets the attribute XML reader to the given value for this object.
   * @param   reader  the reader.
   */
  public void setAttributeReader(TSEAttributeXMLReader reader) {
    this.attributeReader = reader;
    // The reader is linked to this one as its parent, so a null argument cannot be accepted.
    this.attributeReader.setParent(this);
  }


  // implementation of TSXMLReader interface
  ///////////////////////////////////////////////////////////////


  /**
   * Sets the object with this reader.
   * @param object the object for this reader.
   */
  protected void setObjectToRead(Object object) {
    // Other object types are ignored. A UI set here is kept, because parseType only creates a new
    // one while compositeUI is still null.
    if (object instanceof TSCompositeObjectUI) {
      setCompositeUI((TSCompositeObjectUI) object);
    }
  }


  /**
   * Processes the DOM element.
   * 
   * @param element a DOM element.
   * @exception TSObjectNotFoundException indicates that an object was not found while resolving references.
   */
  public void processDOMElement(Element element)
  throws TSObjectNotFoundException {
    // parse type first, since the fields parsed below
    // may be subclass specific
    parseType(element);

    // If parseType could not provide a UI, nothing else is read: no tree, style, attributes,
    // shape, name, tooltip, URL or size.
    if (getCompositeUI() != null) {
      parseUIElementTree(element);
      parseStyle(element);
      TSEXMLHelper.parseAttributes(getAttributedObject(),
        getAttributeReader(), element, this);
      setShape(TSEXMLHelper.parseShape(element, this));

      // parse resizability
      setResizability( 
        TSEXMLHelper.parseResizability(element, this) );

      // parse name
      setNameString(TSXMLHelper.parseName(element, this));

      // parse tooltip text
      Element tElement = findElement(element,"tooltip");
      if (tElement != null) {
        setTooltipText(TSXMLHelper.parseStringValue(tElement));
      }

      // parse URL
      Element uElement = findElement(element,"url");
      if (uElement != null) {
        String urlString =
          TSXMLHelper.parseStringValue(uElement);
        if (urlString != null) {
          try {
            // A malformed URL is only logged. The URL property keeps its earlier value, which is
            // null on a fresh reader.
            setURLProperty(new URL(urlString));
          } catch (MalformedURLException e) {
            TSSystem.println("Malformed URL " + urlString,
              TSSystem.DEBUG_WARNING);
          }
        }
      }
      
      // Without a size element, width and height stay at -1.0, the value the writer treats as
      // unset.
      Element element2 = findElement(element,"size");
      if (element2 != null) {
        setSize(TSXMLUtilities.parseDoubleAttribute("width", element2),
                TSXMLUtilities.parseDoubleAttribute("height", element2));          
      }
    }
  }


  /**
   * Parse the type from a DOM element.
   * 
   * @param element a DOM element.
   * @exception TSObjectNotFoundException if the object is not found.
   */
  public void parseType(Element element)
  throws TSObjectNotFoundException {
    // Get the attributes
    if (getCompositeUI() == null) {
      // A missing type attribute, or a name the enumeration table does not know, falls back to
      // defaultClass (TSCompositeNodeUI unless changed).
      String type =
        TSXMLUtilities.parseStringAttribute("type", element);

      Class clz = defaultClass;
      if (type != null) {
        clz = TSEEnumerationTable.getTable().getTypeForName(type);
        if (clz == null) {
          clz = defaultClass;
        }
      } 
      // Any failure to instantiate or cast the class leaves compositeUI null without a log
      // message, and processDOMElement then skips everything else.
      try {
        if (clz != null) {
          setCompositeUI((TSCompositeObjectUI) clz.newInstance());
        }
      } catch (Exception e) {
      } 
    } 
  }


  /**
   * Parse the UI Element tree from a DOM element.
   * @param element a DOM element.
   * @exception TSObjectNotFoundException if the object is not found.
   */
  public void parseUIElementTree(Element element)
  throws TSObjectNotFoundException {
    TSUIElement uiElement = null;
    String resourceID = null;
    // Without a uiElementTree element, the UI's root element is left as it was.
    Element elementTree = findElement(element, "uiElementTree");
    if (elementTree != null) {
      resourceID = TSXMLUtilities.parseStringAttribute("resource",
                                                       elementTree);
      // A resource attribute refers to an object by ID through getObject. An ID that cannot be
      // resolved throws rather than leaving the root unset.
      if (resourceID != null) {
        uiElement =
          (TSUIElement) getObject(resourceID);
        if (uiElement == null) {
          throw new TSObjectNotFoundException(resourceID);
        }
      } else {
        uiElement = TSEXMLHelper.parseUIElement(elementTree, this);
      }
      getCompositeUI().setRootElement(uiElement);
    }
  }


  /**
   * Parse the style from a DOM element.
   * @param element a DOM element.
   * @exception TSObjectNotFoundException if the object is not found.
   */
  public void parseStyle(Element element)
  throws TSObjectNotFoundException {
    TSUIStyle style = null;
    String resourceID = null;
    Element styleElement = findElement(element, "style");
    // Same rules as the element tree: no style element keeps the current style, and an unresolved
    // resource ID throws.
    if (styleElement != null) {
      resourceID = TSXMLUtilities.parseStringAttribute("resource",
                                                       styleElement);
      if (resourceID != null) {
        style =
          (TSUIStyle) getObject(resourceID);
        if (style == null) {
          throw new TSObjectNotFoundException(resourceID);
        }
      } else {
        style = TSEXMLHelper.parseStyle((TSUIStyle) null, styleElement,
                                    (TSXMLReader) this);
      }
      getCompositeUI().setStyle(style);
    }
  }


  // private data members
  ///////////////////////////////////////////////////////


  private static final long serialVersionNumber = 1L;

  // The composite object UI being read by this reader.
  private TSCompositeObjectUI compositeUI;
 
  // The default class for the composite object UI.
  private Class defaultClass;

  // The attributed object for this reader.
  private TSAttributedObject attributedObject;

  // The shape for this reader.
  private TSShape shape;

  // The width for this reader.
  private double width = -1.0;

  // The height for this reader.
  private double height = -1.0;

  // The resizability for this reader.
  private int resizability = -1;

  // The name for this reader.
  private String nameString = "";

  // The tooltip text for this reader.
  private String tooltipText = "";

  // The URL for this reader.
  private URL urlProperty;

  // The attribute reader for this reader.
  TSEAttributeXMLReader attributeReader;

}
