package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSVector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * <code>TSInspectorTableModel</code> is a table model class used in conjunction 
 * with the <code>TSEInspectorTable</code> class. 
 */
public class TSInspectorTableModel extends AbstractTableModel {

    /**
     * Constructor that provides a table model for a component that is owned by
     * the specified <code>TSEInspectorTableOwner</code>.
     */
    public TSInspectorTableModel(TSEInspectorTableOwner tableOwner) {

        super();

        propertyIDs = new TSVector();
        properties = new TSVector();

        this.tableOwner = tableOwner;
        
        // In right-to-left orientation the columns swap: attribute is column 1 and value is column
        // 0.
        if (TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
            attributeColIndex = 0;
            valueColIndex = 1;
        } else {
            attributeColIndex = 1;
            valueColIndex = 0;
        }
    }

    /**
     * Clears all properties.
     */
    void clearProperties() {

        synchronized(lock) {
            // The count is taken before clearing so that the delete event covers the removed rows.
            // No event fires when the table was already empty.
            int numRows = properties.size();
            propertyIDs.clear();
            properties.clear();
            if (numRows > 0) fireTableRowsDeleted(0, numRows-1);
        }
    }

    /**
     * Updates the property associated with the specified identifier.
     */
    void updateProperty(TSEInspectorPropertyID id,
        TSEInspectorProperty prop) {

        boolean updateUI = false;

        synchronized(lock) {
            // Every row holding an equal ID is replaced. An ID not found is appended as a new last
            // row.
            for (int i = 0; i < getRowCount(); i++) {
                if (getPropertyID(i).equals(id)) {
                    properties.set(i, prop);
                    fireTableRowsUpdated(i,i);
                    updateUI = true;
                }
            }

            if (!updateUI) {
                // Java monitors are reentrant, so taking the same lock again here does not block.
                synchronized(lock) {
                    propertyIDs.add(id);
                    properties.add(prop);
                    fireTableRowsInserted(properties.size()-1,
                        properties.size()-1);
                }
            }
        }
    }


    /**
     * Gets the managed property ID when given a row number. Returns
     * <b>null</b> if the row number is out of range.
     */
    TSEInspectorPropertyID getPropertyID(int row) {

        // getRowCount throws if the two lists differ in size.
        if (row < 0 || row >= getRowCount()) {
            return null;
        } else {
            return (TSEInspectorPropertyID)propertyIDs.get(row);
        }
    }

    /**
     * Gets the managed property when given a row number. Returns
     * <b>null</b> if the row number is out of range.
     */
    TSEInspectorProperty getProperty(int row) {

        TSEInspectorProperty prop = null;

        if (row >= 0 && row < getRowCount()) {
            prop = (TSEInspectorProperty)properties.get(row);
        }
        return prop;
    }

    /**
     * Returns the number of columns in the table.
     */
    public int getColumnCount() {

        // There are always two columns: attribute and value.
        return 2;
    }

    /**
     * Returns the number of rows in the table.
     */
    public int getRowCount() {

        int numRows;

        synchronized(lock) {
            numRows = properties.size();

            // Invariant: both lists have the same length, and index i of one pairs with index i of
            // the other. They change only under lock.
            if (numRows != propertyIDs.size()) {

                throw new TSRuntimeException(
                    "InspectorTableModel.getRowCount(): property vectors out" +
                    "-of-step! I don't know what the row count is!");
            }
        }

        return numRows;
    }

    /**
     * Returns the column name at the specified column.
     */
    public String getColumnName(int columnIndex) {

        if (columnNames != null && columnIndex >= 0 && 
                                   columnIndex < columnNames.length) {

            return columnNames[columnIndex];
        } else {
            return super.getColumnName(columnIndex);
        }
    }

    /**
     * Returns the class type for the given column.
     */
    public Class getClassAt(int i0, int i1) {

        // This gives the per-row value class used to convert edits in setValueAt, while
        // getColumnClass reports only Object for the value column.
        if (i1 == getAttributeColIndex()) {
            return String.class;
        } else if (i1 == getValueColIndex()) {
            TSEInspectorPropertyID id = getPropertyID(i0);

            if (id != null) {
                return id.getValueClass();
            }
        }
        return Object.class;
    }

