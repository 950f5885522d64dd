package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Holds copies of an entry's metadata descriptors, so editing rows does not touch the entry's own
 * descriptors. Rows come from descList, not from the superclass row vector.
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class AGCDescTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public static final String COLUMN_NAME_AGC_DESC_TYPE = "Type";
	public static final String COLUMN_NAME_AGC_DESC_VALUE = "Value";
	public static final String COLUMN_NAME_AGC_DESC_MODE = "Mode";

	private ArrayList<AGCMetaDataDescriptor> descList = new ArrayList<AGCMetaDataDescriptor>();

	static final String[] colNames = { COLUMN_NAME_AGC_DESC_TYPE, COLUMN_NAME_AGC_DESC_VALUE, COLUMN_NAME_AGC_DESC_MODE };

	// ----------------------------------------------------------------------------
	// - Public API
	// ----------------------------------------------------------------------------

	public AGCDescTableModel() {
		// Only the column names are passed on. Row count and values are overridden to read
		// descList.
		super(colNames, 0);
	}

	public AGCDescTableModel(AGCEntry refAGCEntry) {
		super(colNames, 0);
		// Add all of the entry's meta data descriptors
		for (Iterator<AGCMetaDataDescriptor> descIt = refAGCEntry.getMetaDataDescriptors().iterator(); descIt.hasNext();) {
			AGCMetaDataDescriptor desc = descIt.next();

			// Clone the descriptor
			AGCMetaDataDescriptor cloneDesc = new AGCMetaDataDescriptor();
			// Only mode, name, type and value are carried into the copy.
			cloneDesc.setPropertyMode(desc.getPropertyMode());
			cloneDesc.setPropertyName(desc.getPropertyName());
			cloneDesc.setPropertyType(desc.getPropertyType());
			cloneDesc.setPropertyValue(desc.getPropertyValue());

			// Add it
			descList.add(cloneDesc);
		}
	}

	/**
	 * Get the value at the selected location
	 * 
	 * @param row
	 * @param col
	 * @return Object
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// If we have no list then return null
		if (descList == null) {
			return null;
		}

		Object returnVal = null;

		// An out-of-range row or column gives null instead of an exception.
		if (row >= 0 && row < descList.size()) {
			if (col >= 0 && col < colNames.length) {
				// Get the selected entry
				AGCMetaDataDescriptor desc = descList.get(row);
				if (desc == null) {
					return null;
				}

				switch (col) {
				case 0:
					returnVal = desc.getPropertyType();
					break;
				case 1:
					// Custom attribute rows also show the attribute name, for example a value
					// "abc" named "foo" shows as "abc (Attribute Name=foo)".
					returnVal = desc.getPropertyType().equals("VM_User_Custom_Attributes") ? desc.getPropertyValue() + " (Attribute Name="
					        + desc.getPropertyName() + ")" : desc.getPropertyValue();
					break;
				case 2:
					// Any mode other than the three listed is shown as "N/A".
					String descMode = "N/A";
					switch (desc.getPropertyMode()) {
					case AGC_METADATA_MODE_BIDIRECTIONAL:
						descMode = "Bidirectional";
						break;
					case AGC_METADATA_MODE_DYNAMICALLY_CHANGED:
						descMode = "Dynamic";
						break;
					case AGC_METADATA_MODE_FIRST_DISCOVERY:
						descMode = "First Discovery";
						break;
					}
					returnVal = descMode;
					break;
				}
			}
		}

		// Return the values
		return returnVal;
	}

	// Method to return the AGC descriptor from the list reference of the selected table entry
	public AGCMetaDataDescriptor getDescAt(int viewIndex) {
		// The index is applied straight to descList. No view-to-model conversion happens here, so
		// callers pass a model index. Out of range gives null.
		try {
			return descList.get(viewIndex);
		}
		catch (IndexOutOfBoundsException ex) {
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Rows are read from descList, so cells are not edited through the table.
		return false;
	}

	@Override
	public int getRowCount() {
		return (descList == null) ? 0 : descList.size();
	}

	public List<AGCMetaDataDescriptor> getMetaDescs() {
		// This is the live list, so a caller's changes alter the rows without firing any table
		// event.
		return descList;
	}

	public void addDesc(AGCMetaDataDescriptor desc) {
		// No table event is fired. The view does not show the new row until something else fires
		// one.
		descList.add(desc);
	}

	/**
	 * A new list replaces the old one. Lists obtained earlier from getMetaDescs no longer follow
	 * the model.
	 */
	public void setRefEntry(AGCEntry entry) {
		// Clear the list
		descList = new ArrayList<AGCMetaDataDescriptor>();
		// Add all of the entry's meta data descriptors
		for (Iterator<AGCMetaDataDescriptor> descIt = entry.getMetaDataDescriptors().iterator(); descIt.hasNext();) {
			AGCMetaDataDescriptor desc = descIt.next();

			// Clone the descriptor
			AGCMetaDataDescriptor cloneDesc = new AGCMetaDataDescriptor();
			cloneDesc.setPropertyMode(desc.getPropertyMode());
			cloneDesc.setPropertyName(desc.getPropertyName());
			cloneDesc.setPropertyType(desc.getPropertyType());
			cloneDesc.setPropertyValue(desc.getPropertyValue());

			// Add it
			descList.add(cloneDesc);
		}

		// If this is the dispatch thread just call the fire
		if (EventQueue.isDispatchThread()) {
			fireTableDataChanged();
		}
		else {
			// Cant edit UI from other threads so put it on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fireTableDataChanged();
				}
			});
		}

	}

	public String getDescsXML() {
		WAVExml descMetaXML = new WAVExml();

		Iterator<AGCMetaDataDescriptor> descIt = descList.iterator();
		while (descIt.hasNext()) {
			AGCMetaDataDescriptor agcMetaDataDesc = descIt.next();
			// Every descriptor writes into the same document, in list order. An empty list gives a
			// document with no descriptors.
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		return descMetaXML.waveXMLwrite();
	}

}
