/*
 * Converts preference values (rectangles, colors, fonts, and lists of these) to and from DOM
 * elements. On write, createPreference makes a named "preference" element, objectToMap turns the
 * value into string pairs, and writeMapAttributes stores each pair as a child "attribute" element
 * with "name" and "value" attributes; list items become "object" children through createObject. On
 * read, readObject rebuilds a value from its type string and the pairs collected by
 * readMapAttributes, so each key written by objectToMap must match the key read here.
 */
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.preference.TSPreferenceException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.awt.Font;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  Utility class to help with preference XML I/O.
 */
public class TSEPreferenceXMLHelper
{
	
	/**
	 * Returns null when the type matches none of the branches; a required key whose "attribute"
	 * element is missing gives a null string, which makes the parse calls throw.
	 */
	public static Object readObject(
		Element current,
		String type)
	{
		Object obj = null;
		
		if (type.equals("Bounds"))
		{
			Map map = readMapAttributes(current);
			// Keys x1, y1, x2, y2 hold left, top, right and bottom as written by objectToMap.
			Double x1 = Double.valueOf( (String)map.get("x1"));
			Double y1 = Double.valueOf( (String)map.get("y1"));
			Double x2 = Double.valueOf( (String)map.get("x2"));
			Double y2 = Double.valueOf( (String)map.get("y2"));
			
			obj = new TSConstRect(
				x1.doubleValue(),
				y1.doubleValue(),
				x2.doubleValue(),
				y2.doubleValue());
		}
		else if (type.equals("Color"))
		{
			Map map = readMapAttributes(current);
			String colorString =  (String)map.get("colorString");
			obj = new TSEColor(colorString);

		}
		else if (type.equals("Font"))
		{
			int fontStyle = 0;
			Map map = readMapAttributes(current);
			String fontName =  (String)map.get("name");

            // map these font names to logical font names
            if(fontName.equals("Courier New")) {
                fontName = "Monospaced";
            }
            else if(fontName.equals("Times New Roman")) {
                fontName = "Serif";
            }

			// Boolean.valueOf is true only for "true" in any case, so an absent key means not
			// bold.
			if (Boolean.valueOf( (String)map.get("bold")).booleanValue() == true)
			{
				fontStyle |= Font.BOLD;
			}

			if (Boolean.valueOf( (String)map.get("italic")).booleanValue() == true)
			{
				fontStyle |= Font.ITALIC;
			}

			// The sign is dropped, so a stored height of "-12" gives a 12-point font.
			int fontHeight	= Math.abs(Integer.parseInt( ( String )map.get( "fontHeight" )));
			
			Font f = new Font(fontName, fontStyle, fontHeight);

			obj = new TSEFont(f);
		}
		else if (type.startsWith("List"))
		{
			List list   = new TSVector();
			// Strips the "List" prefix plus one leading and one trailing character, e.g.
			// "List<Color>" gives "Color".
			String subType = type.substring(5, type.length()-1);
			// getElementsByTagName matches descendant "object" elements at any depth in document
			// order, so objects inside nested lists are also read as entries of this list.
			NodeList refList = current.getElementsByTagName("object");
			for (int i = 0; i < refList.getLength(); ++i)
			{
				Element el = (Element)refList.item(i);
				// A null entry is stored as an object with the value "none".
				list.add("none".equals(el.getAttribute("value")) ? null : readObject(el, subType));
			}

			obj = list;
		}		
		
		return obj;
	}

	public static Element createPreference(
		String preferenceName, 
		Object o, 
		Element parent)
	{
		Element pref = null;
		
		if (o == null || (o instanceof String && ((String)o).equals("none")))
		{
			// a null value is written as "none"
			pref = createElementWithAttributes("preference", preferenceName, "none", parent);
		}
		else if (o instanceof List)
		{
			pref = createNamedElement("preference", preferenceName, parent);
			Iterator iter = ((List)o).iterator();
			while (iter.hasNext())
			{
				createObject(iter.next(), pref);
			}
		}
		else
		{
			pref = createNamedElement("preference", preferenceName, parent);
			// objectToMap returns null for any type other than the three it handles, which ends in
			// the exception below.
			Map attributes = objectToMap(o);
			
			if (attributes == null)
			{
				throw new TSPreferenceException("Preference " + preferenceName + " could not be written.");
			}
			
			writeMapAttributes(attributes, pref);
		}
		
		return pref;
	}
	
