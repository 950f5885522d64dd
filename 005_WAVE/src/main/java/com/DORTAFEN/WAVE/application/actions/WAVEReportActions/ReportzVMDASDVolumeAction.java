/*
 * Opens a report window listing every DASD volume of every system known to zVMsystemManager, one
 * row per volume. doAction walks the system list and each system's volume list in order, so rows
 * come out grouped by system. The model reports column classes from its first row, as the other
 * report actions do. Here, however, the size is stored as text, so every column filled by this
 * class with a known type is a String column. The constructor sets the label and icon, and it
 * disables the action when freeze mode is on at construction time.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEReportResultTable;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps no state between runs. Each doAction builds a new model, table and frame from the current
 * system list.
 */
@Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public class ReportzVMDASDVolumeAction extends AbstractWAVEAction {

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
	public ReportzVMDASDVolumeAction(){
		super("z/VM DASD Volume Report");
		
		// The icon path is resolved from the class loader root, not relative to this package.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_action_icon.png")));
		
		// Freeze mode is read only here, so an already built action does not follow later changes.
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
		// Every system in the list is included; there is no filtering by system.
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		
		/*
		 * Create the report frame
		 */
		WAVEReportFrame frame = new WAVEReportFrame(null, "z/VM DASD Volume Report", 1000, 400);
		
		/*
		 * Create the column names array
		 */
		String[] colIDs = {"Name", "z/VM System", "Size (GB)", "Device Type", "Status", "Created By", "Created On", "Modified By", "Modified On"};
		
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
				// Reads the class of the value in row 0 on every call. With no rows it falls back
				// to the superclass, which returns Object.
				if (this.getRowCount() > 0) {
					// A null in row 0 is reported as String so that getClass is never called on
					// null.
					if(this.getValueAt(0, columnIndex) == null){
						return String.class;
					}
					// Only row 0 decides the class, so all rows must use the same type in each
					// column. For example, the size column is a String here, so it gets
					// String.class.
					return this.getValueAt(0, columnIndex).getClass();
				}
				return super.getColumnClass(columnIndex);
			}
		};
		// Rows are added after the table exists. The model notifies its listeners on each addRow,
		// and the column class it reports changes once row 0 is present.
		WAVEReportResultTable table = new WAVEReportResultTable(model);
		
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			// The volume list is requested directly from each system. A system with no volumes
			// adds no rows.
			Iterator<DASDVolume> volumeI = tmpSys.getDASDVolumeList().iterator();
			while(volumeI.hasNext()){
				DASDVolume tmpVolume = volumeI.next();
				Vector<Object> tmpRow = new Vector<Object>();
				tmpRow.add(tmpVolume.getName());
				// The system name comes from the volume's own getSystem reference, not from
				// tmpSys.
				tmpRow.add(tmpVolume.getSystem().getName());
				// The size is converted by WAVEconv.convCYL2GB from the volume's size in units,
				// then turned into text with Double.toString. The column is therefore a String
				// column and compares as text: "10.0" comes before "3.0".
				tmpRow.add(Double.toString(WAVEconv.convCYL2GB(tmpVolume.getVolumeSizeInUnits())));
				// Device type and status are added as returned by their getters, without
				// conversion.
				tmpRow.add(tmpVolume.getVolumeDevType());
				tmpRow.add(tmpVolume.getVolumeStatus());
				tmpRow.add(tmpVolume.getCreateUser());
				tmpRow.add(tmpVolume.getCreateTimeStamp());
				tmpRow.add(tmpVolume.getLastModifiedUser());
				tmpRow.add(tmpVolume.getLastModifiedTimeStamp());
				// The nine values match the order of colIDs; both lists must change together.
				model.addRow(tmpRow);
			}
		}
		
		/*
		 * Open the Report Frame
		 */
		frame.setTable(table);
		// The title is set apart from the frame constructor's text, so renaming needs both.
		frame.setReportTitle("z/VM DASD Volume Report");
		// The frame is shown only after every volume has been added.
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
