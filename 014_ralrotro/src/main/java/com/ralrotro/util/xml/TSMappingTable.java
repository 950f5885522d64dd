package com.ralrotro.util.xml;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.util.TSOrderedHashtable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 *  This class defines the interface to a table entry that expresses the
 *  mapping between a string representation of a type and the type itself.
 */
public abstract class TSMappingTable implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     *  Adds an entry to the <b>entries</b> table. The
     *  entry will have the given <b>key</b>, and will be of the given <b>type</b>.
     *  @param key identifies the type
     *  @param type the type as a Class
     */
    public void addEntry(String key, Class type) {
        // The entry is created with no enums. The type is also mapped back to key for
        // getNameForType.
        addEntry(key, new TSMappingTableEntry(type));
    }

    /**
     *  Adds an entry to the <b>entries</b> table. The
     *  entry will have the given <b>key</b>, and will have the given <b>entry</b>
     *  object, which contains the type and the enum mapping for the type.
     *  @param key identifies the entry to the table.
     *  @param entry the object describing the entry, which contains the type and the enum mapping for the type.
     */
    protected void addEntry(String key, TSMappingTableEntry entry) {
        // Re-adding an existing key replaces its entry. The reverse mapping of the old entry's
        // type is not removed.
        entries.put(key, entry);
        
        // Entries with a null type get no reverse mapping. When two keys share a type, the later
        // key wins in getNameForType.
        if (entry.getType() != null) {
            typeNames.put(entry.getType(), key);
        }
    }
    
    /**
     *  Adds an entry whose type is not mapped back to its name to the <b>entries</b> table. 
     * @param name
     * @param c
     */
    public void addExtraEntry(String name, Class c) {
        // Unlike addEntry, this leaves typeNames alone. getNameForType therefore never returns
        // name, and any earlier reverse mapping for c stays in place.
        entries.put(name, new TSMappingTableEntry(c));
    }
    
    /**
     *  Gets the Class associated to the given <b>key</b> in the <b>entries</b>
     *  table, if and only if the key is present in the table. Null otherwise.
     *  @param key identifies the type.
     */
    public Class getTypeForName(String key) {
        Class type = null;
        
        TSMappingTableEntry entry = getEntry(key);
        if (entry != null) {
            type = entry.getType();
        }

        return type;
    }
    
    /**
     * Returns null for a type that was only added through addExtraEntry, or never added at all.
     */
    public String getNameForType(Class type) {
        // keep a reverse mapping of type names for fast look-up
        //
        return (String)typeNames.get(type);
    }
    
    /**
     *  Gets the integer associated to the given <b>enumeration</b> in the
     *  the table entry identified by <b>key</b>, if and only if the enumeration
     *  is present in that entry. Otherwise, -1.
     * 
     * @param key identifies the type.
     * @param enumeration is the name of the integer in the enumeration of the type's entry.
     * @return the integer, or -1 if not present.
     */
    public int getValueForName(String key, String enumeration) {
        // -1 is returned both for an unknown key and for an unknown enum name. An enum whose value
        // is really -1 cannot be told apart from either.
        int value = -1;
        
        TSMappingTableEntry entry = getEntry(key);
        if (entry != null) {
            value = entry.getValueForName(enumeration);
        }
        
        return value;
    }
    
    /**
     *  Gets the enumeration name for the given integer enumeration <b>value</b>
     *  in the table entry identified by <b>key</b>, if and only if the
     *  integer enumeration is present in that entry. Otherwise, null.
     * 
     * @param key identifies the type of the entry.
     * @param value identifies the integer to search for.
     * @return the enumeration name, if it can be located, and null otherwise.
     */
    public String getNameForValue(String key, int value) {
        String enumeration = null;
        TSMappingTableEntry entry = getEntry(key);
        // Null for an unknown key, for an entry without enums, or when no enum has this value.
        if (entry != null) {
            enumeration = entry.getNameForValue(value);
        }
        return enumeration;
    }
    
    /**
     *  Gets an entry object for a given key, if it exists. Otherwise, null.
     * @param key identifies the type of an entry.
     * @return an entry object in the table, or null if no such entry exists.
     */
    private TSMappingTableEntry getEntry(String key) {
        return (TSMappingTableEntry)entries.get(key);
    }
    
    /**
     *  Checks if an entry in the table, identified by the given <b>key</b>,
     *  has an enumeration of integers mapped to names. If it does, true.
     *  Otherwise, false.
     * 
     * @param key identifies an entry in the table.
     * @return true if the given entry has enums; false otherwise.
     */
    public boolean hasEnums(String key) {
        // False for an unknown key as well as for an entry whose enum map is null or empty.
        return getEntry(key) != null && getEntry(key).hasEnums();
    }
 
    /**
     *  Finds the entry identified by <b>key</b>, and gets the collection
     *  of names of the enumerations it contains. If the entry does not exist
     *  or has no enums, then the list will be null.
     * 
     * @param key identifies an entry in the table.
     * @return a list of enumeration names for the given key.
     */
    public List getEnumNames(String key) {
        List list = null;
        if (getEntry(key) != null) {
            list = getEntry(key).getEnumNames();
        }
        return list;
    }

    /**
     *  Gets all the keys to the <b>entries</b> table, and puts them into
     *  a list. The list is returned.
     * 
     * @return a list of entry keys.
     */
    public Collection getAllKeys() {
        List list = new ExtendedLinkedList();
        
        for (Iterator iterator = entries.keyIterator(); iterator.hasNext(); ) {
            list.add(iterator.next());
        }
        
        return list;
    }
    
    /**
     *  Clears the table of all entries.
     */
    public void clear() {
        // Both maps must be cleared together, or getNameForType would keep returning keys that no
        // longer have entries.
        entries.clear();
        typeNames.clear();
    }

    /** The table with Entry objects keyed by type Strings.
     */
    TSOrderedHashtable entries = new TSOrderedHashtable();
    
	/**
	 *  A dictionary that maps types to their names in the mapping table.
	 */
	Map typeNames = new SizedHashtable(200);

}