	public static Element createObject(Object o, Element parent)
	{
		Element obj = null;
		
		if (o == null)
		{
			// readObject reads this "none" value back as a null list entry.
			obj = createValueElement("object", "none", parent);
		}
		else if (o instanceof List)
		{
			obj = TSXMLUtilities.createElement("object", parent);
			Iterator iter = ((List)o).iterator();
			while (iter.hasNext())
			{
				// Nested lists become nested "object" elements.
				createObject(iter.next(), obj);
			}
		}
		else
		{
			obj = TSXMLUtilities.createElement("object", parent);
			Map om = objectToMap(o);
			writeMapAttributes(om, obj);
		}
		
		return obj;
	}

	private static Map objectToMap(
		Object o)
	{
		Map map = null;
		
		if (o instanceof TSConstRect)
		{
			TSConstRect bounds = (TSConstRect)o;
			map = new TSHashMap();
			// Doubles are written with toString and parsed back with Double.valueOf in readObject.
			map.put("x1", new Double(bounds.getLeft()));
			map.put("y1", new Double(bounds.getTop()));
			map.put("x2", new Double(bounds.getRight()));
			map.put("y2", new Double(bounds.getBottom()));
		}
		else if (o instanceof TSEColor)
		{
			TSEColor c = (TSEColor)o;
			map = new TSHashMap();
			map.put("colorString", c.toString());
		}
		else if (o instanceof TSEFont)
		{
			TSEFont tsf = (TSEFont)o;
			Font f = tsf.getFont();
			map = new TSHashMap();
			map.put("name", f.getName());
			// Stored as "true" or "false" so readObject can parse them with Boolean.valueOf.
			map.put("bold", String.valueOf(f.isBold()));
			map.put("italic", String.valueOf(f.isItalic()));
			map.put("fontHeight", String.valueOf(f.getSize()));
		}
		
		return map;
	}


	public static Element createPreferenceAttribute(
		String key, 
		String value, 
		Element parent)
	{
		Element pref = createElementWithAttributes("attribute", key, value, parent);

		return pref;
	}
	
	/**
	 * Writes a list of attributes given by the map to the element
	 */
	private static void writeMapAttributes(Map map, Element element)
	{
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			createPreferenceAttribute(entry.getKey().toString(), entry.getValue().toString(), element);
		}
	}
	
	/**
	 * getElementsByTagName also collects "attribute" elements of descendants, and when a name
	 * repeats, the later entry in document order overwrites the earlier one.
	 */
	private static Map readMapAttributes(Element current)
	{
		Map map = new TSHashMap();
		
		NodeList refList = current.getElementsByTagName("attribute");
		
		for (int i = 0; i < refList.getLength(); ++i)
		{
			Element el = (Element)refList.item(i);
			String key = el.getAttribute("name");
			String value = el.getAttribute("value");
			map.put(key, value);
		}		
		
		return map;
	}

	private final static Element createNamedElement(
		String elementName, 
		String name, 
		Element parent)
	{
		// A null value leaves out the "value" attribute, so only "name" is written.
		return createElementWithAttributes(elementName, name, null, parent);
	}
	
	private final static Element createValueElement(
		String elementName, 
		String value, 
		Element parent)
	{
		// A null name leaves out the "name" attribute, as used for list entries.
		return createElementWithAttributes(elementName, null, value, parent);
	}

	private final static Element createElementWithAttributes(
		String elementName, 
		String name, 
		String value, 
		Element parent)
	{
		Element pref = TSXMLUtilities.createElement(elementName, parent);
		if (name != null)
		{
			TSXMLUtilities.writeStringAttribute("name", name, pref);
		}

		if (value != null)
		{
			TSXMLUtilities.writeStringAttribute("value", value, pref);
		}
		
		return pref;
	}

}
