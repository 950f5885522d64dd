package com.ralrotro.service.xml;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSConstrainedOptionItemDescription;
import com.ralrotro.util.option.TSItemWrapper;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A writer object for writing a service input data XML
 * to a file.  The XML file format used for
 * the service input data is as follows:
 * 
 * <pre>{@code
 *    <tswfiles>
 *          ...
 *          <serviceInput type="layout">
 *             <constraints parent="id">
 *                ...
 *             </constraints>
 *             <option name="layout:common:minNodeSize" value="0 0"/>
 *             <option name="layout:common:layoutMode"  value="drawMode"/>
 *             <option name="layout:common:sourceNodes" value="id1 id2" context="id3"/>
 *             . . .
 *          </serviceInput>
 *          ...
 *    </tswfiles>
 *    }</pre>
 * In the above example, service input data, with an internal identifier
 * of "layout", can be found. It gives the values of three options, with
 * internal names of "layout:common:minNodeSize", "layout:common:layoutMode",
 * and "layout:common:sourceNodes".  The last option has a certain
 * context associated with it (the context being an object identifiable by
 * "id3")
 * 
 * 
 */
public class TSServiceInputDataXMLWriter extends TSTopLevelXMLWriter
{
    
    /**
     * Creates a service input data writer with no identifier set.
     */
    public TSServiceInputDataXMLWriter()
    {
        // Leaves the identifier null so that setServiceInputData later fills it from the service's
        // default name, or "serviceInput" when there is no service name.
        setEncoding(null);
    }
    
    /**
     * Creates a service input data writer with the specified identifier.
     *
     * @param encoding An optional identifier of the service input.
     */
    public TSServiceInputDataXMLWriter(String encoding)
    {
        // Despite its name, the encoding argument is the service input identifier written as the
        // "type" attribute, not a character encoding.
        setEncoding(encoding);
    }
    
    
    //------------------------------------------------
    // TSServiceInputData constructors.
    //------------------------------------------------
    
    /**
     * Constructor with identifier specified.
     *
     * @param writer The character stream writer.
     * @param encoding A string identifying the service input
     */
    public TSServiceInputDataXMLWriter(Writer writer, String encoding)
    {
        super(writer);
        setEncoding(encoding);
    }
    
    /**
     * Constructor for writing to a character stream
     * with no identifier set.
     *
     * @param writer The character stream writer
     */
    public TSServiceInputDataXMLWriter(Writer writer)
    {
        super(writer);
        setEncoding(null);
    }
    
    /**
     * Constructor for writing to a given file with
     * a specified identifier.
     *
     * @param file The file to write to
     * @param append If true, then specifies not to overwrite pre-existing
     * file, but rather to append to it
     * @param alwaysIndent Whether or not to indent elements
     * @param encoding A string identifying the service input
     */
    public TSServiceInputDataXMLWriter(File file, boolean append, boolean alwaysIndent, String encoding) throws FileNotFoundException
    {
        super(file, append, alwaysIndent);
        setEncoding(encoding);
    }
    
    /**
     * Constructor for writing to a given file with
     * no identifier set.
     *
     * @param file The file to write to
     * @param append If true, then specifies not to overwrite pre-existing
     * file, but rather to append to it
     * @param alwaysIndent Whether or not to indent elements
     */
    public TSServiceInputDataXMLWriter(File file, boolean append, boolean alwaysIndent) throws FileNotFoundException
    {
        super(file, append, alwaysIndent);
        setEncoding(null);
    }
    
    
    /**
     * Constructor for writing to a given file with
     * a specified identifier.
     *
     * @param file The file to write to
     * @param encoding A string identifying the service input
     */
    public TSServiceInputDataXMLWriter(File file, String encoding) throws FileNotFoundException
    {
        super(file);
        setEncoding(encoding);
    }
    
    /**
     * Constructor for writing to a given file with
     * no identifier set.
     *
     * @param file The file to write to
     * @exception FileNotFoundException The specified file cannot be found
     */
    public TSServiceInputDataXMLWriter(File file) throws FileNotFoundException
    {
        super(file);
        setEncoding(null);
    }
    
    /**
     * Constructor for writing XML to a given file with
     * a given identifier, and given append and alwaysIndentation
     * modes.  <br><br>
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
     * @param encoding A string identifying the service input
     */
    public TSServiceInputDataXMLWriter(String fileName, boolean append, boolean alwaysIndent, String encoding) throws FileNotFoundException
    {
        super(fileName, append, alwaysIndent);
        setEncoding(encoding);
    }
    
