/*
 * Presents the attention-required definitions from AttentionRequiredDefinitionManager as a
 * four-column table in which the ignored flag and default severity can be edited in place. The
 * descriptor list is fetched once when the model is built, and every read and write goes to the
 * descriptor objects in that list. isCellEditable decides per row which of the two editable
 * columns is open. getColumnClass supplies Boolean and Integer so the table's editors produce
 * those types, and setValueAt casts to exactly those types when storing.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.objects.AttentionRequiredDefinitionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.List;

import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AttentionRequiredDefinitionsTableModel extends DefaultTableModel {
  
  static final String[] columnsNames = {"Object Type", "Error Type", "Ignored", "Default Severity"};
  
  
  private static final long serialVersionUID = 1L;
  
  // Read once when the model is created; the model never asks the manager again, so every row
  // comes from this reference.
  List<AttentionRequiredDefinitionDescriptor> attReqDefList = AttentionRequiredDefinitionManager.getInstance().getDescriptorList();
  
  
  public AttentionRequiredDefinitionsTableModel() {
    super(columnsNames, 0);
  }
  
  
  @Override
  public int getRowCount() {
    // A missing list reports an empty table instead of failing.
    if (attReqDefList == null) {
      return 0;
    }
    
    return attReqDefList.size();
  }
  
  
  @Override
  public int getColumnCount() {
    return columnsNames.length;
  }
  
  
  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    if (rowIndex < 0 || columnIndex < 0 || rowIndex >= attReqDefList.size() || columnIndex >= columnsNames.length) {
      return null;
    }
    
    AttentionRequiredDefinitionDescriptor desc = attReqDefList.get(rowIndex);
    
    switch (columnIndex) {
        case 0:
            // The object type is shown in readable form rather than as its raw type value.
            return WAVEconv.convertBTSTypeToHumanReadable(desc.getObjectType());
            
        case 1:
            // Error IDs are resolved per object type, so the name lookup needs both the object
            // type and the error ID.
            return AttentionRequiredDefinitionManager.convertErrorIDToErrorName(desc.getObjectType(), desc.getErrorType());
            
        case 2:
            return desc.isIgnored();
            
        case 3:
            return desc.getDefaultSeverity();
            
        default:
            break;
    }
    
    return null;
  }
  
  
  @Override
  public void setValueAt(final Object aValue, final int row, final int column) {
    if (row < 0 || column < 0 || row >= attReqDefList.size() || column >= columnsNames.length) {
      return;
    }
    
    AttentionRequiredDefinitionDescriptor desc = attReqDefList.get(row);
    
    switch (column) {
      case 2:
        // This cast relies on getColumnClass reporting Boolean for column 2. Values for columns
        // other than 2 and 3 fall to the default branch and are not stored.
        desc.setIgnored((Boolean)aValue);
        break;
        
      case 3:
        try {
          desc.setDefaultSeverity((Integer)aValue);
        } catch (NumberFormatException e) {
          // invalid severity values are ignored
        }
        break;
        
      default:
        break;
    }
  }
  
  
  @Override
  public boolean isCellEditable(final int row, final int column) {
    if (row < 0 || column < 0 || row >= attReqDefList.size() || column >= columnsNames.length) {
      return false;
    }
    
    // Only the ignored and severity columns can ever be edited, and the descriptor's modifiable
    // value then picks which. For example, a value of 1 opens column 3 and keeps column 2 closed,
    // and any value outside 0 to 3 closes both.
    if (column == 2 || column == 3) {
        AttentionRequiredDefinitionDescriptor desc = attReqDefList.get(row);
        
        // 0: nothing editable, 1: only severity, 2: only ignored flag, 3: both
        switch (desc.getModifyableValue()) {
            case 0:
                return false;
                
            case 1:
                if (column == 2) {
                    return false;
                }
                
                return true;
                
            case 2:
                if (column == 3) {
                    return false;
                }
                
                return true;
                
            case 3:
                return true;
                
            default:
                return false;
        }
    }
    
    return false;
  }
  
  
  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    if (columnIndex < 0 || columnIndex >= columnsNames.length) {
      return null;
    }
    
    switch (columnIndex) {
      case 0:
        return String.class;
        
      case 1:
        return String.class;
        
      case 2:
        // Boolean makes JTable show and edit the ignored flag as a check box.
        return Boolean.class;
        
      case 3:
        // Integer makes JTable's default number editor hand setValueAt an Integer, which the cast
        // in case 3 needs.
        return Integer.class;
        
      default:
        return null;
    }
  }
  
  
  /**
   * 
   * @param rowIndx
   * @return the AttentionRequiredDefinitionDescriptor for the entry at the row number "rowIndx", null if there is no
   *         such entry in the table model.
   */
  public AttentionRequiredDefinitionDescriptor getDescriptorAtRow(final int rowIndx) {
    if (rowIndx < 0 || rowIndx >= attReqDefList.size()) {
      return null;
    }
    
    return attReqDefList.get(rowIndx);
  }
  
  
  // Returns the model's own list reference, which holds the same descriptors the table reads and
  // edits.
  public List<AttentionRequiredDefinitionDescriptor> getDescList() {
    return attReqDefList;
  }
}
