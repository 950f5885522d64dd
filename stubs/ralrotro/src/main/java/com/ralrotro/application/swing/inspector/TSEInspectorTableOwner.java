// Stand-in: plain replacement for the graph library's missing inspector table owner; holds only the members the existing code calls.
package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The component that holds an inspector table: it gives the table its per-property renderers and
 * editors and the parent component for the dialogs the editors open.
 */
public interface TSEInspectorTableOwner {

    /**
     * The renderer for the value of the given property, or null for the default.
     */
    TableCellRenderer getRenderer(TSEInspectorProperty property);

    /**
     * The editor for the value of the given property, or null for the default.
     */
    TableCellEditor getEditor(TSEInspectorProperty property);

    JTable getTable();

    Component getParentComponent();
}