    /**
     * Constructor for writing XML to a given file with
     * no identifier set, and given append
     * and alwaysIndentation modes.  <br><br>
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
    public TSServiceInputDataXMLWriter(String fileName, boolean append, boolean alwaysIndent) throws FileNotFoundException
    {
        super(fileName, append, alwaysIndent);
        setEncoding(null);
    }
    
    
    /**
     * Creates a new service input data XML writer given a file name
     * and the identifier of the service input.
     *
     * @param fileName The name of the file 
     * @param encoding A string identifying the service input
     */
    public TSServiceInputDataXMLWriter(String fileName, String encoding) throws FileNotFoundException
    {
        super(fileName);
        setEncoding(encoding);
    }
    
    /**
     * Sets the identifier of the service input and the tag name of this writer.
     *
     * @param encoding The identifier assigned to this writer
     */
    private void setEncoding(String encoding)
    {
        // An explicit identifier set here survives setServiceInputData, which only fills the
        // identifier while it is still null.
        this.identifier = encoding;
        // Every constructor routes through here, so the tag name is always "serviceInput" whatever
        // identifier is given.
        setTagName("serviceInput");
    }
    
    /**
     * Writes the service input data to file.
     */
    @Override
    public void populateDOMElement(Element tag)
    {
        // Write the name identifier for the service.
        TSXMLUtilities.writeStringAttribute("type", getIdentifier(), tag);
        
        // Defaults are written first, so the defaults element comes before any option element
        // inside the tag.
        if (isWritingDefaults())
        {
            writeDefaults(tag);
        }
        
        // Each wrapper in this list is cast to TSItemWrapper below, so the list must hold only
        // item wrappers.
        List itemWrapperList = getServiceInputData().getAllValueList();
        
        // sort the written out so that they'd appear in a known sequence
        TSSort.sort(itemWrapperList, new NameComparator());
        
        // the constraint manager must be written out at a certain point
        // into the XML.  therefore, we keep the manager around, and write
        // it as we walk through the wrappers.  Some wrappers require
        // adding additional attributes, so the context has to be smart
        // enough to provide parent elements of the context.  For this,
        // the context's manager is needed.
        TSConstraintManager cmanager = null;
        
        // some graph presumably is required to be the context of some
        // options.  we'll just take the last graph-like value.  since it had
        // to be present in the service input, it must also be present
        // in the XML file.
        Object context          = null;
        
        // The loop sees wrappers in name order, so for repeated suffixes the wrapper with the
        // greatest name is the one kept.
        for (Iterator iter = itemWrapperList.iterator(); iter.hasNext(); )
        {
            TSItemWrapper wrapper = (TSItemWrapper) iter.next();
            
            // The constraint manager is held back and written after all options. A wrapper whose
            // name ends this way must hold a TSConstraintManager, or the cast fails.
            if (wrapper.getName().endsWith("constraintManager"))
            {
                // remember the manager, but don't write it out just yet.
                cmanager = (TSConstraintManager) wrapper.getValue();
            }
            else
            {
                // Graph-like wrappers set the constraints context but are still written as
                // ordinary options. Names ending in "graphManager" do not end in "graph", so both
                // suffixes are tested.
                if (wrapper.getName().endsWith("graphManager") ||
                    wrapper.getName().endsWith("graph"))
                {
                    context = wrapper.getValue();
                }
                
                // write out the option wrapper
                writeOption(tag, wrapper);
            }
        }
        
        // all the wrappers are written out... don't forget the constraints
        if (cmanager != null && !cmanager.getConstraints().isEmpty())
        {
            // wrap all the constraints with a <constraints> element.
            // it has an attribute containing the ID that identifies the context
            Element ctag = TSXMLUtilities.createElement("constraints", tag);
            // The parent attribute carries the ID of the last graph-like value in name order. This
            // ties the constraints to that graph in the file.
            TSXMLUtilities.writeStringAttribute("parent", getID(context), ctag);
            TSConstraintManagerXMLWriter writer = new TSConstraintManagerXMLWriter();
            writer.setParent(this);
            // Get the constraint writer from the service itself.
            writer.setConstraintWriter(getServiceInputData().getServiceName().getConstraintWriter());
            writer.setConstraintManager(cmanager);
            writer.populateDOMElement(ctag);
        }
    }
    
