package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * The XML writer which writes UI elements and their styles.
 */
public class TSEUIElementTreeXMLWriter extends TSTopLevelXMLWriter implements TSEXMLImageWriter {

	/**
	 * Creates a default UI element tree writer.
	 */
	public TSEUIElementTreeXMLWriter() {

		super();
		// Every constructor runs initDefaults after super, so each one starts from the same state
		// and the same default tag, whatever the output target.
		initDefaults();
	}

	/**
	 * Creates a new UI element tree writer with a writer output source.
	 * 
	 * @param writer
	 *            The writer output source.
	 */
	public TSEUIElementTreeXMLWriter(Writer writer) {

		super(writer);
		initDefaults();
	}

	/**
	 * Creates a new UI element tree writer with a file output source.
	 * 
	 * @param file
	 *            The file.
	 * @param append
	 *            <code>true</code> if appending to file; <code>false</code> otherwise.
	 * @param gzip
	 *            <code>true</code> if gzipping to file; <code>false</code> otherwise.
	 * @throws FileNotFoundException
	 */
	public TSEUIElementTreeXMLWriter(File file, boolean append, boolean gzip) throws FileNotFoundException {

		super(file, append, gzip);
		initDefaults();
	}

	/**
	 * Creates a new UI element tree writer with a file output source.
	 * 
	 * @param file
	 *            The file.
	 * @throws FileNotFoundException
	 */
	public TSEUIElementTreeXMLWriter(File file) throws FileNotFoundException {

		super(file);
		initDefaults();
	}

	/**
	 * Creates a new UI element tree writer with a named file or directory output source.
	 * 
	 * @param filename
	 *            The file name of the output source.
	 * @param append
	 *            <code>true</code> if appending to file; <code>false</code> otherwise.
	 * @param gzip
	 *            <code>true</code> if gzipping to file; <code>false</code> otherwise.
	 * @throws FileNotFoundException
	 */
	public TSEUIElementTreeXMLWriter(String filename, boolean append, boolean gzip) throws FileNotFoundException {

		super(filename, append, gzip);
		initDefaults();
	}

	/**
	 * Creates a new UI element tree writer with a named file output source.
	 * 
	 * @param filename
	 *            The file name of the output source.
	 * @throws FileNotFoundException
	 */
	public TSEUIElementTreeXMLWriter(String filename) throws FileNotFoundException {

		super(filename);
		initDefaults();
	}

	private void initDefaults() {

		// The attributed object is not reset here; it starts null from its field initializer.
		// Image embedding starts out true.
		setUIElement(null);
		setStyle(null);

		// set the default root tag name (which can be changed later on)
		setTagName("partialUIElementTree");

		// create the attribute writer
		setAttributeWriter(newAttributeXMLWriter());
	}

	/**
	 * Returns the root of the UI element tree to be exported into an XML document. Can be <code>null</code> if nothing
	 * is to be exported.
	 * 
	 * @return The root of the UI element tree to be exported into an XML document.
	 */
	public TSUIElement getUIElement() {

		return rootElement;
	}

	/**
	 * Sets the root of the UI element tree to be exported into an XML document.
	 * 
	 * @param rootElement
	 *            The root of the UI element tree to be exported.
	 */
	public void setUIElement(TSUIElement rootElement) {

		this.rootElement = rootElement;
	}

	/**
	 * Gets the style to be exported into an XML document.
	 * 
	 * @return The style to be exported into an XML document.
	 */
	public TSUIStyle getStyle() {

		return style;
	}

	/**
	 * Sets the style to be exported into an XML document.
	 * 
	 * @param style
	 *            The style to be exported.
	 */
	public void setStyle(TSUIStyle style) {

		this.style = style;
	}

	@Override
	protected void setObjectToWrite(Object object) {

		// Only a UI element or a style can be set this way; an attributed object needs
		// setAttributedObject.
		if (object instanceof TSUIElement) {
			setUIElement((TSUIElement) object);
		} else if (object instanceof TSUIStyle) {
			setStyle((TSUIStyle) object);
		}
	}

