package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.SavedReportDialogFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public class ReportGeneratorAction extends AbstractWAVEAction{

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
	public ReportGeneratorAction(){
		super("Report Generator");
		
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_generator_action.png")));
		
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
	@Override
	public void doAction() {
		// A generator frame needs a report type; the report template frame offers the types
		// ("Create New Report") and opens the generator for the one chosen. A new frame is
		// created each time, so repeated use opens several independent frames.
		SavedReportDialogFrame frame = new SavedReportDialogFrame();
		frame.setVisible(true);
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: getShortName
	 * Method Description: Implementation of Filter Related Method (ab-implemented for FILTERED Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	@Override
	public String getShortName() {
		// No short name is supplied, so callers get null.
		return null;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: getActionIndex
	 * Method Description: Implementation of Filter Related Method (ab-implemented for FILTERED Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	@Override
	public int getActionIndex() {
		// The index is always 0.
		return 0;
	}

	/*---------------------------------------------------------------------------------------------------------
	 * Method Name: initPermissions
	 * Method Description: Implementation of Permission Related Method (ab-implemented for CONTROLLABLE Components)
	 *--------------------------------------------------------------------------------------------------------*/
	
	@Override
	public boolean initPermissions() {
		// Always grants permission. Only the freeze flag disables this action.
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
