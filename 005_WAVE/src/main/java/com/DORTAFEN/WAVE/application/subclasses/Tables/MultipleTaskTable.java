package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * this extension of JTable is simple in its overriding of isCellEditable
 * method. it allows the user to set the editability of different fields. by
 * default, only the first column is editable.
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems " + "5648-AE1 (c) Copyright Acme Systems 2014. "
		+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Acme Systems.")
public class MultipleTaskTable extends JTable
{

    private static final long serialVersionUID = 1L;

    /**
     * Column indexes, besides column 0, that accept edits. The same index may be stored more than
     * once.
     */
    List<Integer> editableFields = new ArrayList<Integer>();
    List<Integer> hiddenToolTipList = new ArrayList<Integer>();

    public MultipleTaskTable(DefaultTableModel model)
    {
        super(model);
        // Users cannot drag columns, so the view indexes kept in both lists stay on the same
        // columns.
        getTableHeader().setReorderingAllowed(false);
    }

    @Override
    // the first column is always editable, the others only when enabled
    public boolean isCellEditable(int row, int column)
    {
        // Column 0 is never looked up in the list, so it stays editable even after
        // clearEditableFields.
        if (column != 0 && !editableFields.contains(column))
            return false;

        return true;
    }

    public void clearEditableFields()
    {
        editableFields.clear();
    }

    public void setFieldEditable(int fieldIndex, boolean editable)
    {
        if (editable)
            editableFields.add(fieldIndex);
        else
            editableFields.remove(Integer.valueOf(fieldIndex));
    }

    public void setHiddenTooltipColum(int column, boolean isHidden)
    {
        if (isHidden)
            hiddenToolTipList.add(column);
        else
            hiddenToolTipList.remove(Integer.valueOf(column));

    }

    @Override
    /** tooltips are the value the cell contains */
    public String getToolTipText(MouseEvent event)
    {
        int row = rowAtPoint(event.getPoint());
        int col = columnAtPoint(event.getPoint());
        // For hidden columns the cell value is never read, only the placeholder text is returned.
        if (hiddenToolTipList.contains(col))
            return "<Hidden>";
        if (row >= 0 && col >= 0 && getValueAt(row, col) instanceof String)
            return (String) getValueAt(row, col);
        else
            return super.getToolTipText(event);
    }

}
