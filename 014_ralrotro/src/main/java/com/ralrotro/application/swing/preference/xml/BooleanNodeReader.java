package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSBooleanPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a helper class for the PreferenceReader. It is used to read an
 * XML element with a tag named "boolean_node" and construct an item from it.
 */
public class BooleanNodeReader extends TSXMLReader {

	/**
	 * The Constructor.
	 */
	public BooleanNodeReader() {
		super();
	}

	/**
	 * This method accepts one xml element and returns a
	 * TSBooleanPreferenceNodeItem generated from the element.
	 * 
	 * @param item
	 *            The xml element from which the item will be read.
	 * @return The TSBooleanPreferenceNodeItem generated from the xml element.
	 */
	public TSBooleanPreferenceNodeItem readItem(Element item) {
		// A fresh item is created per call, before processDOMElement writes into it.
		nodeItem = new TSBooleanPreferenceNodeItem();
		processDOMElement(item);
		return nodeItem;
	}
	/**
	 * The TSBooleanPreferenceNodeItem to construct.
	 */
	private TSBooleanPreferenceNodeItem nodeItem;
	private static final long serialVersionUID = 1L;

	/**
	 * Accepts the element that has a tag of "boolean_node" and initializes
	 * the nodeItem field.
	 * 
	 * @param element
	 *            The xml element to be parsed.
	 * @exception TSObjectNotFoundException
	 */
	@Override
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		String name = element.getAttribute(AttributeNames.NAME);
		String tooltip = element.getAttribute(AttributeNames.TOOLTIP);
		NodeList propertyElements =
			element.getElementsByTagName(NodeTagNames.PROPERTY);
		// The first property descendant supplies the property name. Without one, item(0) is null
		// and getAttribute throws.
		Element propertyElement = (Element)propertyElements.item(0);
		String propertyName =
			propertyElement.getAttribute(AttributeNames.NAME);

		nodeItem.setDisplayNameReference(name);
		nodeItem.setToolTipReference(tooltip);
		nodeItem.setPropertyName(propertyName);

		NodeList labelElements =
			element.getElementsByTagName(NodeTagNames.LABEL_POSITION);
		// Both zero and several label_position descendants are rejected. This is stricter than for
		// property, where extra elements are ignored.
		if (labelElements.getLength() != 1) {
			throw new RuntimeException("Every boolean node item must have one and only one label position");
		}
		Element labelElement = (Element)labelElements.item(0);
		// A missing value attribute yields an empty string, which is stored unchanged.
		String labelPosition = labelElement.getAttribute(AttributeNames.VALUE);
		nodeItem.setLabelPosition(labelPosition);
	}
}
