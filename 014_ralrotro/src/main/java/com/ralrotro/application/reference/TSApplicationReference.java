package com.ralrotro.application.reference;

import com.ralrotro.common.WeakCache;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Application common reference support. Allow to set a reference table and refer
 * it by specific keys.
 */
public class TSApplicationReference {
    /**
     * Created for singleton.
     */
    protected TSApplicationReference() {
    }

    /**
     * Get singleton instance.
     * 
     * @return the singleton instance
     */
    public static TSApplicationReference getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (instance == null) {
            instance = new TSApplicationReference();
        }

        return instance;
    }

    /**
     * Set reference under a given key.
     * 
     * @param primaryKey the key of the reference table
     * @param secondaryKey the key within the reference table
     * @param reference the reference to store
     */
    public void setReference(Object primaryKey, String secondaryKey, Object reference) {
        // The inner table is created on first use of a primary key, so no table has to be
        // registered before entries are stored in it.
        Map referenceTable = (Map) references.get(primaryKey);

        if (referenceTable == null) {
            referenceTable = new TSHashMap();
            references.put(primaryKey, referenceTable);
        }

        referenceTable.put(secondaryKey, reference);
    }

    /**
     * Set an internal reference table.
     * 
     * @param primaryKey the key of the reference table
     * @param references the reference table
     */
    public void setReference(Object primaryKey, Map references) {
        // Replaces any table already stored under the key, including one built by the
        // three-argument setReference. Later three-argument calls for this key put their entries
        // into the given map.
        this.references.put(primaryKey, references);
    }

    /**
     * Remove reference.
     * 
     * @param primaryKey the key of the reference table
     * @param secondaryKey the key within the reference table
     */
    public void removeReference(Object primaryKey, String secondaryKey) {
        // An unknown primary key is ignored.
        Map referenceTable = (Map) references.get(primaryKey);

        if (referenceTable != null) {
            referenceTable.remove(secondaryKey);
        }
    }

    /**
     * Remove all references.
     * 
     * @param primaryKey the key of the reference table
     */
    public void removeReference(Object primaryKey) {
        // Drops the whole table for the key, not a single entry.
        references.remove(primaryKey);
    }

    /**
     * Get the references table.
     * 
     * @param key the key of the reference table
     * @return the reference table, or null if there is none
     */
    public Map getReferences(Object key) {
        return (Map) references.get(key);
    }

    /**
     * Get reference from a specific key.
     * 
     * @param primaryKey the key of the reference table
     * @param secondaryKey the key within the reference table
     * @return the reference, or null if there is none
     */
    public Object getReference(Object primaryKey, String secondaryKey) {
        // Returns null when either the table or the entry is missing, so callers cannot tell the
        // two cases apart.
        Map referenceTable = (Map) references.get(primaryKey);

        if (referenceTable != null) {
            return referenceTable.get(secondaryKey);
        }

        return null;
    }

    /**
     * Reference key for layout input data.
     */
    public static final String LAYOUT_INPUT_DATA = "LAYOUT_INPUT_DATA";

    /**
     * The singleton instance.
     */
    private static TSApplicationReference instance = null;

    /**
     * The reference tables, keyed by primary key.
     */
    private Map references = new WeakCache();
}
