/*
 * Holds the preference keys that the editing command preference tailor reads and writes.
 */
package com.ralrotro.interactive.command.editing;

public class TSEditingCommandPreferenceConstants {

    public static String APPLY_GEOMETRIC_ADJUSTMENT = "editingCommand:applyGeometricAdjustment";

    public static String COMPRESS_META_EDGES = "editingCommand:compressMetaEdges";

}
