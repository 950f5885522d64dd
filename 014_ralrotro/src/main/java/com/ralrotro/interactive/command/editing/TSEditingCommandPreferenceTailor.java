package com.ralrotro.interactive.command.editing;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Typed accessors over the editing-command options held in the given preference data.
 */
public class TSEditingCommandPreferenceTailor extends TSPreferenceTailor {


    public TSEditingCommandPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }



    /**
    * Gets the path to the XML file that describes the XML structure of these
    * preferences.
    *
    * @return The path to the XML file that describes the preferences.
    *
    * @see com.ralrotro.util.preference.TSPreferenceTailor#getDescriptionFilePath()
    */
    @Override
    protected String getDescriptionFilePath() {
        // Resource path of the file that describes these preferences.
        return "/com/ralrotro/interactive/command/editing/preferences.xml";
    }




    /**
     * Sets whether we geometrically adjusted when editing graph objects.
     *
     * @param b Whether we geometrically adjusted when editing graph objects.
     */
    public void setApplyGeometricAdjustment(boolean b) {
        // Stored under APPLY_GEOMETRIC_ADJUSTMENT, the same key isApplyGeometricAdjustment reads.
        setOption(TSEditingCommandPreferenceConstants.APPLY_GEOMETRIC_ADJUSTMENT, b);
    }



    /**
     * Gets whether we geometrically adjusted when editing graph objects.
     *
     * @return  Whether we geometrically adjusted when editing graph objects.
     */
    public boolean isApplyGeometricAdjustment() {
        return getOptionAsBoolean(TSEditingCommandPreferenceConstants.APPLY_GEOMETRIC_ADJUSTMENT);
    }


    /**
    * Sets whether meta edge compression is performed after every modification
    * in the current graph.
    *
    * @param b  Whether metaedge compression is performed after every
    *     modification.
    */
    public void setCompressMetaEdges(boolean b) {
        // Stored under COMPRESS_META_EDGES, the same key isCompressMetaEdges reads.
        setOption(TSEditingCommandPreferenceConstants.COMPRESS_META_EDGES, b);
    }

    /**
    * Gets whether meta edge compression is performed after every modification
    * in the current graph.
    *
    * @return  Whether meta edge compression is performed after every
    * modification.
    */
    public boolean isCompressMetaEdges() {
        return getOptionAsBoolean(TSEditingCommandPreferenceConstants.COMPRESS_META_EDGES);
    }


}
