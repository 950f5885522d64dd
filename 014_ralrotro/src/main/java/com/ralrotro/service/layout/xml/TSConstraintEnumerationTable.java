/*
 * Builds one shared table, created on first use, that maps XML element names to layout constraint
 * classes and maps the XML words for direction, orientation and alignment to integer values. Each
 * name added with addConstraintName goes into the inherited mapping through addEntry. Extra
 * read-only aliases go into the private classByName map instead. getTypeForName checks those
 * aliases first and then falls back to the inherited lookup. The direction, orientation and
 * alignment word tables are also registered as inherited entries.
 */
package com.ralrotro.service.layout.xml;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.layout.TSSeparateGroupConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.xml.TSMappingTable;
import com.ralrotro.util.xml.TSMappingTableEntry;

import java.util.Map;

/**
 * Provides mapping between layout constraint names in the
 * XML file and their internal enumeration values.
 * This table also maintains additional constraint names that are
 * only used when reading XML.
 */
public class TSConstraintEnumerationTable extends TSMappingTable {

    //
    //  Private/protected attributes
    //

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until the first getTable call, which creates it. Every later call returns this
     * same instance.
     */
    private static TSConstraintEnumerationTable table = null;

    //
    //  Public methods
    //

    /**
     * Get the reference to the constraint enumeration table.
     *
     * @return The constraint enumeration table.
     */
    public static TSConstraintEnumerationTable getTable() {
        // All entries are registered before the instance is returned, so callers never see an
        // empty table.
        if (table == null) {
            table = new TSConstraintEnumerationTable();
            table.registerEntries();
        }
        return table;
    }

    //
    //  Private/protected methods
    //

    /**
     * Register names for enumerations.
     */
    private void registerEntries() {
        /** CONSTRAINTS */
        addConstraintName("pointFixedRegionConstraint",
                TSPointFixedRegionConstraint.class);
        addConstraintName("alignmentConstraint",
                TSAlignmentConstraint.class);
        addConstraintName("edgeRouteConstraint",
                TSRouteConstraint.class);
        addConstraintName("separationConstraint",
                TSSeparationConstraint.class);
        addConstraintName("sequenceConstraint",
                TSSequenceConstraint.class);
        addConstraintName("bandFloatableRegionConstraint",
                TSBandFloatingRegionConstraint.class);

        addConstraintName("circleFixedRegionConstraint",
                TSCircleFixedRegionConstraint.class);
        addConstraintName("openGroupConstraint",
                TSOpenGroupConstraint.class);
        addConstraintName("closedGroupConstraint",
                TSClosedGroupConstraint.class);
        addConstraintName("separateGroupConstraint",
                TSSeparateGroupConstraint.class);
        addConstraintName("bundleConstraint",
            TSBundleConstraint.class);
        
        
        /** ADDITIONAL NAMES ACCEPTED WHEN READING */
        putClassForName("exactLocationConstraint",
                TSPointFixedRegionConstraint.class);
        // These aliases are stored only in classByName, not through addEntry. They change only
        // what getTypeForName returns. For example, "groupConstraint" and
        // "completeClusterConstraint" both resolve to TSClosedGroupConstraint.
        putClassForName("nodeViaConstraint",
                TSRouteConstraint.class);
        putClassForName("differentClustersConstraint",
                TSSeparateGroupConstraint.class);
        putClassForName("sameClusterConstraint",
                TSOpenGroupConstraint.class);
        putClassForName("circularRangeConstraint",
                TSCircleFixedRegionConstraint.class);
        putClassForName("completeClusterConstraint",
                TSClosedGroupConstraint.class);
        putClassForName("groupConstraint",
                TSClosedGroupConstraint.class);
        putClassForName("withinRangeConstraint",
                TSBandFloatingRegionConstraint.class);

        /** DIRECTION */
        TSMappingTableEntry entry = new TSMappingTableEntry();
        // The numeric values do not follow the written order. leftToRight is 0, bottomToTop is 1,
        // rightToLeft is 2 and topToBottom is 3.
        entry.setEnum("leftToRight", 0);
        entry.setEnum("rightToLeft", 2);
        entry.setEnum("topToBottom", 3);
        entry.setEnum("bottomToTop", 1);
        addEntry("direction", entry);

        /** ORIENTATION */
        TSMappingTableEntry entry1 = new TSMappingTableEntry();
        entry1.setEnum("horizontal", 1);
        entry1.setEnum("vertical", 0);
        addEntry("orientation", entry1);

        /** ALIGNMENT */
        TSMappingTableEntry entry2 = new TSMappingTableEntry();
        // Horizontal and vertical words share values: "left" and "top" both read as 1, and "right"
        // and "bottom" both read as 2.
        entry2.setEnum("left", 1);
        entry2.setEnum("right", 2);
        entry2.setEnum("top", 1);
        entry2.setEnum("bottom", 2);
        entry2.setEnum("center", 0);
        addEntry("alignment", entry2);
    }

    /**
     * A class that is not assignable to TSConstraint is skipped with no entry and no error.
     */
    public void addConstraintName(String name, Class type) {
        if (TSConstraint.class.isAssignableFrom(type))
            addEntry(name, type);
    }

    @Override
    public Class getTypeForName(String name) {
        // Aliases win over registered names. "nodeViaConstraint" is found here as
        // TSRouteConstraint. "bundleConstraint" is not in this map, so the lookup falls through to
        // the superclass.
        Class type = (Class) classByName.get(name);
        if (type == null)
            type =  super.getTypeForName(name);

        return type;
    }

    //
    //  Private/protected methods and attributes
    //
    private void putClassForName(String name, Class type) {
        classByName.put(name, type);
    }

    /**
     * The field initializer runs during construction, before getTable calls registerEntries. That
     * ordering is why putClassForName always finds a map to put into.
     */
    private Map classByName = new TSHashMap();
}