	/**
	 * The sections are written in the same order the reader parses them: tree, then style, then
	 * attributes. A section whose value is null is omitted.
	 */
	@Override
	public void populateDOMElement(Element element) {

		// write the UI element tree
		writeUIElementTree(element);

		// write the UI style
		writeStyle(element);

		// write the attributes
		writeAttributes(element);
	}

	/**
	 * Writes the tree of UI elements to the XML document.
	 * 
	 * @param element
	 *            The XML DOM element representing the current conversion context.
	 */
	public void writeUIElementTree(Element element) {

		// No uiElementTree content is written when no root is set.
		if (getUIElement() != null) {
			TSEXMLHelper.writeUIElement(getUIElement(), element, null);
		}
	}

	/**
	 * Writes the style to the XML document.
	 * 
	 * @param element
	 *            The XML DOM element representing the current conversion context.
	 */
	public void writeStyle(Element element) {

		if (getStyle() != null) {
			// The cast picks the writeStyle overload that takes a TSXMLWriter, since a bare null
			// argument would not select one overload.
			TSEXMLHelper.writeStyle(getStyle(), element, (TSXMLWriter) null);
		}
	}

	/**
	 * Writes the object attributes to the XML document.
	 * 
	 * @param element
	 *            The XML DOM element representing the current conversion context.
	 */
	public void writeAttributes(Element element) {

		// Attributes are written only when setAttributedObject was called with a non-null object.
		if (getAttributedObject() != null) {
			TSEXMLHelper.writeAttributes(getAttributedObject(), getAttributeWriter(), element, null);
		}
	}

	/**
	 * Determines whether we should embed images in the tree during export.
	 * 
	 * @return <code>true</code> if images are embedded; <code>false</code> otherwise.
	 */
	public boolean isEmbeddingImages() {

		// Defaults to true.
		return embeddingImages;
	}

	/**
	 * Sets whether images are embedded in the resulting XML tree fragment during export.
	 * 
	 * @param embeddingImages
	 *            Whether to embed images or not.
	 */
	public void setEmbeddingImages(boolean embeddingImages) {

		this.embeddingImages = embeddingImages;
	}

	/**
	 * Gets the object containing attributes to be exported into an XML document.
	 * 
	 * @return The object containing attributes to be exported into an XML document.
	 */
	public TSAttributedObject getAttributedObject() {

		return object;
	}

	/**
	 * Sets the object containing attributes to be exported into an XML document.
	 * 
	 * @param object
	 *            The object containing attributes to be exported.
	 */
	public void setAttributedObject(TSAttributedObject object) {

		this.object = object;
	}

	/**
	 * Creates the attribute writer.
	 * 
	 * @return The attribute XML writer.
	 */
	protected TSEAttributeXMLWriter newAttributeXMLWriter() {

		return new TSEAttributeXMLWriter();
	}

	/**
	 * Gets the attribute XML writer.
	 * 
	 * @return The attribute XML writer.
	 */
	public TSEAttributeXMLWriter getAttributeWriter() {

		return attributeWriter;
	}

	/**
	 * Sets the attribute XML writer.
	 * 
	 * @param writer
	 *            The attribute XML writer.
	 */
	public void setAttributeWriter(TSEAttributeXMLWriter writer) {

		attributeWriter = writer;
		// The writer must be non-null, since setParent is called on it right away.
		attributeWriter.setParent(this);
	}

	/**
	 * Whether images are embedded or not.
	 */
	boolean embeddingImages = true;

	/**
	 * The root of the UI element tree to be exported.
	 */
	private TSUIElement rootElement;

	/**
	 * The UI style to be exported into an XML document.
	 */
	private TSUIStyle style;

	/**
	 * The object containing attributes to be exported into an XML document.
	 */
	private TSAttributedObject object = null;

	/**
	 * The XML writer for writing the object attributes.
	 */
	TSEAttributeXMLWriter attributeWriter;
}
