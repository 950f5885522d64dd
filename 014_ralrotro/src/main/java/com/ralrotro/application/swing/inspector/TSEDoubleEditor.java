package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;

import java.awt.Component;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Edits real values.
 * 
 */
public class TSEDoubleEditor extends DefaultCellEditor {


    /**
     * Format used to show the starting value. It is pushed to the field on each edit.
     */
    DecimalFormat format;


    /**
     * Constructor.
     */
    public TSEDoubleEditor() {
        // The field starts with no bounds. getTableCellEditorComponent sets them again for each
        // row.
        super(new TSDoubleField(null, 0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 2));
        setFormat(getDefaultFormat());
        TSDoubleField tf = (TSDoubleField)getComponent();
        // Zero margins let the text use the full height of the cell.
        tf.setMargin(new Insets(0, 0, 0, 0));
        tf.setDecimalFormat(getFormat());
        // A cleared field is accepted, so an empty cell can be committed.
        tf.setNullAllowed(true);
    }


    /**
     * Returns the value of the real.
     * 
     * @return Object The real.
     */
    public Object getCellEditorValue() {
        TSDoubleField tf = (TSDoubleField)getComponent();
        Double dblValue = null;
        // Any failure to read a number gives null instead of an exception.
        try {
            dblValue = new Double(tf.getTextAsDouble());
        } catch(Exception e) {
        }
        return dblValue;
    }


    /**
     * Configures the components and returns it.
     * 
     * @param table [JTable] The table.
     * @param value [Object] The value to edit.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param row [int] The row of the item.
     * @param column [int] The column of the item.
     * @return Component The parent text component.
     */
    public Component getTableCellEditorComponent( JTable table, Object value,
            boolean isSelected, int row, int column ) {
        TSDoubleField tf = (TSDoubleField)getComponent();
        // The bounds are reset first, so limits from a previously edited row never carry over.
        // Rows without a numeric property stay unbounded.
        tf.setMinimum(Double.NEGATIVE_INFINITY);
        tf.setMaximum(Double.POSITIVE_INFINITY);

        if(table instanceof TSEInspectorTable) {
            TSEInspectorProperty property = ((TSEInspectorTable)table).getProperty(row);

            if(property instanceof TSENumericInspectorProperty) {
                TSENumericInspectorProperty numericProperty = (TSENumericInspectorProperty)property;
                // A missing bound means no limit on that side.
                if(numericProperty.getLowerBound() != null)
                    tf.setMinimum(numericProperty.getLowerBound().doubleValue());
                else
                    tf.setMinimum(Double.NEGATIVE_INFINITY);
                if(numericProperty.getUpperBound() != null)
                    tf.setMaximum(numericProperty.getUpperBound().doubleValue());
                else
                    tf.setMaximum(Double.POSITIVE_INFINITY);
            }
        }

        String numericValue = null;
        if(value != null) {
            try {
                // With the default format (0 to 2 fraction digits), 2.0 shows as 2 and 3.14159 is
                // rounded to two fraction digits.
                numericValue = getFormat().format(value);
            } catch(Exception e) {
                // Values the format cannot handle fall back to their own text.
                numericValue = value.toString();
            }
        }
        // Update format because it may have changed...
        tf.setDecimalFormat(getFormat());
        // A null value leaves the field empty.
        tf.setText(numericValue);

        return tf;
    }

    
    /**
     * Returns the current decimal format.  
     * 
     * @return DecimalFormat the current decimal format
     */
    public DecimalFormat getFormat() {
        return format;
    }

    
    /**
     * Sets the current decimal format.
     * 
     * @param format the current decimal format
     */
    public void setFormat(DecimalFormat format) {
        this.format = format;
    }

    
    /**
     * Returns the default decimal format, which is used in inspector edits.
     * 
     * @return DecimalFormat the decimal format
     */
    public DecimalFormat getDefaultFormat() {
        DecimalFormat format = AbstractNumberConverter2.getDefaultDecimalFormat();
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2); 
        return format;
    }
    
}