    /**
     * Gets the value at the given location.
     */
    public Object getValueAt(int i0, int i1) {

        Object obj = null;

        if (i1 == getAttributeColIndex()) {
            if (i0 < 0 || i0 >= getRowCount()) {
                obj = null;
            } else {
                obj = ((TSEInspectorPropertyID)
                    propertyIDs.get(i0)).getDisplayName();
            }
        } else if (i1 == getValueColIndex()) {
            TSEInspectorProperty prop = getProperty(i0);
            if (prop != null) {
                obj = prop.getValue();
                if (obj != null) {
                    TableCellEditor tce =
                        tableOwner.getTable().getDefaultEditor(obj.getClass());
                    if (tce instanceof TSEDoubleEditor) {
                        DecimalFormat df = ((TSEDoubleEditor)tce).getFormat();
                        if (df != null) {
                            try {
                                obj = new Double(df.format(((Double)obj).doubleValue()));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        return obj;
    }


    /**
     * Returns whether the cell at (i0, i1) is editable.
     */
    public boolean isCellEditable(int i0, int i1) {

        if (i1 == getValueColIndex()) {
            TSEInspectorProperty prop = getProperty(i0);
            if (prop != null) {
                return prop.isEditable();
            }
        }
        return false;
    }

    /**
     * Returns the column class at index <i>i</i>.
     */
    public Class getColumnClass(int i) {

        if (i == getAttributeColIndex()) {
            return String.class;
        } else {
            return Object.class;
        }
    }

    /**
     * Converts the value to the specified style.
     */
    Object convertValue(final Object value, Class style) {

        Object newValue = null;

        if (style != null) {

            // A value already of the target class passes unchanged. A String is parsed into the
            // five supported classes. A parse failure, an unsupported class or a null style all
            // give null.
            if (style.isInstance(value)) {

                newValue = value;

            } else if (value instanceof String) {

                String strValue = (String)value;

                try {

                    if (style == Integer.class) {

                        newValue = Integer.valueOf(strValue);

                    } else if (style == Long.class) {

                        newValue = Long.valueOf(strValue);

                    } else if (style == Float.class) {

                        newValue = Float.valueOf(strValue);

                    } else if (style == Double.class) {

                        newValue = Double.valueOf(strValue);

                    } else if (style == Boolean.class) {

                        // Boolean.valueOf never fails: any text other than "true", in any case,
                        // becomes false.
                        newValue = Boolean.valueOf(strValue);

                    }

                } catch (Exception e) { }

            } else if (style == String.class) {
                if (value instanceof Double) {
                   // Doubles are turned into text with the shared number format rather than
                   // toString.
                   newValue = AbstractNumberConverter2.getDefaultNumberFormat().format(((Double)value).doubleValue());
                } else { 
                    newValue = String.valueOf(value);
                }
            }
        }

        return newValue;
    }

    /**
     * Sets the value at the given location.
     */
    public void setValueAt(Object obj, int i0, int i1) {

        // Only non-null values in the value column of an existing row are accepted. Anything else
        // is ignored.
        if (i1 != getValueColIndex() || i0 < 0 || i0 >= getRowCount() ||
            obj == null) {

            return;
        }

        TSEInspectorProperty prop = (TSEInspectorProperty)properties.get(i0);

        Object viz = convertValue(obj, getClassAt(i0, i1));

        // Null means the text could not be converted. The property supplies the message for the
        // error dialog.
        if (viz == null) {

            String error = prop.onInvalidValue(tableOwner.getParentComponent());

            JOptionPane.showMessageDialog(
                tableOwner.getParentComponent(), error,
                TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value"),
                JOptionPane.ERROR_MESSAGE);

        } else if (!viz.equals(prop.getValue())) {

            // Validation sees the object as entered, not the converted value.
            if (!prop.validateValue(obj)) {

                prop.onInvalidValue(tableOwner.getParentComponent());
            } else {
                prop.setValue(viz);
                fireTableCellUpdated(i0, i1);
            }
        }
    }

    /**
     * Sets the column names.
     */
    public void setColumnNames(String columnNames[]) {

        /*
         * If our left-to-right is our native left-to-right, we're OK as-is.
         * Otherwise, we switch them.
         */
        if (!TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
            // The caller's array is swapped in place, and it needs at least two entries.
            String tmp = columnNames[0];
            columnNames[0] = columnNames[1];
            columnNames[1] = tmp;
        }
        this.columnNames = columnNames;
    }

    /**
     * Gets the column names.
     */
    public String[] getColumnNames() {

        return columnNames;
    }

    /**
     * Returns the column index for the attribute column.
     */
    protected int getAttributeColIndex() {
        
        return attributeColIndex;
    }
    
    /**
     * Returns the column index for the value column.
     */
    protected int getValueColIndex() {
        
        return valueColIndex;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                        Data Members
    //
    ////////////////////////////////////////////////////////////////////////////

    // ==================== the correct column names
    /**
     * The column names in the proper order. Used to name the columns in the 
     * table.
     */
    protected String columnNames[];

    // ==================== Property implementations
    /**
     * The list of property IDs associated with this table model.
     */
    protected List propertyIDs;

    /**
     * The list of properties associated with this table model.
     */
    protected List properties;

    // ==================== Table model used by this model
    /**
     * The owner of the table that uses this model. Used by the table model
     * in order to access the table and its parent component.
     */
    protected TSEInspectorTableOwner tableOwner;

    /**
     * The column index at which the "attribute" column of the model 
     * resides.
     */
    protected int attributeColIndex;
    /**
     * The column index at which the "value" column of the model resides.
     */
    protected int valueColIndex;

    private static final long serialVersionUID = 1L;

    /**
     * Deserialization callback.
     * 
     * @serialData Read serializable fields from stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The lock is transient, so it is rebuilt after deserialization. Left null, every
        // synchronized block would throw.
        lock = new Object();
    }

    /** Guards the property lists. */
    private transient Object lock = new Object();
}
