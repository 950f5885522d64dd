package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.util.TSOrderedHashtable;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class is used in conjunction with the {@code TSEInspectorTable} to
 * display a {@code TSEKeyValueInspectorProperty}.
 */
public class TSEKeyValueInspectorPropertyRenderer extends DefaultTableCellRenderer {
	
	/**
	 * A {@code JComboBox} for the inspector renderer component.
	 */
	JComboBox comboBox;
		
	/**
	 * A table of items that are hosted by this renderer. This is needed in 
	 * situations where a renderer is not hooked up to an inspector property.
	 */
	private TSOrderedHashtable localItems = new TSOrderedHashtable();

	/**
	 * Creates an empty inspector renderer and initializes its properties.
	 */
	public TSEKeyValueInspectorPropertyRenderer() {

		comboBox = new JComboBox();
		TSEComponentLocalization.setComponentOrientation(comboBox);
	}

	/**
     * Returns the {@code JComboBox} for the inspector renderer component.
	 * @return the {@code JComboBox} for the inspector renderer component.
	 * 
     */
    public JComboBox getComboBox() {
    	return comboBox;
    }
    
	/**
	 * Returns the {@code JComboBox} for the inspector renderer component.
     * 
	 * @param table The table being rendered.
	 * @param value The value of the cell in the table.
	 * @param isSelected An indicator of whether or not the row of the cell is 
	 *        selected.
	 * @param hasFocus A flag of whether or not the table has focus.
	 * @param row The row of the cell in the table.
	 * @param column The column of the cell in the table.
	 * @return The <code>JComboBox</code> component that currently holds the renderer.
	 */
	public Component getTableCellRendererComponent(JTable table, 
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row, 
												   int column) {

		JComboBox combo = getComboBox();
		
		// The combo box is shared by every rendered cell, so the items from the previous cell are
		// removed first.
		if(combo.getItemCount() > 0) combo.removeAllItems();
		
		if(table instanceof TSEInspectorTable) {
			TSEInspectorProperty prop = ((TSEInspectorTable)table).getProperty(row);
			// Local pairs from put stand in when the row's property is not key-value.
			if(prop instanceof TSEKeyValueInspectorProperty ||
			    !localItems.isEmpty()) {
				// This defaults to the raw value, which is shown as-is when no key maps to it.
				Object itemValue = value;			
				if(prop instanceof TSEKeyValueInspectorProperty) {
					TSEKeyValueInspectorProperty kvProp = (TSEKeyValueInspectorProperty) prop;				
					boolean foundItem = false;
					// The search stops at the first key whose value equals the cell value. With
					// duplicate values, the earliest key is shown.
					for(Iterator iter = kvProp.keyIterator(); 
						iter.hasNext() && !foundItem;) {
						Object key = iter.next();
						Object v = kvProp.get(key);
						if(v != null && v.equals(value)) {
							itemValue = key;
							foundItem = true;
						}					
					}
				} else {
					boolean foundItem = false;
					for(Iterator iter = localItems.keyIterator(); 
						iter.hasNext() && !foundItem;) {
						Object key = iter.next();
						Object v = localItems.get(key);
						if(v != null && v.equals(value)) {							
							itemValue = key;
							foundItem = true;
						}					
					}
				}				
				// Only the displayed item is added, because a renderer needs no full list. A null
				// value leaves the combo box empty.
				if(itemValue != null) {
					combo.addItem(itemValue);
					combo.setSelectedItem(itemValue);
				}
			}
            
		}
        				
		return combo;
	}
	
	/**
	 * Places key-value pairs in the renderer.  This map is used to construct a 
	 * <code>JCombo</code> box in the <code>TSEInspectorTable</code>
	 * 
	 * @param key The key in the pair, such as "Open Ended".
	 * @param item The value in the pair, such as <b>true</b>.
	 */
	public void put(final Object key, final Object item){
		
        localItems.put(key, item);
        
	}
}
