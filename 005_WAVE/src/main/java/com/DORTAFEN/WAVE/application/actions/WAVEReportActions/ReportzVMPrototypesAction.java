/*
 * Opens a report window listing every prototype of every system known to zVMsystemManager, one row
 * per prototype with twelve columns. doAction walks the system list and each system's prototype
 * list in order, so rows are grouped by system. The anonymous table model reports each column's
 * class from the value in its first row, so a column is typed by whatever the getters put in row
 * 0. The constructor sets the label and icon, and it disables the action when freeze mode is on at
 * construction time. Each run builds a new model, table and frame, so reopening the report
 * reflects the lists at that moment.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEReportResultTable;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps no state between runs; all report data is read inside doAction.
 */
@Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public class ReportzVMPrototypesAction extends AbstractWAVEAction {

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
	public ReportzVMPrototypesAction(){
		super("z/VM Prototypes Report");
		
		// The icon path is resolved from the class loader root, not relative to this package.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_action_icon.png")));
		
		// Freeze mode is read only when the action is constructed; later changes do not reach an
		// existing action.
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
		// Every system in the list is reported; there is no filtering by system.
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		
		/*
		 * Create the report frame
		 */
		WAVEReportFrame frame = new WAVEReportFrame(null, "z/VM Prototypes Report", 1000, 400);
		
		/*
		 * Create the column names array
		 */
		String[] colIDs = {"Name", "z/VM System", "Description", "z/VM User", "Project", "Functionality", "DASD Group ID", "Inconsistency", "Created By", "Created On", "Modified By", "Modified On"};
		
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
				// The class is read from row 0 on every call. With no rows it falls back to the
				// superclass, which returns Object.
				if (this.getRowCount() > 0) {
					// A null in row 0 is reported as String so that getClass is never called on
					// null.
					if(this.getValueAt(0, columnIndex) == null){
						return String.class;
					}
					// Only the first row is checked, so each column must hold the same type in
					// every row for the reported class to fit all values.
					return this.getValueAt(0, columnIndex).getClass();
				}
				return super.getColumnClass(columnIndex);
			}
		};
		// The table exists before any row is added. The column classes reported by the model
		// change once row 0 is present.
		WAVEReportResultTable table = new WAVEReportResultTable(model);
		
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			// Prototypes come from each system's own list; a system with an empty list adds no
			// rows.
			Iterator<zVMPrototype> protoI = tmpSys.getProtoList().iterator();
			while(protoI.hasNext()){
				zVMPrototype tmpProto = protoI.next();
				Vector<Object> tmpRow = new Vector<Object>();
				tmpRow.add(tmpProto.getName());
				// The system name comes from the prototype's own getSystem reference, not from
				// tmpSys.
				tmpRow.add(tmpProto.getSystem().getName());
				tmpRow.add(tmpProto.getDescription());
				// The user is added in its string form from getProtoUserAsString, so the column
				// holds text.
				tmpRow.add(tmpProto.getProtoUserAsString());
				tmpRow.add(tmpProto.getProject());
				tmpRow.add(tmpProto.getFunctionality());
				// The DASD group ID is added as returned. Its runtime type, read from row 0, sets
				// the column class.
				tmpRow.add(tmpProto.getDASDGroupID());
				// The inconsistency value is turned into text with String.valueOf, so this column
				// is always a String column and sorts as text.
				tmpRow.add(String.valueOf(tmpProto.getInconsistency()));
				tmpRow.add(tmpProto.getCreateUser());
				tmpRow.add(tmpProto.getCreateTimeStamp());
				tmpRow.add(tmpProto.getLastModifiedUser());
				tmpRow.add(tmpProto.getLastModifiedTimeStamp());
				// The twelve values follow the order of colIDs; both lists must change together.
				model.addRow(tmpRow);
			}
		}
		
		/*
		 * Open the Report Frame
		 */
		frame.setTable(table);
		// The title is set apart from the frame constructor's text, so both need editing to rename
		// the report.
		frame.setReportTitle("z/VM Prototypes Report");
		// The frame is shown only after all prototypes of all systems have been added.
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
		// Fixed value; no short name is supplied for the filter.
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
		// Fixed index shared with the other report actions.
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
		// Always returns true. Within this class, enablement rests only on the constructor's
		// freeze check.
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
