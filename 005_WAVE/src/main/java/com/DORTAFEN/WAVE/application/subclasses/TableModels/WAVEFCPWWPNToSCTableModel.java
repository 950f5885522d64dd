/*
 * Shows the FCP connection manager's WWPN-to-storage-controller map as a two-column Swing table,
 * reading the shared singleton map on every call instead of keeping rows in the model. Row count
 * and cell values both come from that map, so the table follows whatever it holds when Swing asks.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEFCPWWPNToSCTableModel 
	extends DefaultTableModel
	{

	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;

	public static final String COL_WWPN = "WWPN";
	public static final String COL_SC = "Storage Controller";	
	
	/**
	 * Instantiates a new WWPN to storage controller table model.
	 */
	public WAVEFCPWWPNToSCTableModel() 
		{
		super();
		String[] cols = {COL_WWPN, COL_SC};
		this.setColumnIdentifiers(cols);
		this.setRowCount(FCPconnectionManager.getInstance().getFCPWWPNToSCMap().size());
		}//end !WAVEFCPWWPNToSCTableModel.WAVEFCPWWPNToSCTableModel()!

	public int getRowCount()
		{
		return FCPconnectionManager.getInstance().getFCPWWPNToSCMap().size();
		}

	public Object getValueAt(int row, int column)
		{
		// Row order is the map's key iteration order, copied into a new list on each call; with
		// two keys, row 2 makes list.get throw IndexOutOfBoundsException.
		List<String> wwpnList = new ArrayList<String>(FCPconnectionManager.getInstance().getFCPWWPNToSCMap().keySet());
		String WWPN = wwpnList.get(row);
		if (column == 0)
			{
			return WWPN;
			}
		else if (column == 1)
			{
			// The controller is looked up by the same key that column 0 shows, so both cells of a
			// row match.
			return FCPconnectionManager.getInstance().getFCPWWPNToSCMap().get(WWPN);
			}
		else
			{
			return null;
			}
		}//end !WAVEFCPWWPNToSCTableModel.getValueAt(int row, int column)()!
	
	
	}//end 'WAVEFCPWWPNToSCTableModel' class//
