/*
 * Edits integer table cells in a TSIntegerField whose allowed range is reset to the full int range
 * on each edit and narrowed by a numeric property's bounds. The incoming value is written with a
 * DecimalFormat, and getCellEditorValue parses the text back into an Integer, giving null when
 * parsing fails.
 */
package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSIntegerField;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Defines the text field editor for integer values.
 * 
 */
public class TSEIntegerEditor 
extends DefaultCellEditor
{
    DecimalFormat format;
    
    public TSEIntegerEditor()
    {
        // Starts at 0, with the full int range widened to long, since the field takes long bounds.
        super(new TSIntegerField(0, (long)Integer.MIN_VALUE, (long)Integer.MAX_VALUE));
        setFormat(getDefaultFormat());
        TSIntegerField iField = (TSIntegerField)getComponent();
        iField.setDecimalFormat(getFormat());
        // Null is allowed so that an empty field is accepted instead of being forced to a number.
        iField.setNullAllowed(true);
    }
    
    public Object getCellEditorValue()
    {
        TSIntegerField iField = (TSIntegerField)getComponent();
        Integer retValue = null;
        try 
        {
            // Any exception from reading the text, such as empty input, leaves the result null.
            retValue = new Integer(iField.getTextAsInteger());
        }
        catch(Exception e)
        {
        }

        return(retValue);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int col)
    {
        TSIntegerField iField = (TSIntegerField)getComponent();
        // The range is reset first so bounds from a previously edited row do not carry over to
        // this one.
        iField.setMinimum((long)Integer.MIN_VALUE);
        iField.setMaximum((long)Integer.MAX_VALUE);

        if (table instanceof TSEInspectorTable)
        {
            TSEInspectorProperty property = 
                ((TSEInspectorTable)table).getProperty(row);
            if (property instanceof TSENumericInspectorProperty)
            {
                TSENumericInspectorProperty nProperty = 
                    (TSENumericInspectorProperty)property;
                // Each bound that is present is cut to an int with intValue; a missing bound keeps
                // the int limit on that side.
                if (nProperty.getLowerBound() != null)
                    iField.setMinimum(nProperty.getLowerBound().intValue());
                else
                    iField.setMinimum((long)Integer.MIN_VALUE);
                if (nProperty.getUpperBound() != null)
                    iField.setMaximum(nProperty.getUpperBound().intValue());
                else
                    iField.setMaximum((long)Integer.MAX_VALUE);
            }
        }

        java.lang.String strValue = null;
        if(value != null)
        {
            try
            {
                // A value the format cannot handle throws, and then its toString is shown instead.
                strValue = (getFormat()).format(value);
            }
            catch(Exception exc)
            {
                strValue = value.toString();
            }
        }

        // The current format is applied again on each edit, so a format set through setFormat
        // after construction takes effect.
        iField.setDecimalFormat(getFormat());
        iField.setText(strValue);

        return(iField);
    }
    
    public DecimalFormat getFormat()
    {
        return format;
    }
    
    public void setFormat(DecimalFormat format)
    {
        this.format = format;
    }
    
    public DecimalFormat getDefaultFormat()
    {
        DecimalFormat retFormat = AbstractNumberConverter2.getDefaultDecimalFormat();
        // With no minimum fraction digits, a whole Integer such as 5 is shown without a decimal
        // part; at most two fraction digits are shown.
        retFormat.setMinimumFractionDigits(0);
        retFormat.setMaximumFractionDigits(2);
        return retFormat;
    }
}
