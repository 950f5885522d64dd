package com.ralrotro.graph.xml;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * This <code>TSAttributeXMLWriter</code> is for handling attribute XML nodes
 * when doing the XML writing.
 * 
 * 



 */
public class TSAttributeXMLWriter extends TSXMLWriter {
	/**
	 * Initializes an attribute XML writer.
	 */
	public TSAttributeXMLWriter() {
		super();
		// Elements written by this writer carry the same "attribute" tag that TSAttributeXMLReader
		// handles.
		setTagName("attribute");
	}

	/**
	 * Gets the attributed object that contains the given attribute.
	 * 
	 * @return Attribute containing object.
	 */
	public TSAttributedObject getAttributedObject() {
		return attributedObject;
	}

	/**
	 * Sets the attributed object that contains the given attribute.
	 * 
	 * @param object
	 *            Attribute containing object.
	 */
	public void setAttributedObject(TSAttributedObject object) {
		this.attributedObject = object;
	}

	/**
	 * Gets the attribute name field.
	 * 
	 * @return Attribute name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the attribute name field.
	 * 
	 * @param name
	 *            Attribute name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the attribute value object.
	 * 
	 * @return Attribute value object.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the attribute value object.
	 * 
	 * @param value
	 *            Attribute value object.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Gets the attribute index.
	 * 
	 * @return An integer attribute index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the attribute index.
	 * 
	 * @param index
	 *            An integer attribute index.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Overrides the <code>TSXMLWriter</code>'s
	 * <code>populateDOMElement()</code> method to populate the name, value and
	 * index of the XML element.
	 * 
	 * @param element
	 *            The <code>Element</code> to be populated.
	 */
	public void populateDOMElement(Element element) {
		// The name defaults to the empty string and is written as-is if never set.
		TSXMLUtilities.writeStringAttribute("name", name, element);
		TSXMLHelper.writeAttributeValue(value, element);

		// The index is always written, even at its default of -1. The reader then sets -1
		// explicitly instead of keeping its own previous value.
		TSXMLUtilities.writeIntAttribute("index", index, element);
	}

	/**
	 * Attributed object that contains the given attribute to be written into an
	 * XML element.
	 */
	private TSAttributedObject attributedObject = null;

	/**
	 * Attribute name field to be written into an XML element.
	 */
	private String name = "";

	/**
	 * Attribute value object to be written into an XML element.
	 */
	private Object value = null;

	/**
	 * Attribute index to be written into an XML element.
	 */
	private int index = -1;
}