    /**
     * Writes the given option wrapper to file.
     */
    private void writeOption(Element tag, TSItemWrapper wrapper)
    {
        String optionName = wrapper.getName();
        // Looks up the description by the wrapper's full name. A name the service does not
        // describe yields null, and the option is then left out.
        TSServiceName serviceName = getServiceInputData().getServiceName();
        TSConstrainedOptionItemDescription itemDesc = serviceName == null ? null : (TSConstrainedOptionItemDescription) serviceName.getServiceDescription().getInputDescription().getItem(optionName);
        // Converted before the checks below; a null value or null description comes back as null
        // here.
        String optionValue = convertOptionValue(wrapper.getValue(), itemDesc);
        
        // An option is written only if it is described, converts to a string, and differs from its
        // declared default. Values equal to the default are omitted from the file.
        if (itemDesc != null && optionValue != null && !TSSystem.equals(itemDesc.getDefault(), wrapper.getValue()))
        {
            // only write option if its value is a valid and is not the default
            Element otag = TSXMLUtilities.createElement("option", tag);
            TSXMLUtilities.writeStringAttribute("name", optionName, otag);
            TSXMLUtilities.writeStringAttribute("value", optionValue, otag);
            
            // context is optional - encode it only if there is one.
            Object context = wrapper.getContext();
            String econtext;
            // A missing context is written as the literal "none", so the context attribute is
            // always present.
            if (context != null)
            {
                // not null, therefore it might be a constraint
                econtext = getID(context);
            }
            else
            {
                // null context, therefore no context pointed to.
                econtext = "none";
            }
            
            TSXMLUtilities.writeStringAttribute("context", econtext, otag);
        }
    }
    
    /**
     * Writes the described defaults to file.
     *
     * @param tag input XML tag to write the defaults into.
     */
    private void writeDefaults(Element tag)
    {
        // Without a service name there are no descriptions, and no defaults element is written at
        // all.
        if (getServiceInputData().getServiceName() != null)
        {
            Iterator i = getServiceInputData().getServiceName().getServiceDescription().getInputDescription().getItems().iterator();
            // Maps each option group name to the list of its descriptions, giving one
            // optionDefaults element per group.
            Map file2optionsMap = new SizedHashtable();
            
            while (i.hasNext())
            {
                TSConstrainedOptionItemDescription item = (TSConstrainedOptionItemDescription) i.next();
                // Computed before the skip test below, so every described name must contain at
                // least one ':' (see getOptionGroup).
                String group = getOptionGroup(item.getName());
                // Only write those named options for which defaults are specified.
                if (item.getDefault() == null || item.isDeprecated())
                {
                    continue;
                }
                
                List l = (List) file2optionsMap.get(group);
                if (l == null)
                {
                    l = new ExtendedLinkedList();
                    file2optionsMap.put(group, l);
                }
                l.add(item);
            }
            
            // Created even when no option qualified, so an empty defaults element can be written.
            Element dtag = TSXMLUtilities.createElement("defaults", tag);
            
            
            i = file2optionsMap.entrySet().iterator();
            
            // Create a an element for options's group
            while (i.hasNext())
            {
                Map.Entry e = (Map.Entry) i.next();
                
                Element ftag = TSXMLUtilities.createElement("optionDefaults", dtag);
                // The group name becomes the "type" attribute, e.g. "common" for
                // "layout:common:minNodeSize".
                TSXMLUtilities.writeStringAttribute("type", e.getKey().toString(), ftag);
                Iterator j = ((List) e.getValue()).iterator();
                
                // Now write out the defaults
                while (j.hasNext())
                {
                    TSConstrainedOptionItemDescription desc = (TSConstrainedOptionItemDescription) j.next();
                    String defaultValue = convertOptionValue(desc.getDefault(), desc);
                    // A default that cannot be converted is skipped, which can leave its
                    // optionDefaults element empty.
                    if (defaultValue == null)
                    {
                        continue;
                    }
                    
                    Element dotag = TSXMLUtilities.createElement("optionDefault", ftag);
                    TSXMLUtilities.writeStringAttribute("name", desc.getName(), dotag);
                    TSXMLUtilities.writeStringAttribute("value", defaultValue, dotag);
                }
            }
        }
    }
    
    /**
     * Extracts the option group name from input the full option name.
     */
    private String getOptionGroup(String name)
    {
        // Takes the segment just before the last ':'. For example, "layout:common:minNodeSize"
        // gives "layout:common" and then "common", while "a:b" gives "a". A name without ':' makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        String optionGroup = name.substring(0, name.lastIndexOf(':'));
        return optionGroup.substring(optionGroup.lastIndexOf(':') + 1);
    }
    
