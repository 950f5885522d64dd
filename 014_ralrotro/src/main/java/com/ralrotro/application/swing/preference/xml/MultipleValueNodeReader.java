package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSMultipleValuePreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a helper class for the PreferenceReader. It is used to read an
 * XML element with a tag named "multiple_value_node" and construct an item from
 * it.
 */
public class MultipleValueNodeReader extends TSXMLReader {

	/**
	 * The Constructor.
	 */
	public MultipleValueNodeReader() {
		super();
	}

	/**
	 * This method accepts one xml element and returns a
	 * TSMultipleValuePreferenceNodeItem generated from the element.
	 * 
	 * @param item
	 *            The xml element from which the item will be read.
	 * @return The TSMultipleValuePreferenceNodeItem generated from the xml
	 *         element.
	 */
	public TSMultipleValuePreferenceNodeItem readItem(Element item) {
		// A fresh item is created on every call, before processDOMElement writes into it, so items
		// returned by earlier calls are never overwritten.
		nodeItem = new TSMultipleValuePreferenceNodeItem();
		processDOMElement(item);
		return nodeItem;
	}
	/**
	 * The TSMultipleValuePreferenceNodeItem to construct.
	 */
	private TSMultipleValuePreferenceNodeItem nodeItem;
	private static final long serialVersionUID = 1L;

	/**
	 * Accepts the element that has a tag of "multiple_value_node" and
	 * initializes the nodeItem field.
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
		// Only the first property element among all descendants is used. If there is none, item(0)
		// returns null and the next line throws a NullPointerException.
		Element propertyElement = (Element)propertyElements.item(0);
		String propertyName =
			propertyElement.getAttribute(AttributeNames.NAME);
		NodeList typeElements = element.getElementsByTagName(NodeTagNames.TYPE);
		Element typeElement = (Element)typeElements.item(0);
		// The type value must be an integer string; an empty or non-numeric value makes parseInt
		// throw NumberFormatException.
		int type = Integer.parseInt(typeElement.getAttribute(AttributeNames.VALUE));

		nodeItem.setDisplayNameReference(name);
		nodeItem.setToolTipReference(tooltip);
		nodeItem.setPropertyName(propertyName);
		nodeItem.setType(type);

		NodeList mapElements = element.getElementsByTagName(NodeTagNames.MAP);
		// The arrays are sized to the number of map descendants, which may be zero. Only the array
		// matching the type is filled and passed on.
		String[] displayNames = new String[mapElements.getLength()];
		double[] doubleValues = new double[mapElements.getLength()];
		int[] intValues = new int[mapElements.getLength()];
		for (int i = 0; i < mapElements.getLength(); i++) {
			Element mapElement = (Element)mapElements.item(i);
			displayNames[i] = mapElement.getAttribute(AttributeNames.NAME);
			// type 1 means the mapped values are doubles, otherwise integers
			if (type == 1) {
				doubleValues[i] = Double.parseDouble(mapElement.getAttribute(AttributeNames.VALUE));
			} else {
				intValues[i] = Integer.parseInt(mapElement.getAttribute(AttributeNames.VALUE));
			}
		}
		if (type == 1) {
			nodeItem.setValues(displayNames, doubleValues);
		} else {
			nodeItem.setValues(displayNames, intValues);
		}
	}

}
