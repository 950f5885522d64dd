package com.ralrotro.graph.xml;

import com.ralrotro.common.TemplateResolver;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class for parsing and writing XML.
 */
public class TSXMLHelper extends TSXMLUtilities {

	/**
	 * Writes the attributes to the XML file.
	 * 
	 * @param attrObject
	 *            attributes object to read from.
	 * @param writer
	 *            attribute writer that assists in writing an individual attribute.
	 * @param element
	 *            element under which the attributes are written.
	 * @param parentWriter
	 *            the XML writer used.
	 */
	public static void writeAttributes(TSAttributedObject attrObject, TSAttributeXMLWriter writer, Element element, TSXMLWriter parentWriter) {
		// Attributes are written in the order getAttributeNames returns them; an empty or null
		// list adds no "attributes" element at all.
		List names = attrObject.getAttributeNames();
		if (names != null && !names.isEmpty()) {
			// Counts only attributes that were written, so indices stay contiguous: if the second
			// of three fails, the third is written with index 1.
			int index = 0;
			Element attributesElm = createElement("attributes", element);

			for (Iterator i = names.iterator(); i.hasNext();) {
				String name = (String) i.next();
				Object value = attrObject.getAttributeValue(name);

				// A null name or value is skipped before any element is created, so it consumes no
				// index.
				if (name == null || value == null)
					continue;

				Element attributeElm = createElement("attribute", attributesElm);
				writer.setAttributedObject(attrObject);
				writer.setName(name);
				writer.setValue(value);
				writer.setIndex(index);

				try {
					writer.populateDOMElement(attributeElm);
					// Incremented only after populateDOMElement succeeds, never for a failed
					// attribute.
					index++;
				} catch (RuntimeException e) {
					// Removes the partly filled element so a failed attribute leaves nothing
					// behind; writing goes on with the next name.
					attributesElm.removeChild(attributeElm);
					TSSystem.println("Warning: attribute " + name + " could not be written to XML.", TSSystem.DEBUG_WARNING);
				}
			}
		}
	}

	/**
	 * Writes the value of the attribute.
	 * 
	 * @param object object whose attribute value is being written.
	 * @param element the parent node.
	 */
	public static void writeAttributeValue(Object object, Element element) {
		// Keeps only the simple class name, e.g. "java.lang.Integer" becomes "Integer", which
		// parseAttributeValue matches case-insensitively.
		String type = object.getClass().getName();
		int index = type.lastIndexOf(".");
		if (index > -1) {
			type = type.substring(index + 1, type.length());
		}

		// Only these six types can be written; any other type, such as Float or Short, throws.
		if (object instanceof Boolean || object instanceof Byte || object instanceof Integer ||
				object instanceof Long || object instanceof Double || object instanceof String) {
			writeStringAttribute("type", type, element);
			writeStringAttribute("value", object.toString(), element);
		} else {
			throw (new RuntimeException("Could not write out attribute of type " + type));
		}
	}

	/**
	 * Parses the attributes of this object using the specified XML parser and XML node
	 * element.
	 * 
	 * @param object object whose attributes are being parsed.
	 * @param reader attribute reader that helps read in attributes.
	 * @param element node element from which the attributes are read in.
	 * @param parentReader the XML reader used.
	 */
	public static void parseAttributes(TSAttributedObject object, TSAttributeXMLReader reader, Element element, TSXMLReader parentReader) {
		// Values are gathered in a scratch object first and copied to the target afterwards in
		// index order.
		TSConcreteAttributedObject tempObj = new TSConcreteAttributedObject();
		List names = new TSArrayList();
		parseAttributes(tempObj, names, reader, findElement(element, "attributes"));

		// Template attributes are parsed after the element's own ones, into a separate scratch
		// object and the same name list; the element's own values take precedence.
		TSConcreteAttributedObject templateObj = new TSConcreteAttributedObject();
		TemplateResolver resolver = parentReader.getTemplateReader();
		if (resolver != null)
			parseAttributes(templateObj, names, reader, resolver.resolveTemplate(element, "attributes"));

		// sets the attributes in the correct array order
		for (Iterator i = names.iterator(); i.hasNext();) {
			String name = (String) i.next();
			// Skips the empty placeholders left for indices that were never filled.
			if (name != null && name.length() > 0) {
				Object value = tempObj.getAttributeValue(name);
				if (value == null)
					value = templateObj.getAttributeValue(name);
				object.setAttribute(name, value);
			}
		}
	}

