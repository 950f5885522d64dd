package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPPathDefinitionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * The Class FCPPathTableModel.  This basic table model lists FCP path
 * definitions.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class FCPPathTableModel extends DefaultTableModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Constant COLS. */
	private static final String[] COLS = {"Device",	"WWPN", "LUN"};

	/** The descriptor list. */
	List<FCPPathDefinitionDescriptor> descriptorList = new ArrayList<FCPPathDefinitionDescriptor>();
	
	/**
	 * Instantiates a new fCP path table model.
	 */
	public FCPPathTableModel() {
		super();
		// Only the headers are set; rows come from descriptorList, not the inherited data vector.
		setColumnIdentifiers(COLS);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		// There is no bounds check; row must be below getRowCount().
		FCPPathDefinitionDescriptor tmpDesc = descriptorList.get(row);
		if (column == 0) {
			return tmpDesc.getFcpDevice();
		} else if (column == 1) {
			return tmpDesc.getTargetWWPN();
		} else if (column == 2) {
			return tmpDesc.getTargetLUN();
		}
		return null;
	}
	
	/**
	 * Removes the descriptor from the list at the specified row.
	 *
	 * @param index the index
	 */
	public void removeDescriptor(int index){
		// The index must be valid, or List.remove throws before any event fires.
		descriptorList.remove(index);
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getRowCount()
	 */
	public int getRowCount() {
		if (descriptorList == null) {
			return 0;
		} else {
			return descriptorList.size();
		}
	}
	
	/**
	 * Adds the descriptor to the list.
	 *
	 * @param desc the desc to add to the list
	 */
	public void addDescriptor(FCPPathDefinitionDescriptor desc) {
		// Each add fires a full data-changed event.
		descriptorList.add(desc);
		fireTableDataChanged();
		return;
	}

	/**
	 * Gets the path list.
	 *
	 * @return the path list
	 */
	public List<FCPPathDefinitionDescriptor> getPathList() {
		// This returns the live list; edits made through it fire no table event.
		return descriptorList;
	}

}
