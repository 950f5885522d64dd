package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.util.TSOrderedHashtable;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * 
 * This class is used in conjunction with the <code>TSEInspectorTable</code> to 
 * edit a <code>TSEKeyValueInspectorProperty</code>. 
 * 
 *
 */
public class TSEKeyValueInspectorPropertyEditor extends DefaultCellEditor {

	/**
	 * The <code>TSEInspectorProperty</code> associated with this inspector editor
	 * component.
	 */
	TSEKeyValueInspectorProperty inspectorProperty;
	
	/**
	 * A table of items that are hosted by this editor. This is needed in
	 * situations where an editor is not hooked up to an inspector property.
	 */
	private TSOrderedHashtable localItems = new TSOrderedHashtable();

	/**
	 * The current value added as an extra item when no key maps to it.
	 */
	private Object unmatchedValue;

	/**
	 * Initializes properties of the swing component. 
	 */
	public TSEKeyValueInspectorPropertyEditor() {
		super(new JComboBox());
		
		TSEComponentLocalization.setComponentOrientation(getComponent());
	}

	/**
     * Returns the combo box.
     */
    public JComboBox getComboBox() {
    	return (JComboBox)getComponent();
    }
    
	/**
	 * Returns the value of the property after ediing.
	 */
	public Object getCellEditorValue() {
		
        Object value = null;
        Object selectedObject = getComboBox().getSelectedItem();

        if (selectedObject != null) {
        	if(selectedObject == unmatchedValue) {
        		value = selectedObject;
        	} else if(inspectorProperty != null) {
        		// The combo box lists keys. The edited value is the entry mapped to the selected
        		// key.
        		value = inspectorProperty.get(selectedObject);
        	} else if(!localItems.isEmpty()) {
        		value = localItems.get(selectedObject);
        	}
        }

        return value;
    }
	
	/**
	 * Returns a key value editor component
	 */
	public Component getTableCellEditorComponent(javax.swing.JTable table, 
												 Object value, 
												 boolean isSelected,
												 int row, 
												 int column) {
												 
		JComboBox combo = getComboBox();
		
		// The one combo box is reused for every row, so the previous row's items are dropped
		// before it is refilled.
		if(combo.getItemCount() > 0) combo.removeAllItems();	

		// This is cleared on each edit so that getCellEditorValue falls back to the local items
		// when the row is not a key-value property.
		inspectorProperty = null;
		unmatchedValue = null;
		
        if (table instanceof TSEInspectorTable) {
			TSEInspectorProperty prop = ((TSEInspectorTable)table).getProperty(row);
			// A row whose property is not key-value still gets a combo box, filled from the pairs
			// given to put, as long as there are any.
			if(prop instanceof TSEKeyValueInspectorProperty || 
			   !localItems.isEmpty()) {
				Object editValueKey = null;
				if(prop instanceof TSEKeyValueInspectorProperty) {
					inspectorProperty = (TSEKeyValueInspectorProperty) prop;
					for(Iterator iter = inspectorProperty.keyIterator(); iter.hasNext(); ) {
						Object key = iter.next();
						combo.addItem(key);
						Object v = inspectorProperty.get(key);
						// If several keys map to the current value, the last one in key order is
						// selected.
						if(v != null && v.equals(value)) {
							editValueKey = key;
						}
					}
				} else {
					for(Iterator iter = localItems.keyIterator(); iter.hasNext(); ) {
						Object key = iter.next();
						combo.addItem(key);
						Object v = localItems.get(key);
						if(v != null && v.equals(value)) {
							editValueKey = key;
						}
					}
				}				
				// When no key maps to the current value, the raw value is added as an extra item
				// and selected, so the combo box still shows it.
				if(editValueKey == null && value != null) {
					combo.addItem(value);
					editValueKey = value;
					unmatchedValue = value;
				}
				if(editValueKey != null) {
					combo.setSelectedItem(editValueKey);
				}
			}
        }
        
		return combo;
	}
	
	/**
	 * Places key value pairs in the editor. The pairs are used to construct a 
	 * combo box in the Inspector Table.
	 * @param key The key in the pair, such as "Open Ended".
	 * @param item The value in the pair, such as Boolean.TRUE.
	 */
	public void put(final Object key, final Object item){
		
        localItems.put(key, item);
        
	}
}
