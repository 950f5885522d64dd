// Stand-in: plain replacement for the graph library's missing property inspector; holds only the members the existing code calls.
package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.inspector.command.TSESetInspectorPropertyCommand;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the properties of the objects of a canvas (the canvas given, or the active canvas of a
 * pool) in a table: the combo box lists the inspected objects (the selected ones, or the graph
 * when none is selected or the selection is not shown) and the table shows the properties of the
 * one chosen there. A value edited in the table is set on the object by a
 * TSESetInspectorPropertyCommand through the canvas's command manager, so it can be undone.
 */
public class TSEInspector implements TSEInspectorTableOwner, TSSwingCanvasPoolListener {

    private TSBaseCanvasInterface canvas;

    private TSSwingCanvasPool canvasPool;

    private final boolean showSelection;

    private final boolean updateAutomatically;

    private boolean active = true;

    private Class[] inspecteeClasses = new Class[] {TSEInspectable.class};

    private final TSEInspectorPropertyManager propertyManager = new TSEInspectorPropertyManager();

    private final TSEInspectorTable table;

    private final JComboBox comboBox = new JComboBox();

    // true while the inspector itself fills the table or the combo box
    private boolean updating;

    public TSEInspector(TSSwingCanvasPool canvasPool) {
        this(canvasPool, true, true);
    }

    public TSEInspector(TSSwingCanvasPool canvasPool, boolean showSelection, boolean updateAutomatically) {
        this((TSBaseCanvasInterface) null, showSelection, updateAutomatically);
        setCanvasPool(canvasPool);
    }

    public TSEInspector(TSBaseCanvasInterface canvas) {
        this(canvas, true, true);
    }

