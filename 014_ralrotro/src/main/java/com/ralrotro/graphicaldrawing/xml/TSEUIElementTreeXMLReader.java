package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * The XML reader which reads UI elements and their styles.
 */
public class TSEUIElementTreeXMLReader extends TSTopLevelXMLReader {

	/**
	 * Constructs a default UI element tree reader.
	 */
	public TSEUIElementTreeXMLReader() {

		super();
		// Every constructor runs openInputStream after super, so each one starts from the same
		// empty state and the same default tag, whatever the input source.
		openInputStream();
	}

	/**
	 * Creates a new UI element tree reader with a reader input source.
	 * 
	 * @param reader
	 *            A reader input source.
	 */
	public TSEUIElementTreeXMLReader(Reader reader) {

		super(reader);
		openInputStream();
	}

	/**
	 * Creates a new UI element tree reader with a file input source.
	 * 
	 * @param file
	 *            A file input source.
	 */
	public TSEUIElementTreeXMLReader(File file) {

		super(file);
		openInputStream();
	}

	/**
	 * Creates a new UI element tree reader with a file path and name input source.
	 * 
	 * @param fileName
	 *            The name of the input source file.
	 */
	public TSEUIElementTreeXMLReader(String fileName) {

		super(fileName);
		openInputStream();
	}

	/**
	 * Creates a new UI element tree reader with a URL input source.
	 * 
	 * @param url
	 *            The URL input source.
	 */
	public TSEUIElementTreeXMLReader(URL url) {

		super(url);
		openInputStream();
	}

	/**
	 * Resets the read objects, creates the attribute reader and sets the root tag name.
	 */
	private void openInputStream() {

		setUIElement(null);
		setStyle(null);
		setAttributedObject(null);

		// create the attribute reader
		setAttributeReader(newAttributeXMLReader());

		// set the default root tag name (which can be changed later on)
		setTagName("partialUIElementTree");
	}

	/**
	 * Gets the root UI element imported from the XML document.
	 * 
	 * @return The root UI element of the imported UI element tree.
	 */
	public TSUIElement getUIElement() {

		return rootElement;
	}

	/**
	 * Sets the root UI element imported from the XML document.
	 * 
	 * @param root
	 *            The root UI element.
	 */
	public void setUIElement(TSUIElement root) {

		rootElement = root;
	}

	/**
	 * Gets the style imported from the XML document.
	 * 
	 * @return The UI element style contained in the imported XML document.
	 */
	public TSUIStyle getStyle() {

		return style;
	}

	/**
	 * Sets the style imported from the XML document.
	 * 
	 * @param style
	 *            The UI element style.
	 */
	public void setStyle(TSUIStyle style) {

		this.style = style;
	}

	/**
	 * Gets the object read from the XML document.
	 * 
	 * @return The object read from the XML document.
	 */
	public TSAttributedObject getAttributedObject() {

		return object;
	}

	/**
	 * Sets the object read from the XML document.
	 * 
	 * @param object
	 *            The object read from the XML document.
	 */
	public void setAttributedObject(TSAttributedObject object) {

		this.object = object;
	}

	/**
	 * Creates an attribute reader.
	 * 
	 * @return The attribute reader.
	 */
	protected TSEAttributeXMLReader newAttributeXMLReader() {

		return new TSEAttributeXMLReader();
	}

	/**
	 * Gets the attribute XML reader.
	 * 
	 * @return The attribute XML reader.
	 */
	public TSEAttributeXMLReader getAttributeReader() {

		return attributeReader;
	}

	/**
	 * Sets the attribute XML reader.
	 * 
	 * @param reader
	 *            The attribute XML reader.
	 */
	public void setAttributeReader(TSEAttributeXMLReader reader) {

		attributeReader = reader;
		// The reader must be non-null, since setParent is called on it right away.
		attributeReader.setParent(this);
	}

	@Override
	protected void setObjectToRead(Object object) {

		// Object types other than TSUIElement and TSUIStyle are ignored.
		if (object instanceof TSUIElement) {
			setUIElement((TSUIElement) object);
		} else if (object instanceof TSUIStyle) {
			setStyle((TSUIStyle) object);
		}
	}

	@Override
	public void processDOMElement(Element element) throws TSObjectNotFoundException {

		// The three sections are read in this order, and each one is optional. A missing section
		// leaves the matching value as it was.
		parseUIElementTree(element);
		parseStyle(element);
		parseAttributes(element);
	}

	/**
	 * Parses the tree of UI elements from the XML document.
	 * 
	 * @param element
	 *            The XML DOM element containing the UI element tree.
	 * @throws TSObjectNotFoundException
	 */
	public void parseUIElementTree(Element element) throws TSObjectNotFoundException {

		Element subElement = findElement(element, "uiElementTree");
		if (subElement != null) {
			// This replaces any root element that was set before.
			setUIElement(TSEXMLHelper.parseUIElement(subElement, this));
		}
	}

	/**
	 * Parses the style from the XML document.
	 * 
	 * @param element
	 *            The XML DOM element containing the style.
	 * @throws TSObjectNotFoundException
	 */
	public void parseStyle(Element element) throws TSObjectNotFoundException {

		Element subElement = findElement(element, "style");
		if (subElement != null) {
			// If a style is already set, it is parsed into rather than replaced.
			if (getStyle() == null) {
				setStyle(new TSUIStyle());
			}
			TSEXMLHelper.parseStyle(getStyle(), subElement, this);
		}
	}

	/**
	 * Parses the object attributes from the XML document.
	 * 
	 * @param element
	 *            The XML DOM element containing the object.
	 * @throws TSObjectNotFoundException
	 */
	public void parseAttributes(Element element) throws TSObjectNotFoundException {

		Element subElement = findElement(element, "attributes");
		if (subElement != null) {
			if (getAttributedObject() == null) {
				// An attributed object is created only when an attributes element exists, so
				// getAttributedObject stays null otherwise.
				setAttributedObject(new TSConcreteAttributedObject());
			}
			TSEXMLHelper.parseAttributes(getAttributedObject(), getAttributeReader(), element, this);
		}
	}

	/**
	 * The root UI element.
	 */
	private TSUIElement rootElement;

	/**
	 * The UI style.
	 */
	private TSUIStyle style;

	/**
	 * The object containing the attributes imported from the XML document.
	 */
	private TSAttributedObject object = null;

	/**
	 * The XML reader for reading the object attributes.
	 */
	TSEAttributeXMLReader attributeReader;
}
