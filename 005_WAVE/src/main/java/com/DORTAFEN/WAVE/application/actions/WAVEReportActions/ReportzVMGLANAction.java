package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEReportResultTable;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

@Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public class ReportzVMGLANAction extends AbstractWAVEAction {

	/*---------------------------------------------------------------------------------------------------------
	 * Constant Declarations
	 *--------------------------------------------------------------------------------------------------------*/

	private static final long serialVersionUID = 1L;

	/*---------------------------------------------------------------------------------------------------------
	 * Method Declarations
	 *--------------------------------------------------------------------------------------------------------*/
	
	/**
	 * Constructor
	 */
	public ReportzVMGLANAction(){
		super("z/VM GLAN Report");
		
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_action_icon.png")));
		
		// Disabled at construction while a freeze is enabled. The flag is not checked again for
		// the life of this action.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			setEnabled(false);
		}
	}
	
	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: doAction
	 * Method Description: Action implementation
	 *--------------------------------------------------------------------------------------------------------*/
	
	/**
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#doAction()
	 */
	@Override
	public void doAction() {

		
		/*
		 * Create the report frame
		 */
		WAVEReportFrame frame = new WAVEReportFrame(null, "z/VM GLAN Report", 1000, 400);
		
		/*
		 * Create the column names array
		 */
		String[] colIDs = {"Name", "z/VM System", "Life Span", "Type", "Owner", "NIC", "IP Segment", "Netmask", "Broadcast", "Default Gateway", "Inconsistency", "Created By", "Created On", "Modified By", "Modified On"};
		
		/*
		 * Create the Table Model object 
		 */
		DefaultTableModel model = new DefaultTableModel(colIDs,0){

			private static final long serialVersionUID = 1L;
			/**
			 * Set the column class depending on the 1st row value for sorting.
			 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
			 */
			@Override
			public Class<?> getColumnClass(int columnIndex){
				// While the model holds no rows, every column reports DefaultTableModel's Object
				// class. A null in row 0 is treated as String.
				if (this.getRowCount() > 0) {
					if(this.getValueAt(0, columnIndex) == null){
						return String.class;
					}
					// Only row 0 is examined, so every row must hold the same value type in each
					// column as the first row does.
					return this.getValueAt(0, columnIndex).getClass();
				}
				return super.getColumnClass(columnIndex);
			}
		};
		WAVEReportResultTable table = new WAVEReportResultTable(model);
		
		/*
		 * Open the Report Frame
		 */
		frame.setTable(table);
		frame.setReportTitle("z/VM GLAN Report");
		frame.setVisible(true);
	}
	
	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: getShortName
	 * Method Description: Implementation of Filter Related Method (ab-implemented for FILTERED Components)
	 *--------------------------------------------------------------------------------------------------------*/

	
	/**
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#getShortName()
	 */
	@Override
	public String getShortName() {
		// No short name is supplied, so callers get null.
		return null;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: getActionIndex
	 * Method Description: Implementation of Filter Related Method (ab-implemented for FILTERED Components)
	 *--------------------------------------------------------------------------------------------------------*/
	

	/**
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#getActionIndex()
	 */
	@Override
	public int getActionIndex() {
		return 0;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: initPermissions
	 * Method Description: Implementation of Permission Related Method (ab-implemented for CONTROLLABLE Components)
	 *--------------------------------------------------------------------------------------------------------*/

	
	/**
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#initPermissions()
	 */
	@Override
	public boolean initPermissions() {
		// Always grants permission. Only the freeze flag disables this action.
		return true;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: runObjectStatusFilter
	 * Method Description: Implementation of Permission Related Method (ab-implemented for CONTROLLABLE Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	/**
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#runObjectStatusFilter()
	 */
	@Override
	public void runObjectStatusFilter() {
		
	}
}
