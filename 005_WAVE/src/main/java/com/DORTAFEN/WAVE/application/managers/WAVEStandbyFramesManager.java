/*
 * Keeps two table models of waiting multiple-task frames, one for system mode and one for
 * enterprise mode, behind a single shared instance that is created on first use. Adding a frame
 * sends it to whichever model matches the main frame's enterprise-mode flag at that moment.
 * Removing and refreshing always act on both models, so a frame is cleared whichever mode it was
 * added under. Refresh events and listener removals are passed to invokeNowOrLater, so those model
 * changes go through that utility's thread handling.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEStandbyFramesTableModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEStandbyProcessPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.event.TableModelListener;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class WAVEStandbyFramesManager {
	/**
	 * Created by getInstance on its first call and reused after that; the private constructor
	 * stops any other code from making a second instance.
	 */
	private static WAVEStandbyFramesManager me;
	
	WAVEStandbyFramesTableModel sysModel = new WAVEStandbyFramesTableModel();
	
	WAVEStandbyFramesTableModel enterpriseModel = new WAVEStandbyFramesTableModel();

	public static WAVEStandbyFramesManager getInstance() {
		if(me==null) {
			me = new WAVEStandbyFramesManager();
		}
		return me;
	}
	
	private WAVEStandbyFramesManager() {}
	
	/**
	 * This method adds a new MultipleTaskFrame as waiting
	 * @param frame
	 */
	public void addNewFrame(WAVEMultipleTaskFrame frame) {
		// The mode is read on every call, so changing mode later does not move frames that are
		// already stored.
		if(!MainApplicationFrame.getInstance().isEnterpriseMode()) {
			sysModel.addNewFrame(frame);
		} else {
			enterpriseModel.addNewFrame(frame);
		}
	}
	
	/**
	 * This method removes a MultipleTaskFrame from the table
	 * @param frame
	 */
	public void removeFrame(WAVEMultipleTaskFrame frame) {
		// Both models are asked to remove the frame because the caller need not know which model
		// holds it.
		sysModel.removeFrame(frame);
		enterpriseModel.removeFrame(frame);
	}
	
	/**
	 * This method returns the current table model used for the frames managing
	 * @return
	 */
	public WAVEStandbyFramesTableModel getModel() {
		// Returns only the system-mode model; enterprise-mode callers use getModelEnterprise.
		return sysModel;
	}
	
	public WAVEStandbyFramesTableModel getModelEnterprise() {
		return enterpriseModel;
	}

	public void refreshTable() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				sysModel.fireTableDataChanged();
				enterpriseModel.fireTableDataChanged();
			}
		};
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	public void removeSystemModelListeners() {
		TableModelListener[] array = sysModel.getTableModelListeners();
		for (int i = 0; i < array.length; i++) {
			final TableModelListener tableModelListener = array[i];
			// Only WAVEStandbyProcessPanel listeners whose name is null are detached; named panels
			// and all other listeners stay registered on the system model.
			if(tableModelListener instanceof WAVEStandbyProcessPanel) {
				WAVEStandbyProcessPanel tmpPanel = (WAVEStandbyProcessPanel) tableModelListener;
				if(tmpPanel.getName() == null) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							sysModel.removeTableModelListener(tableModelListener);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				} 
			}
		}
	}

}
