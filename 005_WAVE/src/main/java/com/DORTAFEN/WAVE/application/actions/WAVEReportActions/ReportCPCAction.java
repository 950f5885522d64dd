/*
 * Opens a report window listing every CPC returned by CPCManager, one row per CPC with eight text
 * columns. The constructor sets the label and icon, and it disables the action when freeze mode is
 * on at the moment of construction. doAction reads the CPC list, then builds a DefaultTableModel
 * with the column names and no rows, and wraps it in a WAVEReportResultTable. It fills one row per
 * CPC, hands the table to a new WAVEReportFrame and shows it. Each run builds a new frame and
 * table from the list as it stands at that moment.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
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
 * Keeps no state of its own. Everything the report shows is read again on each doAction call.
 */
@Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public class ReportCPCAction extends AbstractWAVEAction {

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
	public ReportCPCAction(){
		super("CPC Report");
		
		// The icon path is resolved from the class loader root, so it names a classpath location,
		// not one relative to this package.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_action_icon.png")));
		
		// Freeze mode is checked only here, so an action built before freeze mode changes keeps
		// the enabled state it was given.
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
		// The list is untyped, and each element is cast to zVMCPC in the loop below. An element of
		// any other type would raise ClassCastException partway through filling the table.
		List<?> cpcList = CPCManager.getInstance().getAllCPCs();
		
		/*
		 * Create the report frame
		 */
		WAVEReportFrame frame = new WAVEReportFrame(null, "CPC Report", 1000, 400);
		
		/*
		 * Create the column names array
		 */
		String[] colIDs = {"Name", "Model", "CPU ID", "Status", "Created By", "Created On", "Last Modified By", "Last Modified On"};
		
		/*
		 * Create the Table Model object 
		 */
		DefaultTableModel model = new DefaultTableModel(colIDs, 0);
		// The table is attached to the model before any rows exist. Rows added later reach it
		// through DefaultTableModel.addRow, which notifies the model's listeners.
		WAVEReportResultTable table = new WAVEReportResultTable(model);
		// The indices 0 to 7 follow the order of colIDs. Adding or removing a column means
		// changing these lines, or getColumn will fail for an index that no longer exists.
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		table.getColumnModel().getColumn(1).setPreferredWidth(70);
		table.getColumnModel().getColumn(2).setPreferredWidth(70);
		table.getColumnModel().getColumn(3).setPreferredWidth(70);
		table.getColumnModel().getColumn(4).setPreferredWidth(240);
		table.getColumnModel().getColumn(5).setPreferredWidth(150);
		table.getColumnModel().getColumn(6).setPreferredWidth(110);
		table.getColumnModel().getColumn(7).setPreferredWidth(150);
		
		
		Iterator<?> cpcI = cpcList.iterator();
		while(cpcI.hasNext()){
			// Values are appended in the same order as colIDs. Every value is a String and this
			// model keeps the default column class Object, so all columns are handled as text.
			zVMCPC tmpCPC = (zVMCPC) cpcI.next();
			Vector<String> tmpRow = new Vector<String>();
			tmpRow.add(tmpCPC.getName());
			tmpRow.add(tmpCPC.getModel());
			tmpRow.add(tmpCPC.getCPUID());
			tmpRow.add(tmpCPC.getStatus());
			tmpRow.add(tmpCPC.getCreateUser());
			tmpRow.add(tmpCPC.getCreateTimeStamp());
			tmpRow.add(tmpCPC.getLastModifiedUser());
			tmpRow.add(tmpCPC.getLastModifiedTimeStamp());
			// One row per CPC; an empty CPC list leaves the report with headers only.
			model.addRow(tmpRow);
		}
		
		/*
		 * Open the Report Frame
		 */
		frame.setTable(table);
		// The title is set separately from the frame constructor's text, so both must be edited to
		// rename the report.
		frame.setReportTitle("CPC Report");
		// The frame is shown only after the table is complete, so it opens with every row in
		// place.
		frame.setVisible(true);
	}
	
	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: getShortName
	 * Method Description: Implementation of Filter Related Method (ab-implemented for FILTERED Components)
	 *--------------------------------------------------------------------------------------------------------*/
	@Override
	public String getShortName() {
		// Fixed value; this class supplies no short name for the filter.
		return null;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: getActionIndex
	 * Method Description: Implementation of Filter Related Method (ab-implemented for FILTERED Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	@Override
	public int getActionIndex() {
		// Fixed index shared with the other report actions.
		return 0;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: initPermissions
	 * Method Description: Implementation of Permission Related Method (ab-implemented for CONTROLLABLE Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	@Override
	public boolean initPermissions() {
		// Always reports success. Within this class, enablement depends only on the freeze check
		// in the constructor.
		return true;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: runObjectStatusFilter
	 * Method Description: Implementation of Permission Related Method (ab-implemented for CONTROLLABLE Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	@Override
	public void runObjectStatusFilter() {
		
	}
}
