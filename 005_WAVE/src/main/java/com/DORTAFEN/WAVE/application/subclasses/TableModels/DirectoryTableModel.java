package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableModel;

/**
 * This class can be used to display the various z/VM directories in a table.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirectoryTableModel extends DefaultTableModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The cols. */
	static String[] cols={"Directory Name"};
	
	/**
	 * Instantiates a new directory table model.
	 */
	public DirectoryTableModel() {
		// One column and no stored rows. The rows come live from the directory manager, not from
		// the data vector.
		super(cols, 0);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		
		// The manager's collection is copied on every cell call, so rows follow its iteration
		// order. Row must be below getRowCount().
		zVMDirectory dir=new ArrayList<zVMDirectory>(zVMDirectoryManager.getInstance().getAllDirectories()).get(row);
		if(dir==null){
			return null;
		}
		if(column==0){
			return dir.getName();
		}
		
		return null;
	}
	
	/**
	 * Gets the directory at specific row.
	 *
	 * @param row the row
	 * @return the directory at row
	 */
	public zVMDirectory getDirectoryAt(int row){
		Collection<zVMDirectory> collection=zVMDirectoryManager.getInstance().getAllDirectories();
		
		// An out-of-range row gives null instead of throwing.
		if(row>=0&&row<collection.size()){
			return new ArrayList<zVMDirectory>(collection).get(row);
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		
		// The row count is read live from the manager on each call.
		return zVMDirectoryManager.getInstance().getAllDirectories().size();
	}
}
