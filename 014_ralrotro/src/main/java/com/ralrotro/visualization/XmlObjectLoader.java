package com.ralrotro.visualization;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Helper class that loads settings from XML.  Reading is delegated to a
 * {@link GeneralSectionReader}, and the values read are passed to a
 * {@link FieldPropertyLoader}.
 */
public class XmlObjectLoader extends ConfigNode
{
    /** Field settings. */
    private FieldPropertyLoader settings;
    
    /** Field resolver. */
    private GeneralSectionReader resolver;

    /**
     * Process the given <code>Element</code>.
     * 
     * @param   element  The <code>Element</code> to process.
     * 
     * @see com.ralrotro.visualization.ConfigNode#processXml(Element)
     */
    @Override
    public void processXml(Element element)
    {
        // A fresh map each call, so values read by an earlier call do not carry over.
        HashMap prevVals = new HashMap();
        
        // The resolver and settings must be set beforehand, or this throws NullPointerException.
        // The map is handed over before reading so the resolver can fill it.
        resolver.setValueMap(prevVals);
        resolver.setNode(this);
        resolver.processXml(element);
        // Receives the same map the resolver just filled.
        settings.setOverrides(prevVals);        
    }

    /**
     * Gets the settings.
     * 
     * @return  The <code>FieldPropertyLoader</code>.
     */
    public FieldPropertyLoader getSettings()
    {
        return settings;
    }

    /**
     * Sets the settings.
     * 
     * @param   settings  The <code>FieldPropertyLoader</code> to set.
     */
    public void setSettings(FieldPropertyLoader settings)
    {
        this.settings = settings;
    }

    /**
     * Sets the resolver.
     * 
     * @param   resolver  The <code>GeneralSectionReader</code> to set.
     */
    public void setResolver(GeneralSectionReader resolver)
    {
        this.resolver = resolver;
    }

}
