package com.ralrotro.service.xml;

import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.TSServiceResultDescription;
import com.ralrotro.util.option.TSItemWrapper;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A writer that processes service output data to XML. Specifically, this writer
 * handles the results writing as shown
 * below in the service output XML file format:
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
 * Use the <code>setServiceOutputData</code> to specify the results being written out.
 */
public class TSServiceOutputDataXMLWriter extends TSTopLevelXMLWriter
{
    
    //----------------------------------------------------------------------
    //-------------------           Constructors           ------------------
    //----------------------------------------------------------------------
    
    /**
     * Default constructor.
     */
    public TSServiceOutputDataXMLWriter()
    {
      initialize();
    }

    /**
     * Constructor specifying the character output stream to write to.
     * @param writer The stream to write to.
     */
    public TSServiceOutputDataXMLWriter(Writer writer)
    {
        super(writer);
        initialize();
    }	
    
    /**
     * Constructor for writing to a given file.
     * @param file The file to write to
     * @param append If true, then specifies not to overwrite pre-existing
     * file, but rather to append to it
     * @param alwaysIndent Whether or not to indent elements
     */
    public TSServiceOutputDataXMLWriter(File file, boolean append, boolean alwaysIndent) throws FileNotFoundException
    {
        super(file, append, alwaysIndent);
        initialize();
    }
    
    /**
     * Constructor for writing to a given file.
     * @param file The file to write to.
     * @exception FileNotFoundException The specified file cannot be found.
     */
    public TSServiceOutputDataXMLWriter(File file) throws FileNotFoundException
    {
        super(file);
        initialize();
    }
    
    /**
     * Constructor for writing XML to a given file,
     * with given append and alwaysIndentation modes.  <br><br>
     *
     * If append flag is true, then this writer object will only append
     * to the file rather than overwrite what is there.  <br><br>
     *
     * If the alwaysIndentation flag is true, then this writer
     * object always indents intermediate elements which do not
     * have data and only have internal elements.
     *
     * @param fileName The name of an existing file to write to
     * @param append If true, then specifies not to overwrite pre-existing
     * file, but rather to append to it
     * @param alwaysIndent Whether or not to indent elements
     */
    public TSServiceOutputDataXMLWriter(String fileName, boolean append, boolean alwaysIndent) throws FileNotFoundException
    {
        super(fileName, append, alwaysIndent);
        initialize();
    }
    
    
    /**
     * Creates a new service output data XML writer given a file name.
     * @param fileName The name of the file.
     */
    public TSServiceOutputDataXMLWriter(String fileName) throws FileNotFoundException
    {
        // Delegates with append and alwaysIndent both false, so an existing file is overwritten.
        this(fileName, false, false);
    }
    
    private void initialize()
    {
        setTagName("serviceOutput");
    }

    /**
     * Populates the given XML tag with the service output options.
     */
    @Override
    public void populateDOMElement(Element tag) 
    {
        // Write out the result options
        Iterator i = getServiceOutputData().getAllValueList().iterator();
        
        while (i.hasNext())
        {
            TSItemWrapper wrapper = (TSItemWrapper)i.next();
            // Null results are not written, so the reader leaves them unset.
            if (wrapper.getValue() != null)
            {
                Element optionTag = TSXMLUtilities.createElement("option", tag);
                String n = wrapper.getName();
                TSXMLUtilities.writeStringAttribute("name", n, optionTag);
                // Every written name must have an output description, because the description's
                // type and context are read unconditionally below.
                TSServiceResultDescription itemDesc = (TSServiceResultDescription)
                getServiceOutputData().getServiceName().getServiceDescription().getOutputDescription().getItem(n);
                String value = convertResultToString(wrapper.getValue(), itemDesc);
                TSXMLUtilities.writeStringAttribute("value", value, optionTag);
                
                // context is optional - encode it only if there is one.
                Object context = wrapper.getContext();
                String econtext;
                // For a node-pair context, the wrapper's context must be a list of at least two
                // objects. It is written as "fromID toID", the form the reader splits on a space.
                if ("<TSNode, TSNode>".equals(itemDesc.getContext()))
                {
                    List ns = (List)context;
                    econtext = getID(ns.get(0)) + " " + getID(ns.get(1));
                }
                else if (context != null)
                {
                    // not null, therefore it might be a constraint
                    econtext = getID(context);
                }
                else
                {
                    // null context, therefore no context pointed to.
                    econtext = "none";
                }
                
                TSXMLUtilities.writeStringAttribute("context", econtext, optionTag);
            }
        }
    }
    
    /**
     * Assigns the service output data to be written by this writer.
     *
     * @param o The service output data to assign. Must be an instance of
     * {@link TSServiceOutputData}.
     */
    @Override
    protected void setObjectToWrite(Object o)
    {
        if (o instanceof TSServiceOutputData)
        {
            setServiceOutputData((TSServiceOutputData)o);
        }
    }
    
    /**
     * Gets the service output data associated with this writer.
     *
     * @return The service output data associated with this writer.
     */
    public TSServiceOutputData getServiceOutputData()
    {
        return serviceOutputData;
    }
    
    /**
     * Sets the service output data associated with this writer.
     *
     * @param data The service output data to associate with this writer.
     */
    public void setServiceOutputData(TSServiceOutputData data)
    {
        this.serviceOutputData = data;
    }
    
    /**
     * Converts a result value to a string value using the given
     * result description to help it understand the object.
     *
     * @param value The object value to convert to a string output.
     * @param desc The result description that contains the identifying
     * type of the object.
     * @return The string result, fit to be written as a value in the XML tag.
     */
    private String convertResultToString(Object value,
    TSServiceResultDescription desc)
    {
        String resultString = null;
        String type = desc.getType();
        TSServiceName name = getServiceOutputData().getServiceName();
        
        if (name != null)
        {
            // Without a service name, the value string stays null.
            resultString = name.convertValueToString(type, value, this);
        }
        
        return resultString;
    }	
    
    /**
     * The service result wrapper that is written by this writer.
     */
    TSServiceOutputData serviceOutputData;
    

}
