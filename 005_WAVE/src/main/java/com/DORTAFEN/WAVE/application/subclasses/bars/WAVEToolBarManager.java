package com.DORTAFEN.WAVE.application.subclasses.bars;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.FreezeCDUpdateAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEApplicationActions;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Created on the first call. Every later call returns that same instance, so all callers share one
 * toolbar.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

/**
 * Manages the toolbars on the main tabs
 */
public class WAVEToolBarManager extends JToolBar {
	private static final long serialVersionUID = 1L;

	private static WAVEToolBarManager me = null;

	/**
	 * Return the current singular instance of this WAVE subclass
	 * @return WAVEToolBarManager instance
	 */
	public static WAVEToolBarManager getInstance(){
		if(me == null) me = new WAVEToolBarManager();
		return me;
	}

	/**
	 * Base constructor
	 */
	private WAVEToolBarManager(){
		super();
		initialize();
	}
	
	/** 
	 * Initialize the layout of the tool bars
	 */
	private void initialize() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setFloatable(false);
	}
	
	/**
	 * Initialize the toolbar in the main panel
	 */
	JToolBar barRef = null;
	public void initToolBar() {
		// The nested bar is kept across rebuilds and emptied first, so calling this again replaces
		// its buttons instead of appending a second set.
		if(barRef == null) barRef = new JToolBar(); 
		barRef.removeAll();

		//Exit Action
		barRef.add(WAVEApplicationActions.getInstance().getExitAction());
		barRef.addSeparator();

		//View Log Action
		barRef.add(WAVEApplicationActions.getInstance().getViewLogAction());

		//Change User Preferences
		barRef.add(WAVEApplicationActions.getInstance().getWAVEuserChangePreferenceAction(WAVEvariables.getInstance().getCurrWAVEUser()));

		// A current user must be set before this runs. Administrators get the management actions;
		// everyone else gets only the project list.
		if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()){
			barRef.addSeparator();

			//Manage WAVE Users Action
			barRef.add(WAVEApplicationActions.getInstance().getManageWAVEUsersAction());

			//User Defined Metric Profile Manager
			barRef.add(WAVEApplicationActions.getInstance().getManageWAVEUsersProfileAction());

			//Project Manager
			barRef.add(WAVEApplicationActions.getInstance().getShowProjectManagerAction());

			//Manage LPAR Parameters Action
			barRef.add(WAVEApplicationActions.getInstance().getManageParametersAction());
			
			//View WRS datasets
			barRef.add(WAVEApplicationActions.getInstance().getViewWRSElementsAction());

		}
		else{

			//Project Manager
			barRef.addSeparator();
			barRef.add(WAVEApplicationActions.getInstance().getDisplayProjectsAction());

		}
		
		barRef.addSeparator();
		final JButton freezeButton = new JButton();
		freezeButton.setAction(new FreezeCDUpdateAction(freezeButton));
		barRef.add(freezeButton);

		barRef.setFloatable(false);

		// Swing takes a component out of its container before adding it again, so repeated
		// rebuilds still leave a single nested bar here.
		add(barRef);
		
		barRef.invalidate();
		barRef.repaint();
	}

	public void reCreateToolBar() {
		WAVEToolBarManager.getInstance().initToolBar();
	}

	/**
	 * Detaches the nested bar but keeps the reference. The next initToolBar empties, refills and
	 * re-adds that same bar.
	 */
	public void removeAllToolBars() {
		removeAll();
	}
}