	/**
	 * Parses the attributes of this object using the specified XML parser and XML node
	 * element.
	 * 
	 * @param object object whose attributes are being parsed.
	 * @param names list of names of the parsed attributes.
	 * @param reader attribute reader that helps read in attributes.
	 * @param element XML node element from which the attributes are read in.
	 */
	public static void parseAttributes(TSAttributedObject object, List names, TSAttributeXMLReader reader, Element element) {
		// A missing or childless element leaves the object and the name list unchanged.
		if (element == null || !element.hasChildNodes())
			return;

		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node instanceof Element) {
				Element attributeElt = (Element) node;
				try {
					reader.processDOMElement(attributeElt);
					String name = reader.getName();
					Object value = reader.getValue();	
					int index = reader.getIndex();

					if (name != null && value != null) {
						object.setAttribute(name, value);
						// Keeps names at their written index. Example: index 2 into an empty list
						// pads to ["", "", "c"]; index 0 then replaces the placeholder, giving
						// ["a", "", "c"]. An occupied slot or index -1 appends instead.
						if (index > -1 && index < names.size()) {
							if (names.get(index).equals("")) {
								names.remove(index);
								names.add(index, name);
							} else { // effectively appends the name
								names.add(name);
							}
						} else { // fill in the list sufficiently
							while (index > names.size())
								names.add("");
							names.add(name);
						}
					} 
				} catch (RuntimeException e) {
					// An attribute that fails to parse is only logged; the loop continues with the
					// next child.
					String name = parseStringAttribute("name", attributeElt);
					if (name == null || name.length() == 0)
						TSSystem.println("Warning: unnamed attribute could not be read from XML.", TSSystem.DEBUG_WARNING);
					else
						TSSystem.println("Warning: attribute " + name + " could not be read from XML.", TSSystem.DEBUG_WARNING);
				}
			}
		}
	}

	/**
	 * Parses the attribute value from the XML node element.
	 * 
	 * @param name attribute name
	 * @param element attribute value is read in from this XML node element.
	 * @return read in value as an Object.
	 */
	public static Object parseAttributeValue(String name, Element element) {
		Object value = null;
		String valueType = parseStringAttribute("type", element);
		String tempValue = parseStringAttribute("value", element);
		String tempName = name;

		// A null name always yields null.
		if (tempName != null) {
			// A missing or empty type, or "string", keeps the text as is. The English locale keeps
			// lowercasing of names like "INTEGER" independent of the default locale.
			if (valueType != null && valueType.length() != 0 && valueType.toLowerCase(Locale.ENGLISH).compareTo("string") != 0) {
				// A typed attribute with no value text returns null.
				if (tempValue != null) {
					String lowerType = valueType.toLowerCase(Locale.ENGLISH);
					if (lowerType.compareTo("boolean") == 0) {
						// Boolean.valueOf never throws; any text other than "true", ignoring case,
						// gives false.
						value = Boolean.valueOf(tempValue);
					} else if (lowerType.compareTo("double") == 0) {
						// The number constructors throw NumberFormatException on bad text, which
						// the list parser catches and logs.
						value = new Double(tempValue);
					} else if (lowerType.compareTo("integer") == 0) {
						value = new Integer(tempValue);
					} else if (lowerType.compareTo("long") == 0) {
						value = new Long(tempValue);
					} else if (lowerType.compareTo("byte") == 0) {
						value = new Byte(tempValue);
					} else { // fail out
						throw (new RuntimeException("Attribute " + tempName + " of type " + valueType + " could not be read."));
					}
				}
			} else if (tempValue != null) {
				value = tempValue;
			} else {
				// A value attribute that is present but yields null text is read as the empty
				// string.
				if (element.hasAttribute("value")) {
					value = "";
				}
			}
		}

		return value;
	}

	/**
	 * Writes out the name of the graph object.
	 * 
	 * @param graphObj graph object to write out.
	 * @param element node element hook under which this object will be written out.
	 * @param writer writer used.
	 */
	public static void writeName(TSGraphObject graphObj, Element element, TSXMLWriter writer) {
		// Named objects are always written. An unnamed one is skipped when the writer has no
		// parent, when a graph writer's parent is not the manager writer, or when a node or edge
		// writer's grandparent is not.
		boolean write = true;
		if (graphObj.getName() == null) {
			if (writer.getParent() == null) {
				write = false;
			} else if (writer instanceof TSGraphXMLWriter) {
				if (!(writer.getParent() instanceof TSGraphManagerXMLWriter))
					write = false;
			} else if (writer instanceof TSNodeXMLWriter || writer instanceof TSEdgeXMLWriter) {
				if (!(writer.getParent().getParent() instanceof TSGraphManagerXMLWriter))
					write = false;
			}
		}

		if (write) {
			// Writes getText(), not getName().
			writeName(graphObj.getText(), element, writer);
		}
	}

	/**
	 * Writes out the string name associated with the graph object as a node in the XML
	 * hierarchy.
	 * 
	 * @param name graph object's name.
	 * @param element node element under which the name is written.
	 * @param writer writer used.
	 */
	public static void writeName(String name, Element element, TSXMLWriter writer) {
		// The name element is created even for a null name; a null name leaves it without a value.
		Element nameElm = createElement("name", element);
		if (name != null) {
			// Newlines are stored as the text "&#10;"; parseName turns them back into newlines.
			writeValue(TSSystem.replace(name, "\n", "&#10;"), nameElm);
		}
	}

	/**
	 * Parses the name from the graph object.
	 * 
	 * @param graphObj object whose name will be read in.
	 * @param element node element hook where the name is read in.
	 * @param reader TSXMLReader reader used.
	 */
	public static void parseName(TSGraphObject graphObj, Element element, TSXMLReader reader) {
		// With no name element, the object's current name is left untouched.
		if (reader.findElement(element, "name") != null) {
			graphObj.setName(parseName(element, reader));
		}
	}

	/**
	 * Parses the string name from the XML hierarchy under the given element node.
	 * 
	 * @param element node element hook that contains the name data.
	 * @param reader TSXMLReader reader used to get the data.
	 * @return string name of the graph object.
	 */
	public static String parseName(Element element, TSXMLReader reader) {
		String name = null;
		Element nameElm = reader.findElement(element, "name");
		if (nameElm != null) {
			name = TSSystem.replace(parseStringValue(nameElm), "&#10;", "\n");
			// A name element with a value attribute but no parsed text gives the empty string, not
			// null.
			if (name == null && nameElm.hasAttribute("value")) {
				name = "";
			}
		}

		return name;
	}

	/**
	 * Writes the ID to the node element.
	 * 
	 * @param id ID number.
	 * @param element node element where the ID number is written to.
	 */
	public static void writeID(String id, Element element) {
		if (id != null)
			writeStringAttribute("id", id, element);
	}

	/**
	 * Parses the ID from the given root node element.
	 * 
	 * @param element the node element containing the ID number.
	 * @return ID number.
	 */
	public static String parseID(Element element) {
		return parseStringAttribute("id", element);
	}

	/**
	 * Gets the "type" that can be stored in an attribute of an XML element.
	 * 
	 * @param element the node element whose type we want.
	 * @param defaultType the returned value if value cannot be retrieved.
	 * @return the integer representation of the type.
	 */
	public static int parseType(Element element, int defaultType) {
		int type = defaultType;
		try {
			// A DOM element returns "" for a missing attribute, so parseInt throws and the default
			// is kept.
			type = Integer.parseInt(element.getAttribute("type"));
		} catch (Exception ex) {
			// ignore; attribute is missing or not a number
		}

		return type;
	}
}
