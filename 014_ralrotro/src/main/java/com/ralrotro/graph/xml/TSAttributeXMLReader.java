package com.ralrotro.graph.xml;

import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * This <code>TSAttributeXMLReader</code> is for handling attribute XML nodes
 * when doing the XML parsing.
 * 
 * 



 */
public class TSAttributeXMLReader extends TSXMLReader {

	/**
	 * Initializes an attribute XML reader.
	 */
	public TSAttributeXMLReader() {
		// This reader handles only elements whose tag is "attribute".
		setTagName("attribute");
	}

	/**
	 * Gets the attribute name field.
	 * 
	 * @return Attribute name.
	 */
	public String getName() {
		return attributeName;
	}

	/**
	 * Sets the attribute name field.
	 * 
	 * @param name
	 *            Attribute name.
	 */
	public void setName(String name) {
		this.attributeName = name;
	}

	/**
	 * Gets the attribute value object.
	 * 
	 * @return Attribute value object.
	 */
	public Object getValue() {
		return attributeValue;
	}

	/**
	 * Sets the attribute value object.
	 * 
	 * @param value
	 *            Attribute value object.
	 */
	public void setValue(Object value) {
		this.attributeValue = value;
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
	 * Processes the given attribute element, reading its name, index and
	 * value.
	 */
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		// The name must be parsed first, because parseAttributeValue receives the attributeName
		// read from this same element.
		parseNameAndIndex(element);
		// Each call replaces the previous value, so the reader holds only the attribute it
		// processed last.
		this.attributeValue = TSXMLHelper.parseAttributeValue(attributeName,
				element);
	}

	/**
	 * Extracts the name and index for this node.
	 */
	protected void parseNameAndIndex(Element element) {

		// get the attribute name
		this.attributeName = TSXMLUtilities.parseStringAttribute("name",
				element);

		// optional index attribute
		if (element.hasAttribute("index")) {
			// When the element has no index attribute, the field keeps its previous value. That is
			// -1 for a new reader, or the last parsed index if the reader is reused.
			this.index = TSXMLUtilities.parseIntAttribute("index", element);
		}

	}

	/**
	 * Attribute name field, this is used for the name of the attribute when
	 * doing the XML serialization.
	 */
	private String attributeName = "";

	/**
	 * Attribute value object, this is used for the value of the attribute when
	 * doing the XML serialization.
	 */
	private Object attributeValue = null;

	/**
	 * Attribute index, this is used for the index of the attribute when doing
	 * the XML serialization.
	 */
	private int index = -1;

	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = 7973837491398977048L;
}
