package com.ralrotro.visualization;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the values of a general section into a value map: each child element maps its name
 * attribute, or its tag name if it has none, to its value attribute.
 */
public class GeneralSectionReader extends ConfigNode {

    /**
     * The map the values are read into.
     */
    private Map valueMap;

    @Override
    public void processXml(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element valueElement = (Element) child;
                String key = XmlUtils.getStringAttribute(XmlTagNames.NAME_TAG, valueElement);
                if (key == null) {
                    key = valueElement.getNodeName();
                }
                valueMap.put(key, XmlUtils.getValue(valueElement));
            }
        }
    }

    /**
     * Sets the map the values are read into.
     */
    public void setValueMap(Map valueMap) {
        this.valueMap = valueMap;
    }

    /**
     * Sets the node the section is read for; it becomes this reader's parent node.
     */
    public void setNode(ConfigNode node) {
        setParent(node);
    }
}
