/*
 * Serves a read-only table of the attention-required entries held by the
 * WAVEAttentionRequiredManager singleton, one row per entry across five fixed columns. The model
 * stores no rows of its own: getRowCount and getValueAt both read the manager's entry list on
 * every call, so the table follows that list as it changes. getColumnClass marks the severity
 * column as numeric.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AttRequiredTableModel extends DefaultTableModel {
  public static final String COLUMN_NAME_OBJ_TYPE = "Object Type";
  public static final String COLUMN_NAME_SYSTEM_NAME = "z/VM System";
  public static final String COLUMN_NAME_OBJ_NAME = "Object Name";
  public static final String COLUMN_NAME_DETAILS = "Attention Required Details";
  public static final String COLUMN_NAME_SEVERITY = "User Severity";
  
  // getValueAt's index checks assume this column order: 0 type, 1 system, 2 name, 3 details, 4
  // severity.
  static final String[] colNames = new String[]{ COLUMN_NAME_OBJ_TYPE, 
                                                 COLUMN_NAME_SYSTEM_NAME,
                                                 COLUMN_NAME_OBJ_NAME,
                                                 COLUMN_NAME_DETAILS,
                                                 COLUMN_NAME_SEVERITY
                                              };
  private static final long serialVersionUID = 1L;
  
  public AttRequiredTableModel() {
    // The zero rows passed to DefaultTableModel only set up the column names. Its own row storage
    // goes unused because getRowCount is overridden.
    super(colNames, 0);
    fireTableDataChanged();
  }

  
  @Override
  public Object getValueAt(int row, int column) {
    // An index outside the five columns, or past the manager's current list size, gives null
    // instead of an exception.
    if (colNames.length <= column || column < 0 || row < 0 || row >= getRowCount())
      return null;

    WAVEAttentionRequiredEntry tmpEntry = null;

    try {
      tmpEntry = WAVEAttentionRequiredManager.getInstance().getEntryList().get(row);

      if (tmpEntry == null)
        return null;

      if (column == 0)
        return tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_Type");

      else if (column == 1)
        return tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_System");

      else if (column == 2) {
        // LANs and VSwitches are shown by their real object name
        if (tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_Type")
                    .equals("zVMLAN")
          || tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_Type")
                     .equals("zVMVSwitch"))
          return tmpEntry.getPropertyValue("Real_Object_Name");

        // Every object type other than the two above uses the attention-required object name.
        return tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_Name");
      }

      else if (column == 3)
        return tmpEntry.getErrorText();

      else if (column == 4) {
        // Starts at 0 so that a severity that cannot be parsed still yields a number. For example,
        // "abc" fails parsing and the cell shows 0.
        int severity = 0;
        try {
          severity = Integer.parseInt(tmpEntry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
        } catch (NumberFormatException ex) {
          WAVEDebug.debugMsg(this.getClass().getName(),
              "Error - Could not parse user severity for attention requiered item at row " + row
                  + ". setting severity to 0",
              3);
          WAVEDebug.debugMsg(this.getClass().getName(), "Entry:" + tmpEntry.toString(), WAVEDebug.DEBUG_LVL_ERROR);
        }

        // The int is boxed to Integer, which matches what getColumnClass reports for column 4.
        return severity;
      } else
        return null;
    } catch (ArrayIndexOutOfBoundsException ex) {
      // Reached if the list access fails after the bounds check passed; the cell then shows null.
      WAVEDebug.debugMsg(this.getClass().getName(), "Error - Could not retrieve attention requiered item from row " + row + ".",
          3);

      if (tmpEntry != null)
        WAVEDebug.debugMsg(this.getClass().getName(), "Entry:" + tmpEntry.toString(), WAVEDebug.DEBUG_LVL_ERROR);
    }

    return null;
  }
  
  
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    // Integer lets JTable render and sort severities as numbers rather than as text.
    if (columnIndex == 4) return Integer.class;
    else return super.getColumnClass(columnIndex);
  }
  
  
  @Override
  public int getRowCount() {
    return WAVEAttentionRequiredManager.getInstance().getEntryList().size();
  }
  
  
  @Override
  public void addTableModelListener(final TableModelListener l) {
    super.addTableModelListener(l);
  }
}