    /**
     * Assigns the service input data to be written by this writer.
     * If the service input XML identifier is yet not set, then sets it to the
     * default identifier of the service.
     *
     * @param o The service input data to assign. Must be an instance of {@link
     * TSServiceInputData}.
     */
    @Override
    protected void setObjectToWrite(Object o)
    {
        // Objects of any other type are ignored, leaving the previous input data in place.
        if (o instanceof TSServiceInputData)
        {
            setServiceInputData((TSServiceInputData) o);
        }
    }
    
    /**
     * Gets the service input data associated with this writer.
     *
     * @return The service input data associated with this writer.
     */
    public TSServiceInputData getServiceInputData()
    {
        return serviceInputData;
    }
    
    /**
     * Sets the service input data associated with this writer.
     *
     * @param data The service input data to associate with this writer.
     */
    public void setServiceInputData(TSServiceInputData data)
    {
        this.serviceInputData = data;
        
        // While the identifier is null, data must be non-null, because its service name is read
        // next. Assigning new data later does not replace an identifier derived from earlier data.
        if (identifier == null)
        {
            TSServiceName serviceName = serviceInputData.getServiceName();
            if (serviceName != null)
            {
                identifier = serviceName.getDefaultName();
            }
            else
            {
                identifier = "serviceInput";
            }
        }
    }
    
    /**
     * Converts an object to its equivalent string value using the given option
     * description to determine the equivalent string.
     *
     * @param value The option value to convert.
     * @param itemDesc The item description.
     * @return The XML string identifying the object.
     */
    private String convertOptionValue(Object value, TSConstrainedOptionItemDescription itemDesc)
    {
        String resultString = null;
        // A null value, or a null description, yields null, and callers then skip the option or
        // default.
        if (value != null)
        {
            
            if (itemDesc != null)
            {
                // Enumerated options are converted by their own description; all other options are
                // converted by the service according to the option's type.
                if (itemDesc.getEnumsTable() != null)
                {
                    resultString = itemDesc.convertValueToString(value);
                }
                else
                {
                    String type = itemDesc.getType();
                    TSServiceName name = getServiceInputData().getServiceName();
                    if (name != null)
                    {
                        resultString = name.convertValueToString(type, value, this);
                    }
                    else
                    {
                        // Without a service name, the value's toString() is the only available
                        // encoding.
                        resultString = value.toString();
                    }
                }
            }
        }
        return resultString;
    }
    
    
    /**
     * Gets the identifying type of the input data being written by this writer.<br>
     *
     * @return The string identifying the service name.
     */
    public String getIdentifier()
    {
        return identifier;
    }
    
    /**
     * Sets the identifying type of the input data being written by this writer.<br>
     *
     * @param identifier The unique string identifying the service name has.
     */
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }
    
    
    /**
     * Gets whether or not the write operation writes the service defaults.
     *
     * @return <code>true</code> if the write operation writes the service
     * defaults; <code>false</code> otherwise.
     * @tsapi The service input data information is stored in
     * the file as an XML structure written to a given stream.
     */
    public boolean isWritingDefaults()
    {
        return writingDefaults;
    }
    
    /**
     * Sets whether or not the write operation writes the service defaults.
     *
     * @param value A <code>boolean</code> specifying whether or
     * not the service defaults are written out by this writer.
     * @tsapi The service input data information is stored in the
     * file as an XML structure written to a given stream.
     */
    public void setWritingDefaults(boolean value)
    {
        writingDefaults = value;
    }
    
    /**
     * A comparator of item wrappers based on their names.
     */
    private static class NameComparator implements Comparator
    {
        /**
         * Defines ordering of two item wrappers based on their names.
         */
        public int compare(Object a, Object b)
        {
            TSItemWrapper aWrapper = (TSItemWrapper) a;
            TSItemWrapper bWrapper = (TSItemWrapper) b;
            // Names must be non-null. String.compareTo orders them case-sensitively by character
            // code, so "B" sorts before "a".
            return aWrapper.getName().compareTo(bWrapper.getName());
        }
    }
    
    //----------------------------------------------------------------
    //------------  DATA MEMBER
    //----------------------------------------------------------------
    
    /**
     * A string identifying service input to be written.
     */
    String identifier;
    
    /**
     * Value of the service input data being written by this writer.
     */
    TSServiceInputData serviceInputData;
    
    /**
     * Shows whether or not the service input defaults are written out.
     */
    boolean writingDefaults = true;
}
