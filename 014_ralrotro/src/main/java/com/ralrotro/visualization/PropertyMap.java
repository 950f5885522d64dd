/*
 * A ConfigNode wrapping a Map of entries; processXml ignores its element, so entries are set only
 * through setEntries.
 */
package com.ralrotro.visualization;

import java.util.Map;

import org.w3c.dom.Element;

public class PropertyMap extends ConfigNode {
    @Override
    public void processXml(Element element) {}
    public Map getEntries()
    {
      return this.entries;
    }


    public void setEntries(Map entries)
    {
      this.entries = entries;
    }

    private Map entries;

}
