package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSDoublePreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSIntegerPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSLeafPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a helper class for the PreferenceReader. It is used to read an
 * XML element with a tag named "integer_node" and construct an item from it.
 */
public class LeafNodeReader extends TSXMLReader {

	/**
	 * The Constructor.
	 */
	public LeafNodeReader() {
		super();
	}

	/**
	 * This method accepts one xml element and returns a
	 * TSLeafPreferenceNodeItem generated from the element.
	 * 
	 * @param item
	 *            The xml element from which the item will be read.
	 * @return The TSLeafPreferenceNodeItem generated from the xml element.
	 */
	public TSLeafPreferenceNodeItem readItem(Element item) {
		processDOMElement(item);
		// processDOMElement either assigns leafItem or throws, so a value from an earlier element
		// is never returned.
		return leafItem;
	}

	/**
	 * The TSLeafPreferenceNodeItem to construct.
	 */
	private TSLeafPreferenceNodeItem leafItem;

	/**
	 * Accepts the element that has a tag of "integer_node" and initializes
	 * the leafItem field.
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
		Element propertyElement = (Element)propertyElements.item(0);
		String propertyName =
			propertyElement.getAttribute(AttributeNames.NAME);


		NodeList typeElements =
			element.getElementsByTagName(NodeTagNames.TYPE);
		Element typeElement = (Element)typeElements.item(0);
		String type =
			typeElement.getAttribute(AttributeNames.VALUE);
		// The comparison is exact and case-sensitive: only "Integer" and "Double" are accepted.
		if(type.equals("Integer")){
			TSIntegerPreferenceNodeItem intItem = new TSIntegerPreferenceNodeItem();
			intItem.setDisplayNameReference(name);
			intItem.setToolTipReference(tooltip);

			NodeList maxElements =
				element.getElementsByTagName(NodeTagNames.MAX);
			NodeList minElements =
				element.getElementsByTagName(NodeTagNames.MIN);
			// The first max and min descendants are used. Both are required, since a null item
			// makes getAttribute throw, and an empty or non-numeric value makes parseInt throw.
			Element maxElement = (Element)maxElements.item(0);
			Element minElement = (Element)minElements.item(0);
			int maxValue =
				Integer.parseInt(maxElement.getAttribute(AttributeNames.VALUE));
			int minValue =
				Integer.parseInt(minElement.getAttribute(AttributeNames.VALUE));
			intItem.setMaxValue(maxValue);
			intItem.setMinValue(minValue);
			leafItem = intItem;
		}else if(type.equals("Double")){
			TSDoublePreferenceNodeItem doubleItem= new TSDoublePreferenceNodeItem();
			doubleItem.setToolTipReference(tooltip);

			NodeList maxElements =
				element.getElementsByTagName(NodeTagNames.MAX);
			NodeList minElements =
				element.getElementsByTagName(NodeTagNames.MIN);
			// Same lookup as the Integer branch, but the values are parsed as doubles.
			Element maxElement = (Element)maxElements.item(0);
			Element minElement = (Element)minElements.item(0);
			double maxValue =
				Double.parseDouble(maxElement.getAttribute(AttributeNames.VALUE));
			double minValue =
				Double.parseDouble(minElement.getAttribute(AttributeNames.VALUE));
			doubleItem.setMaxValue(maxValue);
			doubleItem.setMinValue(minValue);
			leafItem = doubleItem;
		}else{
			// This exception is unchecked, so it is not declared and propagates up through
			// readChildren to the caller of the top-level read.
			throw new RuntimeException("Illegal number node type, the type can only " +
				"be \"Integer\" or \"Double\"");
		}
		// This is reached only for the two accepted types; any other type has already thrown.
		leafItem.setDisplayNameReference(name);
		leafItem.setPropertyName(propertyName);
	}
}