    /**
     * @param showSelection whether the selected objects are inspected (else the graph).
     * @param updateAutomatically whether the inspector updates itself when its canvas changes or
     *        it becomes active; otherwise only update() refreshes it.
     */
    public TSEInspector(TSBaseCanvasInterface canvas, boolean showSelection, boolean updateAutomatically) {
        this.showSelection = showSelection;
        this.updateAutomatically = updateAutomatically;
        this.table = new TSEInspectorTable(this, new String[] {"Attribute", "Value"});
        this.table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (!updating && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
                    && e.getFirstRow() >= 0) {
                    propertyEdited(e.getFirstRow());
                }
            }
        });
        this.comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    showProperties(comboBox.getSelectedItem());
                }
            }
        });
        this.canvas = canvas;
        if (canvas != null) {
            update();
        }
    }

    public JTable getTable() {
        return table;
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public Component getParentComponent() {
        return table;
    }

    /**
     * The table's default renderer serves every property.
     */
    public TableCellRenderer getRenderer(TSEInspectorProperty property) {
        return null;
    }

    /**
     * The table's default editor serves every property.
     */
    public TableCellEditor getEditor(TSEInspectorProperty property) {
        return null;
    }

    public TSEInspectorPropertyManager getPropertyManager() {
        return propertyManager;
    }

    public TSBaseCanvasInterface getCanvas() {
        return canvas;
    }

    public void setCanvas(TSBaseCanvasInterface canvas) {
        this.canvas = canvas;
        if (updateAutomatically) {
            update();
        }
    }

    public TSSwingCanvasPool getCanvasPool() {
        return canvasPool;
    }

    /**
     * Follows the active canvas of the given pool.
     */
    public void setCanvasPool(TSSwingCanvasPool canvasPool) {
        if (this.canvasPool != null) {
            this.canvasPool.removeListener(this);
        }
        this.canvasPool = canvasPool;
        if (canvasPool != null) {
            canvasPool.addListener(this);
            setCanvas(canvasPool.getActiveCanvas());
        }
    }

    public void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas) {
        if (pool == canvasPool) {
            setCanvas(newCanvas);
        }
    }

    public Class[] getInspecteeClasses() {
        return inspecteeClasses;
    }

    /**
     * Only objects of these classes are inspected.
     */
    public void setInspecteeClasses(Class[] inspecteeClasses) {
        this.inspecteeClasses = inspecteeClasses;
        if (updateAutomatically) {
            update();
        }
    }

    public boolean isReadOnly() {
        return table.readOnly;
    }

    public void setReadOnly(boolean flag) {
        table.readOnly = flag;
    }

    /**
     * An inactive inspector is disabled and does not update.
     */
    public void setActive(boolean flag) {
        active = flag;
        table.disabled = !flag;
        if (flag && updateAutomatically) {
            update();
        }
    }

    /**
     * Lists the inspected objects of the canvas again and shows the properties of the chosen one
     * (the one chosen before, while it is still inspected).
     */
    public void update() {
        if (!active) {
            return;
        }
        Object chosen = comboBox.getSelectedItem();
        List inspectees = inspectees();
        updating = true;
        try {
            comboBox.removeAllItems();
            for (Iterator i = inspectees.iterator(); i.hasNext();) {
                comboBox.addItem(i.next());
            }
            if (chosen != null && inspectees.contains(chosen)) {
                comboBox.setSelectedItem(chosen);
            }
        } finally {
            updating = false;
        }
        showProperties(comboBox.getSelectedItem());
    }

    private List inspectees() {
        List result = new TSArrayList();
        if (canvas == null || canvas.getGraph() == null) {
            return result;
        }
        TSEGraph graph = canvas.getGraph();
        if (showSelection) {
            TSEGraphManager manager = (TSEGraphManager) graph.getOwnerGraphManager();
            addInspectees(result, manager.selectedNodes());
            addInspectees(result, manager.selectedEdges(false));
            addInspectees(result, manager.selectedNodeLabels());
            addInspectees(result, manager.selectedEdgeLabels(false));
            addInspectees(result, manager.selectedConnectors());
            addInspectees(result, manager.selectedConnectorLabels());
        }
        if (result.isEmpty() && isInspectee(graph)) {
            result.add(graph);
        }
        return result;
    }

    private void addInspectees(List result, List objects) {
        for (Iterator i = objects.iterator(); i.hasNext();) {
            Object o = i.next();
            if (isInspectee(o)) {
                result.add(o);
            }
        }
    }

    private boolean isInspectee(Object o) {
        if (!(o instanceof TSEInspectable) || inspecteeClasses == null) {
            return false;
        }
        for (int i = 0; i < inspecteeClasses.length; i++) {
            if (inspecteeClasses[i].isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    private void showProperties(Object object) {
        updating = true;
        try {
            table.emptyProperties();
            if (object instanceof TSEInspectable) {
                TSEInspectable inspectable = (TSEInspectable) object;
                List ids = new TSArrayList();
                inspectable.getInspectorPropertyIDs(ids);
                for (Iterator i = ids.iterator(); i.hasNext();) {
                    TSEInspectorPropertyID id = (TSEInspectorPropertyID) i.next();
                    TSEInspectorProperty property = inspectable.getInspectorProperty(id);
                    if (property != null) {
                        table.addProperty(id, property);
                    }
                }
            }
        } finally {
            updating = false;
        }
    }

    /**
     * Sets the value edited in the given row on the chosen object, through a command.
     */
    private void propertyEdited(int row) {
        Object object = comboBox.getSelectedItem();
        TSEInspectorPropertyID id = table.getPropertyID(row);
        TSEInspectorProperty edited = table.getProperty(row);
        if (!(object instanceof TSEInspectable) || id == null || edited == null || canvas == null) {
            return;
        }
        TSEInspectable inspectable = (TSEInspectable) object;
        // The object's own property still holds the old value; the command sets the new one on it.
        TSEInspectorProperty current = inspectable.getInspectorProperty(id);
        if (current == null) {
            return;
        }
        List inspectees = new TSArrayList();
        inspectees.add(inspectable);
        List properties = new TSArrayList();
        properties.add(current);
        Map propertyLists = new TSHashMap();
        propertyLists.put(id, properties);
        TSESetInspectorPropertyCommand command = new TSESetInspectorPropertyCommand(this, inspectees, propertyLists);
        command.add(id, edited);
        canvas.getCommandManager().transmit(command);
    }
}
