package com.ralrotro.util.xml;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  The class TSMappingTableEntry describes an object whose purpose is to
 *  encapsulate the information in the mapping between the string representation
 *  of a type and the type itself.
 */
public class TSMappingTableEntry implements java.io.Serializable {
    
    /**
     *  Creates a new instance of TSMappingTableEntry and initializes its
     *  member data.
     */
    public TSMappingTableEntry() {
        // Only this constructor creates the enum map. type is left null.
        enums = new SizedHashtable(7);
    }
    
    /**
     *  Creates a new instance of TSMappingTableEntry and initializes its
     *  member data with the given <b>type</b>.
     *  @param type the Class defining the data type of this object.
     */
    public TSMappingTableEntry(Class type) {
        // enums stays null here, so hasEnums() is false for entries built this way.
        this.type = type;
    }
    
    /**
     *  Sets the given <b>value</b> to be mapped to the given <b>enumName</b>
     *  in the enum data member.
     *  @param enumName the name of the enum.
     *  @param value the value to correspond to the enum name.
     */
    public void setEnum(String enumName, int value) {
        // Nothing is stored when the enum map is null. Setting an existing name replaces its
        // value.
        if (getEnums() != null) {
            getEnums().put(enumName, new Integer(value));
        }
    }
    
    /**
     *  Gets the value corresponding to the given enum name, given by the
     *  <b>enumName</b> string.
     *  @param enumName the name of the enum whose value corresponds to that enum name.
     *  @return the value corresponding to the given <b>enumName</b>
     */
    public int getValueForName(String enumName) {
        // Returns -1 when the name is absent or there are no enums. A stored value of -1 looks the
        // same as a missing name.
        int value = -1;
        
        if (hasEnums()) {
            Integer i = (Integer) getEnums().get(enumName);
            if (i != null) {
                value = i.intValue();
            }
        }
        
        return value;
    }
    
    /**
     *  Gets the enum name corresponding to the given integer <b>value</b>.
     *  @param value the value whose enum is to be looked up.
     *  @return the enum name corresponding to the given value.
     */
    public String getNameForValue(int value) {
        // Scans every pair and returns the first name found with this value. If two names share a
        // value, say "a" and "b" both set to 3, which one comes back depends on the map's
        // iteration order.
        String enumName = null;
        if (hasEnums()) {
            
            for (Iterator iterator = getEnums().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                
                if (value == ((Integer)entry.getValue()).intValue()) {
                    enumName = entry.getKey().toString();
                    break;
                }
            }
        }
        
        return enumName;
    }
    
    /**
     *  Gets the set of keys, of <b>String</b> type, from the enums member data
     *  member object and returns the key names as a list.
     *  @return The list of enum names.
     */
    public List getEnumNames() {
        // Null, not an empty list, when there are no enums. The list is newly built on each call.
        List list = null;
        
        if (hasEnums()) {
            list = new ExtendedLinkedList();
            
            for (Iterator iterator = getEnums().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                
                list.add(entry.getKey());
            }
        }
        
        return list;
    }

    /**
     *  Determines if this mapping table entry object has enums defined or not.
     *  @return true if enums have been defined for this entry; false otherwise.
     */
    boolean hasEnums() {
        // An entry with an empty enum map counts as having no enums.
        return enums != null && !enums.isEmpty();
    }

    /**
     *  Gets the Class of the type for this mapping table entry.
     * @return the Class of this entry's type.
     */
    public Class getType() {
        return type;
    }
    
    /**
     * Returns the internal field storing the names and
     * values for each enum entry.
     * @return the internal enum map.
     */    
    private Map getEnums() {
        return enums;
    }

    /**
     *  Defines the type of values defined in this mapping table entry.
     */
    Class type;
    
    /**
     *  Stores the enumeration mapping that correlates integer enums to their
     *  English names. The key by which an entry is identified is the Map
     *  is the English name, which is a string. Thus the following standard
     *  of associated data is observed:
     *  
     *  name, value --> key, entry.
     *  
     */
    Map /* <String, Integer> */ enums;
    
}
