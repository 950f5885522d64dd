/*
 * Shows the names of all custom attributes in a one-column table, read live from
 * CustomAttributeManager on every call, so the rows follow the manager's list with no stored copy.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class CustomAttributeTableModel extends DefaultTableModel {
	
	private static final long serialVersionUID = 1L;

	static String[] cols = {"Attribute Name" };
	
	public CustomAttributeTableModel(){
		super(cols,0);
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		CustomAttributeDescriptor tmpDesc = CustomAttributeManager.getInstance().getAllAttributes().get(row);
		if(column==0) return tmpDesc.getName();
		return null;
	}
	
	public CustomAttributeDescriptor getDescAt(int row){
		try{
			return CustomAttributeManager.getInstance().getAllAttributes().get(row);
		} catch (ArrayIndexOutOfBoundsException e){
			return null;
		}
	}
	
	@Override
	public int getRowCount(){
		// Overrides the stored row count, so setRowCount on this model has no effect on what is
		// shown.
		return CustomAttributeManager.getInstance().getAllAttributes().size();
	}

}
