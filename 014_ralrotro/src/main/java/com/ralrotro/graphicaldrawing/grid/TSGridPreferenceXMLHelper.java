package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.graphicaldrawing.xml.TSEPreferenceXMLHelper;
import com.ralrotro.util.preference.xml.TSPreferenceXMLHelper;

import org.w3c.dom.Element;

/**
 * Helper class for reading/writing grid-related preferences to/from
 * XML-format.  Every grid specific preference type which has a xml
 * representation should be handled by this xml helper.
 */
public class TSGridPreferenceXMLHelper extends TSPreferenceXMLHelper {

  /**
   * Writes the preference to the given element in XML-format.
   *
   * @param name    the name of the XML tag.
   * @param value   the object value to be written into XML-format.
   * @param parent  the element to append the new XML element to.
   * @return true if name was recognized, false otherwise.
   * @see com.ralrotro.graphicaldrawing.xml.TSEPreferenceXMLHelper#
   * createPreference(String, Object, Element)
   */
  @Override
  public boolean writePreference(String name, Object value, Element parent) {
    // Starts as true so that the grid:colors branch reports the name as recognized.
    boolean recognized = true;
    // grid:colors holds a List of colors, so it is written through TSEPreferenceXMLHelper. Every
    // other name falls back to the base helper, which decides whether it is recognized.
    if (name.equals("grid:colors")) {
      TSEPreferenceXMLHelper.createPreference(name, value, parent);
    } else {
      recognized = super.writePreference(name, value, parent);
    }
    return recognized;
  }

  /**
   * Returns the java object value read from the given XML-element.
   *
   * @param element the XML-element to read the java object from.
   * @see com.ralrotro.graphicaldrawing.xml.TSEPreferenceXMLHelper#
   * readObject(Element, String)
   */
  @Override
  public Object readObject(Element element, String name) {
    // Every read goes through TSEPreferenceXMLHelper, including names other than grid:colors. This
    // keeps colors written by writePreference readable here.
    return TSEPreferenceXMLHelper.readObject(element, name);
  }

}
