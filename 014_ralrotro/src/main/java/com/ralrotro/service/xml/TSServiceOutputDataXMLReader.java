package com.ralrotro.service.xml;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.TSServiceResultDescription;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * A reader of the service output XML file format, described below:
 *
 * <pre>{@code
 *   <tswfiles>
 *          ...
 *      <serviceOutput>
 *          <option name="layout:neato:imbalance"    value="0"/>
 *          <option name="layout:neato:fittingStats" value="-1 -1"/>
 *      </serviceOutput>
 *          ...
 *   </tswfiles>
 *   }</pre>
 *
 * The serviceOutput XML tag can be treated as a top level tag. The format is as follows.
 *
 * <ul>
 *   <li><b>option's name</b> specifies the name of the option
 *  as it is internally known.</li>
 *
 *   <li><b>option's value</b> specifies the value of the option at the time
 *  of writing. Its type depends on the option.</li>
 *
 *   <li><b>option's context</b> identifies the object the option applies to,
 *  or is "none".</li>
 *
 * </ul>
 *
 */
public class TSServiceOutputDataXMLReader extends TSTopLevelXMLReader
{
    private static final long serialVersionUID = 907383990654299877L;

    
    //----------------------------------------------------------------------
    //-------------------           Constructors           -----------------
    //----------------------------------------------------------------------
    
    /**
     * Constructor given no arguments.
     */
    public TSServiceOutputDataXMLReader()
    {
        // openInputStream only sets the tag name; every constructor calls it, so this reader
        // always reads "serviceOutput".
        openInputStream();
    }
    
    /**
     * Constructor given the character stream of XML to read.
     * @param reader The character stream to read.
     */
    public TSServiceOutputDataXMLReader(Reader reader)
    {
        super(reader);
        openInputStream();
    }

    /**
     * Constructor specifying the file to read.
     * @param file The XML file to read.
     */
    public TSServiceOutputDataXMLReader(File file)
    {
        super(file);
        openInputStream();
    }
    
    /**
     * Constructor specifying the file to read.
     * 
     * @param fileName The name of the XML file to read.
     */
    public TSServiceOutputDataXMLReader(String fileName)
    {
        super(fileName);
        openInputStream();
    }
    
    /**
     * Constructor specifying the XML file from the URL to read.
     * 
     * @param fileURL The URL of the name of the XML file to read.
     */
    public TSServiceOutputDataXMLReader(URL fileURL)
    {
        super(fileURL);
        openInputStream();
    }
    
    /**
     * Sets the tag name read by this reader.
     */
    private void openInputStream()
    {
        setTagName("serviceOutput");
    }	
    
    /**
     * Assigns the service output data to be read by this reader.
     *
     * @param o The service output data to assign. Must be an instance of
     * {@link TSServiceOutputData}.
     */
    @Override
    protected void setObjectToRead(Object o)
    {
        // Objects of any other type are ignored, leaving the previous output data in place.
        if (o instanceof TSServiceOutputData)
        {
            setServiceOutputData((TSServiceOutputData)o);
        }
    }	
    
    /**
     * Reads the service output options from the given element.
     */
    @Override
    public void processDOMElement(Element tag) throws TSObjectNotFoundException
    {
        // Go through all option tags and populate each item
        // in the result wrapper.
        Iterator optionTagItr = TSXMLUtilities.getChildrenByName("option", tag).iterator();
        
        while (optionTagItr.hasNext())
        {
            Element optionTag = (Element)optionTagItr.next();
            
            readOption(optionTag);
        }
    }
    
    /**
     * Reads the given option description tag from file.
     *
     * @param tag input XML tag to read the option from.
     */
    private void readOption(Element tag)
    {
        String optionName = TSXMLUtilities.parseStringAttribute("name", tag);
        String optionValue = TSXMLUtilities.parseStringAttribute("value", tag);
        // Requires output data with a service name to be assigned first. Option names the service
        // does not describe are skipped without error.
        TSServiceResultDescription itemDesc = (TSServiceResultDescription)
        getServiceOutputData().getServiceName().getServiceDescription().getOutputDescription().getItem(optionName);
        
        if (itemDesc != null)
        {
            // decode the context the option applies to.
            String econtext = TSXMLUtilities.parseStringAttribute("context", tag);
            Object context = null;
            
            // For a node-pair context, the attribute holds two IDs separated by a space, e.g. "n1
            // n2". These become a list [from, to], and tokens after the second are ignored. Fewer
            // than two tokens makes nextToken throw NoSuchElementException.
            if (econtext != null && "<TSNode, TSNode>".equals(itemDesc.getContext()))
            {
                List ns = new ExtendedLinkedList();
                StringTokenizer tokenizer = new StringTokenizer(econtext, " ");
                String fromID = tokenizer.nextToken();
                String toID = tokenizer.nextToken();
                Object from = getObject(fromID);
                Object to = getObject(toID);
                
                // Both IDs must resolve to objects already read; the first missing one is
                // reported, checking "from" before "to".
                if (from == null)
                {
                    throw new TSObjectNotFoundException(fromID);
                }
                else if (to == null)
                {
                    throw new TSObjectNotFoundException(toID);
                }
                
                ns.add(from);
                ns.add(to);
                
                context = ns;
            }
            else if (econtext != null && !econtext.equals("none"))
            {
                context = getObject(econtext);
                
                if (context == null)
                {
                    throw new TSObjectNotFoundException(econtext);
                }
            }
            
            // The context is resolved even when the value is absent, so an unknown ID still
            // throws. Only the value assignment is skipped.
            if (optionValue != null)
            {
                Object value = convertResultValue(optionValue, itemDesc);
                getServiceOutputData().setValue(context, optionName, value);
            }
        }
    }	
    
    
    /**
     * Converts a string result value to the value specified by the given
     * result description.
     *
     * @param value The string value of the result, as written in the XML.
     * @param desc The description used to interpret the result value.
     * @return The object behind the result value.
     */
    private Object convertResultValue(String value,
    TSServiceResultDescription desc)
    {
        Object resultObject = null;
        String type = desc.getType();
        
        TSServiceName name = getServiceOutputData().getServiceName();
        
        if (name != null)
        {
            // Without a service name, the result stays null and null is stored as the value.
            resultObject = name.convertStringToValue(type, value, this);
        }
        
        return resultObject;
    }	
    
    
    /**
     * Gets the service output data assigned to this reader.
     *
     * @return The service output data assigned to this reader.
     */
    public TSServiceOutputData getServiceOutputData()
    {
        return serviceOutputData;
    }
    
    /**
     * Sets the service output data to be used by this reader.
     *
     * @param data The service output data to be used by this reader.
     */
    public void setServiceOutputData(TSServiceOutputData data)
    {
        this.serviceOutputData = data;
    }
    
    /**
     * The service result wrapper that is populated by this reader.
     */
    TSServiceOutputData serviceOutputData;
    
    
}
